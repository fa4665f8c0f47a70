package app.webview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.facebook.login.FacebookLogin
import com.galvobex.webview.WebView
import org.json.JSONObject

/**
 * Answers the login a page asks for through FacebookJavaScriptInterface: signs in, then calls the
 * page's callback (native.callback[callbackId]) with the access token, in the shown web view.
 */
class FacebookLoginReceiver(private val webView: () -> WebView?) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val callbackId = intent.getStringExtra("callbackId") ?: return
        FacebookLogin.logIn(context) { token ->
            webView()?.callJS("native.callback[${JSONObject.quote(callbackId)}](${JSONObject.quote(token)});")
        }
    }

    companion object {
        const val ACTION_FB_LOGIN = "ACTION_FB_LOGIN"
    }
}
