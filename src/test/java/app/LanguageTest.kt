/*
 * Checks that changing the language from the default lt to ru is saved, reaches the locale helper
 * and Batch, and restarts the app so that screens opened afterwards load the ru page and
 * resources.
 */
package app

import android.content.Intent
import app.locale.LocaleManager
import app.ui.LaunchActivity
import app.ui.wishlist.WishlistActivity
import app.util.AppUtils
import com.batch.android.Batch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LanguageTest : AppTest() {

    @Test
    fun changingTheLanguageStoresItTellsBatchAndRestartsTheScreensInIt() {
        val wishlist = launch(WishlistActivity::class.java).get()
        assertEquals("https://store.example/wish-list", wishlist.page().loadedUrl())
        assertEquals("lt", wishlist.resources.configuration.locales[0].language)

        AppUtils.changeLanguage(wishlist, Language.RU)
        assertEquals(Language.RU, AppContext.appPrefs.getLanguage())
        assertEquals("ru", LocaleManager.getLanguage())
        assertEquals("ru", Batch.User.getLanguage())
        // Exactly one activity start is expected: LaunchActivity in a cleared new task, so the old
        // screens do not stay.
        val restart = startedIntents().single()
        assertEquals(LaunchActivity::class.java.name, restart.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.flags)

        // A screen opened after the change loads the URL with the ru path prefix, where the
        // default lt had none.
        val restarted = launch(WishlistActivity::class.java).get()
        assertEquals("https://store.example/ru/wish-list", restarted.page().loadedUrl())
        assertEquals("ru", restarted.resources.configuration.locales[0].language)
        assertEquals("LTRU", AppUtils.getDefaultAndSelectedLanguageJunction())
    }
}
