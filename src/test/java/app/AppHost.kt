package app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.LaunchActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start command's host, not a test (README: mvn -q test -Dtest=AppHost [-Dlink=...]): starts the
 * stand-in API server, launches the app at LaunchActivity with the optional link, follows the
 * screens it starts and prints the one it lands on.
 */
@RunWith(RobolectricTestRunner::class)
class AppHost {

    @Test
    fun start() {
        val server = startApiServer()
        try {
            val app = RuntimeEnvironment.getApplication()
            var intent: Intent? = Intent(app, LaunchActivity::class.java).setData(System.getProperty("link")?.takeIf { it.isNotEmpty() }?.let(Uri::parse))
            var activity: Activity? = null
            while (intent != null) {
                val screen = intent.component?.className
                if (screen == null) {
                    println("Leaves the app: ${intent.action} ${intent.dataString}")
                    return
                }
                @Suppress("UNCHECKED_CAST")
                activity = Robolectric.buildActivity(Class.forName(screen) as Class<Activity>, intent).setup().get()
                // The screen started last (on top) comes first.
                intent = generateSequence { shadowOf(app).nextStartedActivity }.toList().firstOrNull()
            }
            waitFor { false }
            println("Screen: ${activity!!.javaClass.name}")
            print(activity.window.decorView)
        } finally {
            server.stop()
        }
    }

    private fun print(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) println("  text: ${view.text}")
        if (view is android.webkit.WebView) println("  page: ${shadowOf(view).lastLoadedUrl}")
        if (view is ViewGroup) (0 until view.childCount).forEach { print(view.getChildAt(it)) }
    }
}
