package app

import android.os.Looper
import app.locale.LocaleManager
import app.push.PushManager
import com.NFQ.BaltijosDidmena.MemberShop.lt.BuildConfig
import org.junit.After
import org.robolectric.Shadows.shadowOf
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
fun waitFor(condition: () -> Boolean): Boolean {
    repeat(250) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return true
        Thread.sleep(20)
    }
    return false
}
