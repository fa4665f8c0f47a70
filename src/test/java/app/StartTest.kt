/*
 * Checks app start-up: the application's one-time setup, and how LaunchActivity turns its optional
 * link into the screens it starts before finishing. It also checks the link parser on its own and
 * the background timing that makes a page screen reload.
 */
package app

import android.content.Intent
import android.net.Uri
import app.locale.LocaleManager
import app.preferences.AppPreferencesProvider
import app.push.NotificationInterceptor
import app.push.PushManager
import app.router.command.IntentCommand
import app.ui.LaunchActivity
import app.ui.PageActivity
import app.ui.sales.SalesActivity
import app.ui.wishlist.WishlistActivity
import app.util.AppUtils
import app.util.DeepLinkExtractor
import com.batch.android.Batch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {

    /**
     * Starts LaunchActivity with the link as its data, requires it to finish itself, and returns
     * the intents it started in start order.
     */
    private fun launchWith(link: String?): List<Intent> {
        val app = RuntimeEnvironment.getApplication()
        val activity = launch(LaunchActivity::class.java, Intent(app, LaunchActivity::class.java).setData(link?.let(Uri::parse))).get()
        assertTrue(activity.isFinishing)
        return startedIntents()
    }

    @Test
    fun theAppSetsUpItsParts() {
        assertTrue(RuntimeEnvironment.getApplication() is App)
        assertEquals("lt", LocaleManager.getLanguage())
        // assertSame: the provider must hand out the very object the app keeps.
        assertSame(AppPreferencesProvider.getPreferences(), AppContext.appPrefs)
        assertNotNull(PushManager.get())
        assertTrue(Batch.Push.getNotificationInterceptor() is NotificationInterceptor)
    }

    @Test
    fun withoutALinkTheLauncherOpensHome() {
        val started = launchWith(null)
        assertEquals(listOf(SalesActivity::class.java.name), screens(started))
        assertNull(started[0].getStringExtra(IntentCommand.EXTRA_URL))
        // A link with an unknown scheme such as ftp is treated like no link.
        assertEquals(listOf(SalesActivity::class.java.name), screens(launchWith("ftp://store.example/x")))
    }

    @Test
    fun aDeepLinkOpensItsScreenAboveHome() {
        val started = launchWith("membershop://wish-list")
        // The deep link's screen is started after home, so home lies beneath it.
        assertEquals(listOf(SalesActivity::class.java.name, WishlistActivity::class.java.name), screens(started))
        assertEquals("https://shop.example/wish-list", started[1].getStringExtra(IntentCommand.EXTRA_URL))
    }

    @Test
    fun anAppLinkToAPageOpensItAtHome() {
        // The bare https link and the same link behind the app scheme give the same result: home,
        // carrying the page URL.
        for (link in listOf("https://store.example/dairy/milk", "membershop://https://store.example/dairy/milk")) {
            val started = launchWith(link)
            assertEquals(listOf(SalesActivity::class.java.name), screens(started))
            assertEquals("https://store.example/dairy/milk", started[0].getStringExtra(IntentCommand.EXTRA_URL))
        }
    }

    @Test
    fun deepLinkExtractorTellsTheLinkTypes() {
        val extractor = DeepLinkExtractor("membershop")
        // After the app scheme a path gets a leading slash, and its query is kept whole even when
        // it holds a URL.
        assertEquals("/sale/weekly", (extractor.getLaunchType("membershop://sale/weekly") as DeepLinkExtractor.Type.DeepLink).url)
        assertEquals("/wish-list?from=https://store.example/", (extractor.getLaunchType("membershop://wish-list?from=https://store.example/") as DeepLinkExtractor.Type.DeepLink).url)
        // A URL after the app scheme, or a bare web URL, is an AppLink with that URL; any other
        // scheme gives the shared Empty value.
        assertEquals("http://shop.example/a", (extractor.getLaunchType("membershop://http://shop.example/a") as DeepLinkExtractor.Type.AppLink).url)
        assertEquals("http://shop.example/a", (extractor.getLaunchType("http://shop.example/a") as DeepLinkExtractor.Type.AppLink).url)
        assertSame(DeepLinkExtractor.Type.Empty, extractor.getLaunchType("other://x"))
    }

    @Test
    fun goingToTheBackgroundIsRecordedAndAResumedPageClearsIt() {
        val controller = launch(PageActivity::class.java)
        assertNull(AppUtils.getTimeElapsedInBackgroundMillis())
        // Stopping records that the app went to the background; resuming clears it.
        controller.pause().stop()
        assertNotNull(AppUtils.getTimeElapsedInBackgroundMillis())
        controller.start().resume()
        assertNull(AppUtils.getTimeElapsedInBackgroundMillis())
    }

    @Test
    fun aPageReloadsAfterAnHourInTheBackground() {
        val intent = Intent(RuntimeEnvironment.getApplication(), PageActivity::class.java).putExtra(IntentCommand.EXTRA_URL, "https://store.example/")
        val controller = launch(PageActivity::class.java, intent)
        val reloads = { shadowOf(controller.get().page().webViewInstance).reloadInvocations }
        // Reloads add up over the loop: none after 59 minutes, one after 60, so a full hour is the
        // threshold.
        for ((minutes, expected) in listOf(59L to 0, 60L to 1)) {
            controller.pause().stop()
            // Backdates the stored background start by the given minutes while the screen is
            // stopped.
            AppContext.appPrefs.saveEnterBackgroundTimestamp(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(minutes))
            controller.start().resume()
            assertEquals(expected, reloads())
        }
    }
}
