/*
 * Checks that a login or logout, seen when the page finishes loading, reloads a paused tab screen
 * once on its next resume and not on later ones.
 */
package app.auth

import android.webkit.CookieManager
import app.AppContext
import app.AppTest
import app.launch
import app.page
import app.ui.sales.SalesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SessionTest : AppTest() {

    @Test
    fun aSessionStartOrEndReloadsAPausedTabScreenOnceWhenResumed() {
        val controller = launch(SalesActivity::class.java)
        val page = controller.get().page()
        val reloads = { shadowOf(page.webViewInstance).reloadInvocations }
        controller.pause()

        CookieManager.getInstance().setCookie("https://store.example", "galvobex_login_status=1")
        // The login cookie plus a content-loaded event marks the session as started.
        page.javascriptInterfacesManager.onContentLoaded()
        assertTrue(AppContext.authService.isSessionStarted)
        // No reload while paused; the first resume reloads, a second pause and resume does not.
        assertEquals(0, reloads())
        controller.resume()
        assertEquals(1, reloads())
        controller.pause().resume()
        assertEquals(1, reloads())

        controller.pause()
        // Removing all cookies ends the session, and the next resume reloads again, bringing the
        // count to 2.
        CookieManager.getInstance().removeAllCookies(null)
        page.javascriptInterfacesManager.onContentLoaded()
        assertFalse(AppContext.authService.isSessionStarted)
        controller.resume()
        assertEquals(2, reloads())
    }
}
