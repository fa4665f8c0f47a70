/*
 * Shows the store's wish-list page in a tabbed screen through a single WebViewFragment tagged
 * TAG_WEB_VIEW. onCreate wires up the tabs and toolbar, then reuses the fragment if one is found
 * by that tag, or on a fresh start creates one for the wish-list URL. onResume reloads the page.
 */
package app.ui.wishlist

import android.os.Bundle
import app.ui.TabActivity
import app.ui.WebViewFragment
import app.util.AppUtils
import com.NFQ.BaltijosDidmena.MemberShop.lt.R
import com.NFQ.BaltijosDidmena.MemberShop.lt.databinding.ActivityWishlistBinding

class WishlistActivity : TabActivity() {

    private lateinit var binding: ActivityWishlistBinding
    private var webViewFragment: WebViewFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWishlistBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupTabs(binding.tabsInclude.tabs, R.id.action_wishlist)
        binding.toolbarInclude.toolbar.navigationIcon = null
        setSupportActionBar(binding.toolbarInclude.toolbar)

        // Looking the fragment up by tag first means a recreated activity reuses the retained
        // fragment instead of adding a second one.
        webViewFragment = supportFragmentManager.findFragmentByTag(TAG_WEB_VIEW) as? WebViewFragment

        if (savedInstanceState == null && webViewFragment == null) {
            val lang = if (AppUtils.isRuLanguage()) "/ru" else ""
            val startArg = "https://store.example${lang}/wish-list"
            webViewFragment = WebViewFragment().apply {
                arguments = WebViewFragment.createArgs(null, startArg)
                retainInstance = true
                setOnUrlChangedListener(router)
            }
            supportFragmentManager.beginTransaction()
                .replace(R.id.container_web_view, webViewFragment!!, TAG_WEB_VIEW)
                .commitAllowingStateLoss()
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the first one right after onCreate, and does
        // nothing while the fragment or its web view is null.
        webViewFragment?.webView?.reload()
    }

    companion object {
        const val TAG_WEB_VIEW = "TAG_WEBVIEW"
    }

}
