/*
 * Starts the app's shared services once per process and records when the app goes to the
 * background. onCreate sets up the locale, preferences, AppContext and push in a fixed order, then
 * registers the push manager and itself for activity lifecycle events. The started-activity count
 * it keeps decides when the last screen has gone.
 */
package app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.locale.LocaleManager
import app.preferences.AppPreferencesProvider
import app.push.NotificationInterceptor
import app.push.PushManager
import com.NFQ.BaltijosDidmena.MemberShop.lt.BuildConfig
import com.batch.android.Batch

class App : Application(), Application.ActivityLifecycleCallbacks {

    private var startedActivities = 0

    override fun onCreate() {
        super.onCreate()
        LocaleManager.init(this, BuildConfig.LANGUAGE_KEY[0])
        // AppPreferencesProvider.init has to come before AppContext.init, which reads the
        // preferences this call makes.
        AppPreferencesProvider.init(this)
        AppContext.init(this)
        PushManager.init(this)
        registerActivityLifecycleCallbacks(PushManager.get())
        Batch.Push.setNotificationInterceptor(NotificationInterceptor())
        registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
    }

    /**
     * The last screen stopping (not for a configuration change) sends the app to the background.
     */
    override fun onActivityStopped(activity: Activity) {
        // Example: A starts B, so the count is 2, then A stops and it drops to 1, and nothing is
        // saved. Leaving B brings it to 0, and the time is stored. Rotation is skipped here, and
        // the re-created screen counts back up to 1.
        if (--startedActivities == 0 && !activity.isChangingConfigurations) {
            AppContext.appPrefs.saveEnterBackgroundTimestamp(System.currentTimeMillis())
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
