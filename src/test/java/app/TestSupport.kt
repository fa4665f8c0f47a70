package app

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Looper
import android.text.Spanned
import android.text.style.StyleSpan
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.locale.LocaleManager
import app.push.PushManager
import app.ui.WebViewFragment
import com.NFQ.BaltijosDidmena.MemberShop.lt.BuildConfig
import com.NFQ.BaltijosDidmena.MemberShop.lt.R
import com.galvobex.webview.webkit.WebkitWebViewImpl
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import shopapi.ShopApiServer
import java.net.URI
import java.time.Duration

/**
 * Robolectric makes the app (App, from the manifest) anew for each test, but static state lives
 * on in the sandbox: the one-time inits are undone after each test, as a new process would have.
 */
abstract class AppTest {

    @After
    fun undoOneTimeInits() {
        for (field in listOf(LocaleManager::class.java.getDeclaredField("instance"), PushManager::class.java.getDeclaredField("instance"))) {
            field.isAccessible = true
            field.set(null, null)
        }
    }
}

/** The stand-in API server, at the build's API_BASE_URL. */
fun startApiServer(): ShopApiServer = ShopApiServer.start(URI(BuildConfig.API_BASE_URL).port)

/** Runs the main looper (and its clock) until the condition holds, for up to five seconds. */
fun waitFor(tries: Int = 250, condition: () -> Boolean): Boolean {
    repeat(tries) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return true
        Thread.sleep(20)
    }
    return false
}

/** Lets what is under way (requests, posted work) end. */
fun settle() {
    waitFor(25) { false }
}

fun <T : Activity> launch(screen: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), screen)): ActivityController<T> =
    Robolectric.buildActivity(screen, intent).setup()

/** The activities started since the last call, in the order started (Robolectric gives the latest first). */
fun startedIntents(): List<Intent> =
    generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList().reversed()

/** The screens the intents start, by class name (null for an intent to the browser). */
fun screens(intents: List<Intent>): List<String?> = intents.map { it.component?.className }

/** The web view of the screen's page. */
fun FragmentActivity.page(): WebkitWebViewImpl =
    (supportFragmentManager.findFragmentById(R.id.container_web_view) as WebViewFragment).webView as WebkitWebViewImpl

fun WebkitWebViewImpl.loadedUrl(): String? = shadowOf(webViewInstance).lastLoadedUrl

fun RecyclerView.rows(): List<TextView> = (0 until childCount).map { getChildAt(it) as TextView }

/** The parts of the text shown in bold. */
fun TextView.boldParts(): List<String> = (text as? Spanned)?.let { text ->
    text.getSpans(0, text.length, StyleSpan::class.java).filter { it.style == Typeface.BOLD }
        .map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) }
}.orEmpty()
