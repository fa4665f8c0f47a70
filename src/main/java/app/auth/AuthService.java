/*
 * Tracks whether a login session has been started and notifies registered wrappers when that
 * changes. The flag is kept in the default shared preferences, so it outlives the process. check
 * compares the app's logged-in state with the stored flag and starts or ends a session only when
 * they differ. Each observe call wraps an observer, binds the wrapper to a lifecycle and adds it
 * to the list that startSession and endSession walk.
 */
package app.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;

import app.util.AppUtils;

import java.util.ArrayList;

public class AuthService {

    private ArrayList<AuthWrapper> observers = new ArrayList<>();
    private static final String KEY_SESSION_STARTED = "KEY_SESSION_STARTED";
    private final SharedPreferences preferences;
    private CookieManager cookieManager;
    private final String baseUrl;

    public AuthService(Context context, String baseUrl) {
        this.baseUrl = baseUrl;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        cookieManager = CookieManager.getInstance();
    }

    /**
     * Setting the callback replaces any wrapper the lifecycle held before. That earlier wrapper
     * stays in the list until remove or removeAllObservers is called.
     */
    public void observe(AuthLifecycle lifecycle, AuthObserver observer) {
        AuthWrapper wrapper = new AuthWrapper(this, observer);
        lifecycle.setCallback(wrapper);
        observers.add(wrapper);
    }

    public void remove(AuthWrapper observerWrapper) {
        observers.remove(observerWrapper);
    }

    public void removeAllObservers() {
        observers.clear();
    }

    /**
     * Logged in with no stored flag starts a session, and logged out with the flag set ends it.
     * When the states already match, nothing happens, so repeated calls notify only once per
     * change.
     */
    public void check() {
        if (AppUtils.INSTANCE.isUserLoggedIn()) {
            if (!isSessionStarted()) {
                startSession();
            }
        } else {
            if (isSessionStarted()) {
                endSession();
            }
        }
    }

    public boolean isSessionStarted() {
        return preferences.getBoolean(KEY_SESSION_STARTED, false);
    }

    public void startSession() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_SESSION_STARTED, true);
        editor.apply();

        for (AuthWrapper observer : observers) {
            observer.startSession();
        }
    }

    /**
     * Removing the key instead of writing false makes isSessionStarted fall back to its default of
     * false.
     */
    public void endSession() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(KEY_SESSION_STARTED);
        editor.apply();

        for (AuthWrapper observer : observers) {
            observer.endSession();
        }
    }
}
