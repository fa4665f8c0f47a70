/*
 * Turns push notifications on and off by combining three things: the system's notification
 * permission for the app, a stored app preference, and the Batch notification types. init must run
 * exactly once, and get throws until it has. Push counts as enabled only when both the system and
 * the preference allow it. The listener hears the outcome of each enable or disable, or a request
 * to open the system settings. Once registered for activity lifecycle callbacks, the manager
 * finishes a pending enable when a screen resumes after the user allowed notifications.
 */
package app.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import app.preferences.AppPreferencesProvider;

import com.batch.android.Batch;
import com.batch.android.PushNotificationType;

import java.util.EnumSet;

public class PushManager implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onRequireSettings();

        void onPushEnabled();

        void onPushDisabled();
    }

    /**
     * volatile makes the instance assigned in init visible to get on other threads.
     */
    volatile static PushManager instance;
    public static void init(Context context) {
        if (instance != null) {
            throw new RuntimeException("PushManager already initialized");
        }
        instance = new PushManager(context);
    }

    public static PushManager get() {
        if (instance == null) {
            throw new RuntimeException("PushManager is not initialized. Call init()");
        }

        return instance;
    }

    private final NotificationManagerCompat notificationManagerCompat;
    private final String packageName;
    private final int appUid;
    private Listener listener;
    /**
     * Set when enablePush had to ask for settings and cleared by disablePush. It is read each time
     * an activity resumes.
     */
    private boolean settingsRequested;

    private PushManager(Context context) {
        this.notificationManagerCompat = NotificationManagerCompat.from(context);
        packageName = context.getPackageName();
        appUid = context.getApplicationInfo().uid;
    }

    /**
     * Decides from the combined state. For example, if the system blocks notifications,
     * isPushEnabled is false, so toggle calls enablePush, which then asks for settings.
     */
    public void toggle() {
        if (isPushEnabled()) {
            disablePush();
        } else {
            enablePush();
        }
    }

    public void disablePush() {
        AppPreferencesProvider.getPreferences().setNotificationsEnabled(false);
        // Dropping any pending request keeps onActivityResumed from turning push back on later.
        settingsRequested = false;
        Batch.Push.setNotificationsType(EnumSet.of(PushNotificationType.NONE));

        if (listener != null) {
            listener.onPushDisabled();
        }
    }

    public void enablePush() {
        // If the system blocks notifications, nothing is stored and the listener is asked to open
        // settings instead; push is enabled when a screen resumes with notifications allowed.
        if (isPushFromSettingsEnabled()) {
            AppPreferencesProvider.getPreferences().setNotificationsEnabled(true);
            Batch.Push.setNotificationsType(EnumSet.allOf(PushNotificationType.class));

            if (listener != null) {
                listener.onPushEnabled();
            }
        } else {
            settingsRequested = true;
            if (listener != null) {
                listener.onRequireSettings();
            }
        }
    }

    public boolean isPushEnabled() {
        return isPushFromSettingsEnabled() && AppPreferencesProvider.getPreferences().isNotificationsEnabled();
    }

    /**
     * Reflects only the system-level permission and ignores the stored preference.
     */
    private boolean isPushFromSettingsEnabled() {
        return notificationManagerCompat.areNotificationsEnabled();
    }

    public Intent getSettingsIntent() {
        Intent intent = new Intent();

        // Both branches use the same settings action. From Android O onward the package goes in
        // the standard EXTRA_APP_PACKAGE; older releases get the package and uid under the plain
        // "app_package" and "app_uid" keys.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
        } else {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", packageName);
            intent.putExtra("app_uid", appUid);
        }

        return intent;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Only after enablePush sent the user to the system settings: push the user turned off
        // stays off.
        if (settingsRequested && isPushFromSettingsEnabled() && !isPushEnabled()) {
            // Since the system check has just passed, !isPushEnabled can only mean the stored
            // preference is false. enablePush therefore takes its success branch and stores true.
            enablePush();
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    /**
     * Only one listener is kept; a new one replaces the old, and null silences every callback.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
