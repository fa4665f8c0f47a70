/*
 * Exercises single library and utility parts in isolation: restoring a pooled web view, building
 * image URLs, a touch-observing view and the cart countdown.
 */
package app

import android.os.Bundle
import android.view.MotionEvent
import app.ui.view.TouchInterceptorView
import app.util.MemberShopImageUrlGenerator
import app.webview.CartManager
import com.galvobex.webview.WebViewPool
import com.galvobex.webview.WebViewProvider
import com.galvobex.webview.webkit.WebkitWebViewImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LibraryPartsTest : AppTest() {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun webViewProviderRestoresThePooledViewUntilItIsDestroyed() {
        val provider = WebViewProvider(context, AppContext.webViewFactory, WebViewPool())
        val first = provider.getInstance(null)
        assertFalse(first.isRestored)
        // The saved state is what lets a later getInstance find the same view again.
        val state = Bundle().also { first.saveInstance(it) }

        val restored = provider.getInstance(state)
        assertTrue(restored.isRestored)
        assertSame(first.webView, restored.webView)

        // Destroying also destroys the underlying Android WebView, and the same saved state then
        // yields a new, unrestored view.
        restored.destroyInstance()
        assertTrue(shadowOf((first.webView as WebkitWebViewImpl).webViewInstance).wasDestroyCalled())
        val fresh = provider.getInstance(state)
        assertFalse(fresh.isRestored)
        assertNotSame(first.webView, fresh.webView)
    }

    @Test
    fun imageUrlsGetTheResolutionBetweenBaseAndPath() {
        val generate = MemberShopImageUrlGenerator()
        // The size goes in as a widthxheight segment between base and path, 200 to 100 giving
        // 200x100; a trailing slash on the base plus a leading one on the path still give a single
        // slash.
        assertEquals("https://img.example/200x100/a/b.jpg", generate("https://img.example", "a/b.jpg", 200 to 100))
        assertEquals("https://img.example/200x100/a/b.jpg", generate("https://img.example/", "/a/b.jpg", 200 to 100))
        // An empty base or an empty path gives an empty string instead of a partial URL.
        assertEquals("", generate("", "a.jpg", 1 to 1))
        assertEquals("", generate("https://img.example", "", 1 to 1))
    }

    @Test
    fun touchInterceptorViewOnlyObservesTouches() {
        val view = TouchInterceptorView(context)
        val seen = mutableListOf<MotionEvent>()
        view.onInterceptTouchEventListener = { seen += it }
        val touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0)
        // false means the touch is not taken from the children; the listener only sees it, and a
        // null listener changes nothing.
        assertFalse(view.onInterceptTouchEvent(touch))
        assertEquals(listOf(touch), seen)
        view.onInterceptTouchEventListener = null
        assertFalse(view.onInterceptTouchEvent(touch))
    }

    @Test
    fun cartTimeCountsDownInWholeSecondsToZero() {
        val cart = CartManager()
        assertEquals(0, cart.seconds)
        cart.setSeconds(90)
        assertEquals(90, cart.seconds)
        // 90 s minus 1.5 s leaves 88.5 s, read as 88, so the value is cut down to whole seconds.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500))
        assertEquals(88, cart.seconds)
        // After 90.5 s in all the count stops at 0 rather than going negative.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(89))
        assertEquals(0, cart.seconds)
    }
}
