/*
 * Holds the process-wide services that the screens share. The preferences, API client and auth
 * service are lateinit and are set only by init, so reading them before App.onCreate has called
 * init throws. The cart manager, web view pool and web view factory exist as soon as the object is
 * first used.
 */
package app

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.CookieManager
import app.auth.AuthService
import app.cloud.Api
import app.preferences.AppPreferences
import app.preferences.AppPreferencesProvider
import app.webview.BatchJavaScriptInterface
import app.webview.BatchUserJavaScriptInterface
import app.webview.CartCountJavascriptInterface
import app.webview.CartManager
import app.webview.CheckoutJavascriptInterface
import app.webview.FacebookJavaScriptInterface
import com.NFQ.BaltijosDidmena.MemberShop.lt.BuildConfig
import com.galvobex.webview.WebViewFactory
import com.galvobex.webview.WebViewPool
import com.galvobex.webview.webkit.WebkitWebViewImpl
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's shared parts, set up by init when the app starts.
 */
object AppContext {

    /** The shop's web site. */
    const val SHOP_URL = "https://store.example"

    lateinit var appPrefs: AppPreferences
        private set
    lateinit var api: Api
        private set
    lateinit var authService: AuthService
        private set
    val cartManager = CartManager()
    val webViewPool = WebViewPool()

    /** Web views with every JavaScript interface of app.webview added. */
    val webViewFactory = WebViewFactory { context ->
        WebkitWebViewImpl(context, CookieManager.getInstance()).apply {
            // Every web view the factory builds gets fresh instances of these interfaces. The cart
            // count one is handed the single cartManager, so all web views work on the same
            // CartManager.
            with(javascriptInterfacesManager) {
                add(BatchJavaScriptInterface())
                add(BatchUserJavaScriptInterface())
                add(CartCountJavascriptInterface(cartManager))
                add(CheckoutJavascriptInterface(context))
                add(FacebookJavaScriptInterface(context))
            }
        }
    }

    fun init(context: Context) {
        // Returns whatever AppPreferencesProvider.init made, so that init has to have run first.
        appPrefs = AppPreferencesProvider.getPreferences()
        authService = AuthService(context, SHOP_URL)
        val mainHandler = Handler(Looper.getMainLooper())
        // Gson parses the JSON bodies into the Api's response types, and relative paths resolve
        // against the build's API base URL.
        api = Retrofit.Builder()
            .baseUrl(BuildConfig.API_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            // Callbacks on the main thread, as the screens expect
            .callbackExecutor { mainHandler.post(it) }
            .build()
            .create(Api::class.java)
    }
}
