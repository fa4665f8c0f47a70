/*
 * Reads and writes the app's settings in the default SharedPreferences, and each setter saves
 * asynchronously with apply. The constructor is package-private, so instances come from
 * AppPreferencesProvider.
 */
package app.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.Language;

import com.NFQ.BaltijosDidmena.MemberShop.lt.BuildConfig;

/**
 * The app's settings, in the default shared preferences; the language under the key that
 * LocaleManager reads.
 */
public class AppPreferences {

    private static final String KEY_LANGUAGE = "language_key";
    private static final String KEY_NOTIFICATIONS_ENABLED = "notifications_enabled";
    private static final String KEY_ENTER_BACKGROUND_TIMESTAMP = "enter_background_timestamp";

    private final SharedPreferences prefs;

    AppPreferences(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public Language getLanguage() {
        // With nothing stored, the first build language code is used. fromCode maps an unknown
        // code to LT, so "ru" gives RU and "de" gives LT.
        return Language.fromCode(prefs.getString(KEY_LANGUAGE, BuildConfig.LANGUAGE_KEY[0]));
    }

    public void setLanguage(Language language) {
        // Stores the locale's language code, for example "ru" for RU, which fromCode matches back
        // when it is read.
        prefs.edit().putString(KEY_LANGUAGE, language.getLocale().getLanguage()).apply();
    }

    public boolean isNotificationsEnabled() {
        // Notifications count as enabled until they are first set.
        return prefs.getBoolean(KEY_NOTIFICATIONS_ENABLED, true);
    }

    public void setNotificationsEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_NOTIFICATIONS_ENABLED, enabled).apply();
    }

    /**
     * When the app last went to the background (System.currentTimeMillis), 0 if not since cleared.
     */
    public long getEnterBackgroundTimestamp() {
        // App writes this when its last started screen stops.
        return prefs.getLong(KEY_ENTER_BACKGROUND_TIMESTAMP, 0);
    }

    public void saveEnterBackgroundTimestamp(long timestamp) {
        prefs.edit().putLong(KEY_ENTER_BACKGROUND_TIMESTAMP, timestamp).apply();
    }

    public void clearBackgroundTimeStamp() {
        prefs.edit().remove(KEY_ENTER_BACKGROUND_TIMESTAMP).apply();
    }
}
