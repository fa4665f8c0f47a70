package app.ui

import android.content.Intent
import android.net.Uri
import app.AppTest
import app.router.command.IntentCommand
import app.ui.sales.SalesActivity
import app.ui.wishlist.WishlistActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest : AppTest() {

    private fun launch(link: String?): List<Intent> {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(LaunchActivity::class.java,
            Intent(app, LaunchActivity::class.java).setData(link?.let(Uri::parse))).setup().get()
        assertTrue(activity.isFinishing)
        // In the order started (Robolectric gives the latest first)
        return generateSequence { shadowOf(app).nextStartedActivity }.toList().reversed()
    }

    @Test
    fun withoutLinkOpensHome() {
        val started = launch(null)
        assertEquals(listOf(SalesActivity::class.java.name), started.map { it.component!!.className })
        assertNull(started[0].getStringExtra(IntentCommand.EXTRA_URL))
    }

    @Test
    fun deepLinkOpensItsScreenAboveHome() {
        val started = launch("membershop://wish-list")
        assertEquals(listOf(SalesActivity::class.java.name, WishlistActivity::class.java.name), started.map { it.component!!.className })
        assertEquals("https://shop.example/wish-list", started[1].getStringExtra(IntentCommand.EXTRA_URL))
    }

    @Test
    fun appLinkToAnOrdinaryPageOpensItAtHome() {
        val started = launch("https://store.example/dairy/milk")
        assertEquals(listOf(SalesActivity::class.java.name), started.map { it.component!!.className })
        assertEquals("https://store.example/dairy/milk", started[0].getStringExtra(IntentCommand.EXTRA_URL))
    }

    @Test
    fun unknownSchemeOpensHome() {
        val started = launch("ftp://store.example/x")
        assertEquals(listOf(SalesActivity::class.java.name), started.map { it.component!!.className })
    }
}
