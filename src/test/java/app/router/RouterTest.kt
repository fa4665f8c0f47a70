/*
 * Tests Router. Each test builds a Router on the application context, or takes one from a launched
 * screen, then feeds it URLs or deep links. It checks the screens started, read back from
 * startedIntents(). The boolean from onUrlChanged, and from the web view client's
 * shouldOverrideUrlLoading, is true when the app took the URL away from the web view. Tab
 * switching on the bottom bar and host-and-path matching with SupportedHostsPathPattern are
 * covered too.
 */
package app.router

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import app.AppTest
import app.launch
import app.loadedUrl
import app.page
import app.router.command.IntentCommand
import app.router.pattern.SupportedHostsPathPattern
import app.screens
import app.startedIntents
import app.ui.PageActivity
import app.ui.sales.SalesActivity
import app.ui.search.SearchActivity
import app.ui.wishlist.WishlistActivity
import com.NFQ.BaltijosDidmena.MemberShop.lt.BuildConfig
import com.NFQ.BaltijosDidmena.MemberShop.lt.R
import com.galvobex.router.matcher.PathMatcher
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RouterTest : AppTest() {

    /**
     * A router tied to no screen. Tests read what it starts from startedIntents().
     */
    private val router = Router(RuntimeEnvironment.getApplication(), Intent(), RouterFactory.TYPE_DEFAULT)
    /**
     * Going home restarts the task, so SalesActivity becomes the only screen.
     */
    private val clearTask = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

    /**
     * Expects exactly one start, to SalesActivity, with new-task and clear-task as its only flags.
     */
    private fun assertWentHome() {
        val home = startedIntents().single()
        assertEquals(SalesActivity::class.java.name, home.component!!.className)
        assertEquals(clearTask, home.flags)
    }

    @Test
    fun aLinkTappedInTheWishlistPageReachesTheRouter() {
        val wishlist = launch(WishlistActivity::class.java).get()
        val webView = wishlist.page().webViewInstance
        assertEquals("https://store.example/wish-list", wishlist.page().loadedUrl())

        // A link to a foreign host is handled outside the page: the result is true, and an
        // ACTION_VIEW intent carries the link to a browser.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "https://elsewhere.example/news"))
        val browser = startedIntents().single()
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://elsewhere.example/news", browser.dataString)

        // A plain store page stays in the web view, so the result is false and nothing is started.
        assertFalse(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "https://store.example/dairy/milk"))
        assertTrue(startedIntents().isEmpty())
    }

    @Test
    fun wishlistLinksOpenTheWishlistScreen() {
        // Both supported hosts reach the wishlist screen. So do the http scheme, a language
        // prefix, a trailing slash and a query. The URL passed on has http upgraded to https.
        for (link in listOf("https://store.example/wish-list", "http://shop.example/ru/wish-list/?from=menu")) {
            assertTrue(router.onUrlChanged(false, link))
            val intent = startedIntents().single()
            assertEquals(WishlistActivity::class.java.name, intent.component!!.className)
            assertEquals(link.replace("http://", "https://"), intent.getStringExtra(IntentCommand.EXTRA_URL))
        }
    }

    @Test
    fun theHomePageGoesHomeWithTheTaskClearedWhenAllowed() {
        // The first argument allows going home. Without it the home page is left to the web view
        // (false). With it, a language root goes home with the task cleared.
        assertFalse(router.onUrlChanged(false, "https://store.example/"))
        assertTrue(startedIntents().isEmpty())
        assertTrue(router.onUrlChanged(true, "https://store.example/ru"))
        assertWentHome()
    }

    @Test
    fun checkoutOpensItsPageWithHomeBeneathAndTheLoginEndGoesHome() {
        // Checkout starts two screens in order: home with a cleared task, then the checkout page
        // on top with its URL.
        assertTrue(router.onUrlChanged(false, "https://shop.example/checkout"))
        val started = startedIntents()
        assertEquals(listOf(SalesActivity::class.java.name, PageActivity::class.java.name), screens(started))
        assertEquals(clearTask, started[0].flags)
        assertEquals("https://shop.example/checkout", started[1].getStringExtra(IntentCommand.EXTRA_URL))

        // The end of the login flow also goes home.
        assertTrue(router.onUrlChanged(false, "https://store.example/login/close"))
        assertWentHome()
    }

    @Test
    fun deepLinksOpenTheirScreenOrTheirPageAtHome() {
        // As LaunchActivity does: from a screen
        val router = launch(WishlistActivity::class.java).get().router
        // The boolean asks for home beneath. True starts SalesActivity and then the wishlist;
        // false starts the wishlist alone.
        router.openDeepLink("/wish-list", true)
        assertEquals(listOf(SalesActivity::class.java.name, WishlistActivity::class.java.name), screens(startedIntents()))

        router.openDeepLink("/wish-list", false)
        assertEquals(listOf(WishlistActivity::class.java.name), screens(startedIntents()))

        // A deep link with no screen of its own opens in home, handed over as a full https URL on
        // a supported host.
        router.openDeepLink("/dairy", true)
        val home = startedIntents().single()
        assertEquals(SalesActivity::class.java.name, home.component!!.className)
        assertEquals("https://shop.example/dairy", home.getStringExtra(IntentCommand.EXTRA_URL))
    }

    @Test
    fun eachTabOpensItsScreen() {
        val wishlist = launch(WishlistActivity::class.java).get()
        // The wishlist screen shows its own tab as selected.
        val tabs = wishlist.findViewById<BottomNavigationView>(R.id.tabs_include)
        assertEquals(R.id.action_wishlist, tabs.selectedItemId)
        // Picking another tab starts that tab's screen, but the selection stays on wishlist
        // because this screen is still the wishlist. Picking the current tab starts nothing.
        for ((tab, screen) in listOf(R.id.action_home to SalesActivity::class.java, R.id.action_search to SearchActivity::class.java)) {
            tabs.selectedItemId = tab
            assertEquals(listOf(screen.name), screens(startedIntents()))
            assertEquals(R.id.action_wishlist, tabs.selectedItemId)
        }
        tabs.selectedItemId = R.id.action_wishlist
        assertTrue(startedIntents().isEmpty())
    }

    @Test
    fun supportedHostsPatternMatchesTheHostsAndThePath() {
        // The path "*" matches any path on a supported host, including the bare host with no path,
        // and the host compare ignores case. A host with an extra suffix, another scheme, or null
        // does not match.
        val everyPage = SupportedHostsPathPattern("*", BuildConfig.SUPPORTED_HOSTS)
        assertTrue(everyPage.match("https://STORE.example/any/page?q=1").matches())
        assertTrue(everyPage.match("https://shop.example").matches())
        assertFalse(everyPage.match("https://store.example.evil/").matches())
        assertFalse(everyPage.match("membershop://wish-list").matches())
        assertFalse(everyPage.match(null).matches())

        // A path pattern ignores case and one trailing slash but must match the whole path, so a
        // deeper path and the root both fail.
        val wishlist = SupportedHostsPathPattern("/wish-list", BuildConfig.SUPPORTED_HOSTS)
        assertTrue(wishlist.match("https://store.example/Wish-List/").matches())
        assertFalse(wishlist.match("https://store.example/wish-list/42").matches())
        assertFalse(wishlist.match("https://store.example/").matches())
        // A PathMatcher given one empty pattern and an empty second array does not match.
        assertFalse(PathMatcher(arrayOf(""), arrayOf()).matches())
    }
}
