package app.preferences;

import android.content.Context;

/**
 * Holds the one AppPreferences, made by init when the app starts.
 */
public class AppPreferencesProvider {

    private static AppPreferences preferences;

    public static void init(Context context) {
        preferences = new AppPreferences(context);
    }

    public static AppPreferences getPreferences() {
        return preferences;
    }
}
