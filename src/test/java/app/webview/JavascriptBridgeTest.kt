/*
 * Tests the web view's JavaScript bridge. Before each test, PageActivity is launched on the cart
 * page and its content is marked loaded, so the bridge injects its interface script. Calls from
 * the page are played by bridge.execute with an interface name, a method name and an argument
 * string in the script's own format. Effects are checked on Batch's user data, the cart manager,
 * the screens started, or the last URL loaded into the web view; scripts sent back to the page
 * arrive there as javascript: URLs. Request reporting, geolocation and mixed-content settings of
 * the web view clients are covered too.
 */
package app.webview

import android.content.Intent
import android.net.Uri
import android.webkit.GeolocationPermissions
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import app.AppContext
import app.AppTest
import app.launch
import app.loadedUrl
import app.page
import app.router.command.IntentCommand
import app.settle
import app.startedIntents
import app.ui.PageActivity
import com.batch.android.Batch
import com.galvobex.webview.webkit.WebKitJavascriptInterfacesManager
import com.galvobex.webview.webkit.WebkitWebViewImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Date

/**
 * The page's part is played by calls to the bridge's execute, with arguments as org.json reads
 * what the injected script builds ('name'="value", read alike as 'name'='value').
 */
@RunWith(RobolectricTestRunner::class)
class JavascriptBridgeTest : AppTest() {

    private lateinit var webView: WebkitWebViewImpl
    private lateinit var bridge: WebKitJavascriptInterfacesManager

    @Before
    fun loadPage() {
        // The cart page is loaded through the same URL extra the router uses.
        val intent = Intent(RuntimeEnvironment.getApplication(), PageActivity::class.java).putExtra(IntentCommand.EXTRA_URL, "https://store.example/cart")
        webView = launch(PageActivity::class.java, intent).get().page()
        bridge = webView.javascriptInterfacesManager
        // Marking the content loaded injects the interface script, which tests read back as the
        // web view's last loaded URL.
        bridge.onContentLoaded()
    }

    @Test
    fun theInjectedScriptDefinesEveryInterface() {
        // The whole script is one javascript: URL. Each part checked is the wrapper the page
        // calls; setCart's wrapper stringifies each argument and quotes the names with escaped
        // single quotes.
        val script = webView.loadedUrl()!!
        assertTrue(script.startsWith("javascript:"))
        for (part in listOf(
            "native.batch.trackEvent = function(name,label,data){",
            "native.batch.user.setAttributeDate = function(key,value){",
            "native.setCart = function(count,seconds){native.execute('CartCountJavascriptInterface','setCart','{\\'count\\'='+JSON.stringify(String(count))+',\\'seconds\\'='+JSON.stringify(String(seconds))+'}');};",
            "native.checkout = function(){",
            "native.facebook.login = function(successCallback){var successCallbackId = native.getCallbackId();native.callback[successCallbackId] = successCallback;")) {
            assertTrue(part, script.contains(part))
        }
    }

    @Test
    fun aPageStringWithQuotesAndBackslashesArrivesWhole() {
        // Rhino runs the real injected script with a stub native.execute that records its three
        // arguments. The bridge therefore gets exactly the string the script builds from a value
        // holding a quote, double quotes and a backslash.
        val js = org.mozilla.javascript.Context.enter()
        try {
            // Level -1 makes Rhino run the script interpreted. ES6 covers the script's syntax.
            js.optimizationLevel = -1
            js.languageVersion = org.mozilla.javascript.Context.VERSION_ES6
            val scope = js.initStandardObjects()
            val sent = js.evaluateString(scope, "var sent = []; var native = {execute: function(i, m, a) { sent = [i, m, a]; }};" +
                bridge.initialScript + "native.batch.user.setAttributeString('note', 'it\\'s \"7\\\\8\"'); sent", "page", 1, null) as List<*>
            bridge.execute(sent[0].toString(), sent[1].toString(), sent[2].toString())
        } finally {
            // exit pairs with enter and must run even if evaluation throws.
            org.mozilla.javascript.Context.exit()
        }
        // The value must come out unchanged after the script's escaping and the bridge's parsing.
        assertEquals("it's \"7\\8\"", Batch.User.getAttributes()["note"])
    }

    @Test
    fun scriptsQueuedBeforeTheLoadRunOnce() {
        // A fresh web view from the factory, with no page loaded yet.
        val page = AppContext.webViewFactory.getWebView(RuntimeEnvironment.getApplication()) as WebkitWebViewImpl
        // A script sent before content loads is queued. onContentLoaded sends it along with the
        // interface script.
        page.callJS("first();")
        page.javascriptInterfacesManager.onContentLoaded()
        assertTrue(page.loadedUrl()!!.contains("first();"))
        // Later calls go out directly, one javascript: URL each, and the queued script is not sent
        // again.
        page.callJS("second();")
        assertEquals("javascript: second();", page.loadedUrl())
    }

    @Test
    fun everyRequestIsReportedAndPagesGetNoLocationNorInsecureContent() {
        val page = AppContext.webViewFactory.getWebView(RuntimeEnvironment.getApplication()) as WebkitWebViewImpl
        val view = page.webViewInstance
        val requests = mutableListOf<String>()
        // Each intercepted resource request calls the listener once.
        page.setOnEveryRequestListener { requests += "request" }
        shadowOf(view).webViewClient.shouldInterceptRequest(view, object : WebResourceRequest {
            override fun getUrl() = Uri.parse("https://store.example/app.js")
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        assertEquals(listOf("request"), requests)

        var allowed: Boolean? = null
        // Geolocation is refused for any origin, and mixed content is never allowed.
        shadowOf(view).webChromeClient.onGeolocationPermissionsShowPrompt("https://elsewhere.example", GeolocationPermissions.Callback { _, allow, _ -> allowed = allow })
        assertEquals(false, allowed)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.settings.mixedContentMode)
    }

    @Test
    fun batchEventsAndTransactionsReachBatch() {
        // With no data field, data stays null. A JSON string is parsed, and the text "undefined"
        // from the page counts as no data.
        bridge.execute("BatchJavaScriptInterface", "trackEvent", "{'name'='open','label'='cart'}")
        Batch.User.getEvents().last().let { assertEquals(listOf("open", "cart", null), listOf(it.name, it.label, it.data)) }
        bridge.execute("BatchJavaScriptInterface", "trackEvent", "{'name'='buy','label'='milk','data'='{\"qty\":2}'}")
        assertEquals("{\"qty\":2}", Batch.User.getEvents().last().data.toString())
        bridge.execute("BatchJavaScriptInterface", "trackEvent", "{'name'='buy','label'='milk','data'='undefined'}")
        assertNull(Batch.User.getEvents().last().data)

        // The amount is parsed as a double, and the data as JSON.
        bridge.execute("BatchJavaScriptInterface", "trackTransaction", "{'amount'='12.5','data'='{\"order\":7}'}")
        Batch.User.getTransactions().last().let { assertEquals(12.5, it.amount, 0.0); assertEquals("{\"order\":7}", it.data.toString()) }
    }

    @Test
    fun batchUserChangesReachBatch() {
        bridge.execute("BatchUserJavaScriptInterface", "setAttributeString", "{'key'='city','value'='Vilnius'}")
        // Dates arrive as HTTP-date text and are stored as a Date read in GMT.
        bridge.execute("BatchUserJavaScriptInterface", "setAttributeDate", "{'key'='born','value'='Tue, 2 Jan 2024 10:00:00 GMT'}")
        bridge.execute("BatchUserJavaScriptInterface", "addTag", "{'tag'='vip','collection'='groups'}")
        bridge.execute("BatchUserJavaScriptInterface", "setIdentifier", "{'id'='u-1'}")
        assertEquals("Vilnius", Batch.User.getAttributes()["city"])
        assertEquals(Date(Date.UTC(124, 0, 2, 10, 0, 0)), Batch.User.getAttributes()["born"])
        assertTrue(Batch.User.getTags()["groups"]!!.contains("vip"))
        assertEquals("u-1", Batch.User.getIdentifier())

        // The text "null" clears the identifier.
        bridge.execute("BatchUserJavaScriptInterface", "setIdentifier", "{'id'='null'}")
        assertNull(Batch.User.getIdentifier())
    }

    @Test
    fun setCartKeepsTheCountAndTheTimeLeft() {
        // seconds counts down from the moment it is set, so the check allows one second to pass
        // before it is read.
        bridge.execute("CartCountJavascriptInterface", "setCart", "{'count'='3','seconds'='90'}")
        assertEquals(3, AppContext.cartManager.count)
        assertTrue(AppContext.cartManager.seconds in 89..90)
    }

    @Test
    fun checkoutOpensTheCheckoutPage() {
        bridge.execute("CheckoutJavascriptInterface", "checkout", "{}")
        val page = startedIntents().single()
        assertEquals(PageActivity::class.java.name, page.component!!.className)
        assertEquals("https://store.example/checkout", page.getStringExtra(IntentCommand.EXTRA_URL))
    }

    @Test
    fun facebookLoginAnswersThePageCallback() {
        bridge.execute("FacebookJavaScriptInterface", "login", "{'successCallback'='cb-1'}")
        // The login answers asynchronously, so the test settles first. The reply calls
        // native.callback with the page's callback id and a token string.
        settle()
        assertTrue(webView.loadedUrl()!!.matches(Regex("javascript: native\\.callback\\[\"cb-1\"]\\(\"stand-in-token-[-0-9a-f]+\"\\);")))
    }

    @Test
    fun malformedArgumentsChangeNothing() {
        // Arguments with a field missing, or JSON that does not parse, are ignored and leave the
        // last good count of 5.
        bridge.execute("CartCountJavascriptInterface", "setCart", "{'count'='5','seconds'='60'}")
        bridge.execute("CartCountJavascriptInterface", "setCart", "{'count'='7'}")
        bridge.execute("CartCountJavascriptInterface", "setCart", "{'count'=")
        assertEquals(5, AppContext.cartManager.count)

        val script = webView.loadedUrl()
        // A login call with no callback id loads no script into the page.
        bridge.execute("FacebookJavaScriptInterface", "login", "{}")
        settle()
        assertEquals(script, webView.loadedUrl())
    }
}
