/*
 * Hosts one WebViewFragment in container_web_view, pointed at router.url; the base screen wires up
 * its link routing and session checks.
 */
package app.ui

import android.os.Bundle
import com.NFQ.BaltijosDidmena.MemberShop.lt.R

/**
 * Shows the url in IntentCommand.EXTRA_URL.
 */
class PageActivity : TabActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_page)
        // This runs only on first creation. After re-creation the fragment manager restores the
        // existing fragment, so no second one is added.
        if (savedInstanceState == null) {
            val fragment = WebViewFragment().apply { arguments = WebViewFragment.createArgs(null, router.url) }
            supportFragmentManager.beginTransaction().replace(R.id.container_web_view, fragment).commit()
        }
    }
}
