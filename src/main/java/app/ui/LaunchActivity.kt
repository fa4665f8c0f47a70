package app.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.router.Router
import app.router.RouterFactory
import app.ui.sales.SalesActivity
import app.util.DeepLinkExtractor

/**
 * The launcher, and where deep links (DEEP_LINK_SCHEME), app links and pushes arrive: opens the
 * screen the link routes to, or home, then finishes.
 */
class LaunchActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val link = intent.dataString
        val type = if (link == null) DeepLinkExtractor.Type.Empty else DeepLinkExtractor(DEEP_LINK_SCHEME).getLaunchType(link)
        val router = Router(this, intent, RouterFactory.TYPE_DEFAULT)
        when (type) {
            is DeepLinkExtractor.Type.DeepLink -> router.openDeepLink(type.url, true)
            is DeepLinkExtractor.Type.AppLink -> router.openAppLink(type.url, true)
            DeepLinkExtractor.Type.Empty -> startActivity(Intent(this, SalesActivity::class.java))
        }
        finish()
    }

    companion object {
        /** The app's own link scheme, as in the manifest: membershop://wish-list */
        const val DEEP_LINK_SCHEME = "membershop"
    }
}
