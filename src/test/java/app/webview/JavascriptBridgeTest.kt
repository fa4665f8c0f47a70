package app.webview

import android.content.Intent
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
import java.util.Date

/**
 * The page's part is played by calls to the bridge's execute, with arguments as the injected
 * script builds them ('name'='value').
 */
@RunWith(RobolectricTestRunner::class)
class JavascriptBridgeTest : AppTest() {

    private lateinit var webView: WebkitWebViewImpl
    private lateinit var bridge: WebKitJavascriptInterfacesManager

    @Before
    fun loadPage() {
        val intent = Intent(RuntimeEnvironment.getApplication(), PageActivity::class.java).putExtra(IntentCommand.EXTRA_URL, "https://store.example/cart")
        webView = launch(PageActivity::class.java, intent).get().page()
        bridge = webView.javascriptInterfacesManager
        bridge.onContentLoaded()
    }

    @Test
    fun theInjectedScriptDefinesEveryInterface() {
        val script = webView.loadedUrl()!!
        assertTrue(script.startsWith("javascript:"))
        for (part in listOf(
            "native.batch.trackEvent = function(name,label,data){",
            "native.batch.user.setAttributeDate = function(key,value){",
            "native.setCart = function(count,seconds){native.execute('CartCountJavascriptInterface','setCart','{\\'count\\'=\\''+count+'\\',\\'seconds\\'=\\''+seconds+'\\'}');};",
            "native.checkout = function(){",
            "native.facebook.login = function(successCallback){var successCallbackId = native.getCallbackId();native.callback[successCallbackId] = successCallback;")) {
            assertTrue(part, script.contains(part))
        }
    }

    @Test
    fun batchEventsAndTransactionsReachBatch() {
        bridge.execute("BatchJavaScriptInterface", "trackEvent", "{'name'='open','label'='cart'}")
        Batch.User.getEvents().last().let { assertEquals(listOf("open", "cart", null), listOf(it.name, it.label, it.data)) }
        bridge.execute("BatchJavaScriptInterface", "trackEvent", "{'name'='buy','label'='milk','data'='{\"qty\":2}'}")
        assertEquals("{\"qty\":2}", Batch.User.getEvents().last().data.toString())
        bridge.execute("BatchJavaScriptInterface", "trackEvent", "{'name'='buy','label'='milk','data'='undefined'}")
        assertNull(Batch.User.getEvents().last().data)

        bridge.execute("BatchJavaScriptInterface", "trackTransaction", "{'amount'='12.5','data'='{\"order\":7}'}")
        Batch.User.getTransactions().last().let { assertEquals(12.5, it.amount, 0.0); assertEquals("{\"order\":7}", it.data.toString()) }
    }

    @Test
    fun batchUserChangesReachBatch() {
        bridge.execute("BatchUserJavaScriptInterface", "setAttributeString", "{'key'='city','value'='Vilnius'}")
        bridge.execute("BatchUserJavaScriptInterface", "setAttributeDate", "{'key'='born','value'='Tue, 2 Jan 2024 10:00:00 GMT'}")
        bridge.execute("BatchUserJavaScriptInterface", "addTag", "{'tag'='vip','collection'='groups'}")
        bridge.execute("BatchUserJavaScriptInterface", "setIdentifier", "{'id'='u-1'}")
        assertEquals("Vilnius", Batch.User.getAttributes()["city"])
        assertEquals(Date(Date.UTC(124, 0, 2, 10, 0, 0)), Batch.User.getAttributes()["born"])
        assertTrue(Batch.User.getTags()["groups"]!!.contains("vip"))
        assertEquals("u-1", Batch.User.getIdentifier())

        bridge.execute("BatchUserJavaScriptInterface", "setIdentifier", "{'id'='null'}")
        assertNull(Batch.User.getIdentifier())
    }

    @Test
    fun setCartKeepsTheCountAndTheTimeLeft() {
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
        settle()
        assertTrue(webView.loadedUrl()!!.matches(Regex("javascript: native\\.callback\\[\"cb-1\"]\\(\"stand-in-token-[-0-9a-f]+\"\\);")))
    }

    @Test
    fun malformedArgumentsChangeNothing() {
        bridge.execute("CartCountJavascriptInterface", "setCart", "{'count'='5','seconds'='60'}")
        bridge.execute("CartCountJavascriptInterface", "setCart", "{'count'='7'}")
        bridge.execute("CartCountJavascriptInterface", "setCart", "{'count'=")
        assertEquals(5, AppContext.cartManager.count)

        val script = webView.loadedUrl()
        bridge.execute("FacebookJavaScriptInterface", "login", "{}")
        settle()
        assertEquals(script, webView.loadedUrl())
    }
}
