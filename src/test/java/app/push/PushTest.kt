/*
 * Tests PushManager with Robolectric. Each test drives the shared PushManager through toggle,
 * enablePush, disablePush or the Batch notification interceptor. It then checks the app's
 * notification flag, Batch's notification types and the callbacks recorded in `told`. The listener
 * is set when the test instance is built, so `told` holds every callback from the test's first
 * call on. The system notification permission is set through the shadow of NotificationManager.
 */
package app.push

import android.app.NotificationManager
import android.os.Bundle
import android.provider.Settings
import androidx.core.app.NotificationCompat
import app.AppContext
import app.AppTest
import app.launch
import app.ui.LaunchActivity
import app.ui.PageActivity
import com.batch.android.Batch
import com.batch.android.BatchPushPayload
import com.batch.android.PushNotificationType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.EnumSet

@RunWith(RobolectricTestRunner::class)
class PushTest : AppTest() {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Listener callbacks in call order. Each test compares the whole list, so one extra or missing
     * callback fails it.
     */
    private val told = mutableListOf<String>()
    /**
     * Sets a listener on the singleton that appends one tag per callback into this test instance's
     * list.
     */
    private val push = PushManager.get().apply {
        setListener(object : PushManager.Listener {
            override fun onRequireSettings() { told += "settings" }
            override fun onPushEnabled() { told += "enabled" }
            override fun onPushDisabled() { told += "disabled" }
        })
    }

    @Test
    fun toggleSwitchesTheFlagAndTheNotificationTypesBothWays() {
        // The test starts with push enabled, so the two toggles go disabled then enabled, and the
        // callbacks arrive in that order.
        assertTrue(push.isPushEnabled)
        push.toggle()
        assertFalse(AppContext.appPrefs.isNotificationsEnabled)
        // Disabled push maps to the single NONE type, and enabled push maps to every
        // PushNotificationType value.
        assertEquals(EnumSet.of(PushNotificationType.NONE), Batch.Push.getNotificationsType())
        push.toggle()
        assertTrue(AppContext.appPrefs.isNotificationsEnabled)
        assertEquals(EnumSet.allOf(PushNotificationType::class.java), Batch.Push.getNotificationsType())
        assertEquals(listOf("disabled", "enabled"), told)
    }

    @Test
    fun withNotificationsBlockedTheListenerIsAskedForSettings() {
        // The app flag and the system notification setting are both off, so toggle cannot enable
        // push. It asks the listener for settings and leaves the flag false.
        AppContext.appPrefs.setNotificationsEnabled(false)
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        push.toggle()
        assertEquals(listOf("settings"), told)
        assertFalse(AppContext.appPrefs.isNotificationsEnabled)
        // The settings intent opens this app's notification settings page, chosen by package name.
        val settings = push.settingsIntent
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.action)
        assertEquals(app.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }

    @Test
    fun aResumedScreenEnablesPushOnlyWhenTheUserWasSentToSettings() {
        // Push was turned off by the user and not sent to settings, so resuming a screen must
        // leave it off.
        push.disablePush()
        launch(PageActivity::class.java)
        assertFalse(AppContext.appPrefs.isNotificationsEnabled)

        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        notifications.setNotificationsEnabled(false)
        // Enabling while system notifications are blocked sends the user to settings. Once they
        // are allowed, the next resumed screen finishes the enable and fires onPushEnabled.
        push.enablePush()
        notifications.setNotificationsEnabled(true)
        launch(PageActivity::class.java)
        assertTrue(AppContext.appPrefs.isNotificationsEnabled)
        assertEquals(listOf("disabled", "settings", "enabled"), told)
    }

    @Test
    fun aPushToAShopPageOpensItThroughTheLauncher() {
        // The interceptor must hand back the same builder it was given. Only a deep link to a
        // supported host gets a content intent.
        val interceptor = Batch.Push.getNotificationInterceptor()
        fun intercept(extras: Bundle?): NotificationCompat.Builder {
            val builder = NotificationCompat.Builder(app, "push")
            assertSame(builder, interceptor.getPushNotificationCompatBuilder(app, builder, extras, 1))
            return builder
        }
        fun push(deeplink: String) = Bundle().apply { putString(BatchPushPayload.EXTRA_DEEPLINK, deeplink) }

        // That intent starts LaunchActivity with the deep link as its data.
        val opened = shadowOf(intercept(push("https://store.example/sale/weekly")).build().contentIntent).savedIntent
        assertEquals(LaunchActivity::class.java.name, opened.component!!.className)
        assertEquals("https://store.example/sale/weekly", opened.dataString)

        // A link to another host, or a payload with no deep link, leaves the content intent unset.
        assertNull(intercept(push("https://elsewhere.example/sale")).build().contentIntent)
        assertNull(intercept(Bundle()).build().contentIntent)
    }
}
