/*
 * Keeps the app's chosen language in the default shared preferences and builds contexts whose
 * resources use it. init must run once before any static method, because those methods all forward
 * to the single instance; a second init throws. setLocale applies the stored language, or the
 * default given to init when none is stored. setNewLocale saves the given language first and then
 * applies it.
 */
package app.locale;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocaleManager {

    private static final String LANGUAGE_KEY = "language_key";
    private String defaultLanguage;
    private SharedPreferences prefs;

    private static LocaleManager instance;

    private LocaleManager(Context context, String defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private Context setLocalePrivate(Context context) {
        return updateResources(context, getLanguage());
    }

    private Context setNewLocalePrivate(Context context, String language) {
        persistLanguage(context, language);
        return updateResources(context, language);
    }

    private String getLanguagePrivate() {
        return prefs.getString(LANGUAGE_KEY, defaultLanguage);
    }

    private Locale getLocalePrivate(Resources res) {
        Configuration config = res.getConfiguration();
        // From Android N onward the configuration holds a locale list whose first entry is the
        // primary locale; older releases expose a single locale field.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? config.getLocales().get(0) : config.locale;
    }

    @SuppressLint("ApplySharedPref")
    private void persistLanguage(Context context, String language) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, so the value is stored before the new context is returned.
        // The annotation silences the lint check that suggests apply.
        prefs.edit().putString(LANGUAGE_KEY, language).commit();
    }

    private Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        // This changes the process-wide default locale, which affects formatting everywhere in the
        // app, not only in the returned context.
        Locale.setDefault(locale);

        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        // The given context is left unchanged, so callers must use the returned one for the new
        // language to take effect.
        context = context.createConfigurationContext(config);

        return context;
    }

    public static void init(Context context, String defaultLanguage) {
        if (instance != null) {
            throw new RuntimeException("LocaleManager already initialized");
        }
        instance = new LocaleManager(context, defaultLanguage);
    }

    public static Context setLocale(Context context) {
        return instance.setLocalePrivate(context);
    }

    public static Context setNewLocale(Context context, String language) {
        return instance.setNewLocalePrivate(context, language);
    }

    public static String getLanguage() {
        return instance.getLanguagePrivate();
    }

    public static Locale getLocale(Resources res) {
        return instance.getLocalePrivate(res);
    }
}
