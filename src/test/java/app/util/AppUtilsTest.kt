/*
 * Tests AppUtils dialogs, API error messages and login detection. Dialogs are shown on a launched
 * PageActivity and read back from its fragment manager once the main looper idles. Error messages
 * are checked against string resources for each kind of exception. Login state is read from
 * cookies set through CookieManager.
 */
package app.util

import android.os.Looper
import android.webkit.CookieManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.AppTest
import app.launch
import app.ui.BasicDialogFragment
import app.ui.PageActivity
import com.NFQ.BaltijosDidmena.MemberShop.lt.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

@RunWith(RobolectricTestRunner::class)
class AppUtilsTest : AppTest() {

    /**
     * Text of a dialog view found by id, or null when that view is absent.
     */
    private fun AlertDialog.text(id: Int) = findViewById<TextView>(id)?.text?.toString()

    @Test
    fun oneDialogOfEachKindAtATimeShowingTheLatest() {
        val screen = launch(PageActivity::class.java).get()
        AppUtils.showErrorDialog(screen, "first")
        // Idling the main looper commits the fragment transaction before the next dialog is shown.
        shadowOf(Looper.getMainLooper()).idle()
        AppUtils.showErrorDialog(screen, "second")
        AppUtils.showBasicDialog(screen, "Note", "Saved")
        shadowOf(Looper.getMainLooper()).idle()

        // Only one error dialog remains, showing the later message. The basic dialog is a
        // different kind and stays beside it.
        val dialogs = screen.supportFragmentManager.fragments.filterIsInstance<BasicDialogFragment>().map { it.dialog as AlertDialog }
        assertEquals(listOf(listOf("Error", "second"), listOf("Note", "Saved")),
            dialogs.map { listOf(it.text(androidx.appcompat.R.id.alertTitle), it.text(android.R.id.message)) })
    }

    @Test
    fun apiErrorMessagesFollowTheCause() {
        val context = RuntimeEnvironment.getApplication()
        val internet = context.getString(R.string.check_internet_error)
        // Host, connection and TLS failures all map to the no-connection message. A timeout has
        // its own message. Any other IO error, or no cause at all, gets the generic one.
        for (cause in listOf(UnknownHostException(), ConnectException(), SSLException("x"))) {
            assertEquals(internet, AppUtils.getApiErrorMessage(context, null, cause))
        }
        assertEquals(context.getString(R.string.request_timeout_error), AppUtils.getApiErrorMessage(context, null, SocketTimeoutException()))
        assertEquals(context.getString(R.string.unexpected_error), AppUtils.getApiErrorMessage(context, null, IOException()))
        assertEquals(context.getString(R.string.unexpected_error), AppUtils.getApiErrorMessage(context, null, null))
    }

    @Test
    fun eitherLoginCookieMeansLoggedIn() {
        val cookies = CookieManager.getInstance()
        // A login status of 0 alone means logged out. A session cookie alone, or a status of 1
        // alone, means logged in.
        cookies.setCookie("https://store.example", "galvobex_login_status=0")
        assertFalse(AppUtils.isUserLoggedIn())
        cookies.setCookie("https://store.example", "oxid_oxbaseshop=abc")
        assertTrue(AppUtils.isUserLoggedIn())
        // Clearing every cookie removes the session cookie, so the status-1 check stands on its
        // own.
        cookies.removeAllCookies(null)
        cookies.setCookie("https://store.example", "galvobex_login_status=1")
        assertTrue(AppUtils.isUserLoggedIn())
    }
}
