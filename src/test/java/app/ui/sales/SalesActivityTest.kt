/*
 * Tests SalesActivity against a local API server that is started with each test instance and
 * stopped after each test. The screen loads the sale categories into a list of tabs and shows the
 * matching page in its web view. The selected tab is the one whose title is bold. Async loads are
 * awaited with waitFor and settle. The tests cover the first load, picking a tab, keeping that
 * choice across recreation, goHome with a URL, a first load that fails with an error dialog, and a
 * later reload that fails without one.
 */
package app.ui.sales

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.AppTest
import app.boldParts
import app.launch
import app.loadedUrl
import app.page
import app.router.Router
import app.router.RouterFactory
import app.rows
import app.settle
import app.startApiServer
import app.startedIntents
import app.waitFor
import com.NFQ.BaltijosDidmena.MemberShop.lt.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SalesActivityTest : AppTest() {

    /**
     * A var, so a test can stop it early to make requests fail.
     */
    private var server = startApiServer()

    @After
    fun stopServer() = server.stop()

    /**
     * Rows of the category list. A selected tab shows its whole title in bold.
     */
    private fun SalesActivity.tabs() = findViewById<RecyclerView>(R.id.sale_categories).rows()

    /**
     * Message text of the dialog fragment tagged error_dialog, or null when none is shown.
     */
    private fun SalesActivity.errorDialogMessage(): CharSequence? =
        ((supportFragmentManager.findFragmentByTag("error_dialog") as? DialogFragment)?.dialog as? AlertDialog)
            ?.findViewById<TextView>(android.R.id.message)?.text

    @Test
    fun showsTheSaleCategoriesOverTheHomePage() {
        val home = launch(SalesActivity::class.java).get()
        assertTrue(waitFor { home.tabs().size == 4 })
        assertEquals(listOf("Weekly deals", "Fresh food", "Drinks", "Household"), home.tabs().map { it.text.toString() })
        // With no tab chosen, no title is bold and the web view shows the store root.
        assertTrue(home.tabs().all { it.boldParts().isEmpty() })
        assertEquals("https://store.example", home.page().loadedUrl())
        assertEquals(View.GONE, home.findViewById<View>(R.id.progress).visibility)
    }

    @Test
    fun pickingATabSelectsItAndShowsItsPageAlsoAfterRecreation() {
        val controller = launch(SalesActivity::class.java)
        assertTrue(waitFor { controller.get().tabs().size == 4 })
        // Tapping tab 1 makes its title bold and loads that category's page.
        controller.get().tabs()[1].performClick()
        assertTrue(waitFor { controller.get().tabs()[1].boldParts() == listOf("Fresh food") })
        assertEquals("https://store.example/sale/fresh", controller.get().page().loadedUrl())

        // After recreation, tab 1 and its page must be restored, not reset to the root.
        controller.recreate()
        assertTrue(waitFor { controller.get().tabs().size == 4 && controller.get().tabs()[1].boldParts().isNotEmpty() })
        assertEquals(listOf(1), controller.get().tabs().indices.filter { controller.get().tabs()[it].boldParts().isNotEmpty() })
        assertEquals("https://store.example/sale/fresh", controller.get().page().loadedUrl())
    }

    @Test
    fun goHomeWithAUrlShowsItWithNoTabSelected() {
        // goHome with a URL clears the task. The started intent, relaunched, shows that URL with
        // no tab selected.
        Router(RuntimeEnvironment.getApplication(), Intent(), RouterFactory.TYPE_DEFAULT).goHome("https://store.example/dairy")
        val intent = startedIntents().single()
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.flags)
        val home = launch(SalesActivity::class.java, intent).get()
        assertTrue(waitFor { home.tabs().size == 4 })
        assertTrue(home.tabs().all { it.boldParts().isEmpty() })
        assertEquals("https://store.example/dairy", home.page().loadedUrl())
    }

    @Test
    fun aFailedLoadShowsTheErrorDialog() {
        // Stopping the server before launch makes the first category load fail.
        server.stop()
        val home = launch(SalesActivity::class.java).get()
        assertTrue(waitFor { home.errorDialogMessage() != null })
        assertEquals(home.getString(R.string.check_internet_error), home.errorDialogMessage())
        assertEquals(View.GONE, home.findViewById<View>(R.id.progress).visibility)
    }

    @Test
    fun onceLoadedAFailedReloadIsSilent() {
        val controller = launch(SalesActivity::class.java)
        assertTrue(waitFor { controller.get().tabs().size == 4 })
        server.stop()
        // Pausing and resuming reloads. With categories already shown, a failed reload shows no
        // dialog and keeps the four tabs.
        controller.pause().resume()
        settle()
        assertNull(controller.get().errorDialogMessage())
        assertEquals(4, controller.get().tabs().size)
    }
}
