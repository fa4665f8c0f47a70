package app.ui

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.AppContext
import app.auth.AuthLifecycle
import app.auth.AuthObserver
import app.locale.LocaleManager
import app.router.Router
import app.router.RouterFactory
import app.ui.sales.SalesActivity
import app.ui.search.SearchActivity
import app.ui.wishlist.WishlistActivity
import app.webview.FacebookLoginReceiver
import com.NFQ.BaltijosDidmena.MemberShop.lt.R
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Base of the app's screens: the chosen language, the tabs, and the router for tapped links. For
 * the page a screen shows (a WebViewFragment in container_web_view), while the screen is shown:
 * the session is checked when the page has loaded, the page reloads when the session starts or
 * ends, and the page's Facebook login is answered.
 */
open class TabActivity : AppCompatActivity(), AuthObserver {

    val router: Router by lazy { Router(this, intent, RouterFactory.TYPE_DEFAULT) }

    private val authLifecycle = AuthLifecycle()
    private val facebookLoginReceiver = FacebookLoginReceiver { webViewFragment?.webView }

    private val webViewFragment: WebViewFragment?
        get() = supportFragmentManager.findFragmentById(R.id.container_web_view) as? WebViewFragment

    init {
        // Also reached by fragments the fragment manager restores or keeps across re-creation.
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is WebViewFragment) {
                fragment.setOnUrlChangedListener(router)
                fragment.setWebViewListener { AppContext.authService.check() }
            }
        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleManager.setLocale(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppContext.authService.observe(authLifecycle, this)
    }

    override fun onResume() {
        super.onResume()
        ContextCompat.registerReceiver(this, facebookLoginReceiver,
            IntentFilter(FacebookLoginReceiver.ACTION_FB_LOGIN), ContextCompat.RECEIVER_NOT_EXPORTED)
        authLifecycle.resume()
    }

    override fun onPause() {
        unregisterReceiver(facebookLoginReceiver)
        authLifecycle.pause()
        super.onPause()
    }

    override fun onDestroy() {
        authLifecycle.destroy()
        super.onDestroy()
    }

    override fun onSessionStarted() {
        webViewFragment?.webView?.reload()
    }

    override fun onSessionEnded() {
        webViewFragment?.webView?.reload()
    }

    /**
     * Marks this screen's tab; picking another tab brings up that tab's screen.
     */
    fun setupTabs(tabs: BottomNavigationView, selectedItemId: Int) {
        tabs.selectedItemId = selectedItemId
        tabs.setOnItemSelectedListener { item ->
            if (item.itemId != selectedItemId) {
                val screen = when (item.itemId) {
                    R.id.action_home -> SalesActivity::class.java
                    R.id.action_search -> SearchActivity::class.java
                    else -> WishlistActivity::class.java
                }
                startActivity(Intent(this, screen).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
            }
            // The other screen marks its own tab.
            false
        }
    }
}
