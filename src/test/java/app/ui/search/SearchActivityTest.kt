/*
 * Tests the search screen, its view model and the bold-match helper. Most tests run against a
 * local API server that is started per test instance and stopped after each test. Typing a query
 * fills the suggestion list and hides the catalogue. An empty query shows the category catalogue,
 * whose rows open a page or a subcategory screen. Opened screens are found from the last started
 * intent and relaunched from it to check what they load. Failures show an error text for search,
 * or an error view with retry for the catalogue.
 */
package app.ui.search

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.AppTest
import app.boldParts
import app.cloud.Api
import app.launch
import app.loadedUrl
import app.page
import app.repository.SearchRepository
import app.router.Router
import app.router.RouterFactory
import app.router.command.IntentCommand
import app.rows
import app.settle
import app.startApiServer
import app.startedIntents
import app.ui.PageActivity
import app.util.HtmlBoldTagWrapper
import app.waitFor
import com.NFQ.BaltijosDidmena.MemberShop.lt.BuildConfig
import com.NFQ.BaltijosDidmena.MemberShop.lt.R
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest : AppTest() {

    private var server = startApiServer()

    @After
    fun stopServer() = server.stop()

    private fun SearchActivity.suggestions() = findViewById<RecyclerView>(R.id.suggestions)
    private fun SearchActivity.catalogue() = findViewById<View>(R.id.container_categories)
    /**
     * Works on any activity, so it serves both the search screen and CategoriesActivity.
     */
    private fun android.app.Activity.categories() = findViewById<RecyclerView>(R.id.recycler_view).rows()

    /**
     * Checks that the most recent start went to the given screen and returns that intent so it can
     * be relaunched.
     */
    private fun opened(screen: Class<*>): Intent = startedIntents().last().also { assertEquals(screen.name, it.component!!.className) }

    @Test
    fun typingAQueryListsTheMatchingSuggestionsWithTheQueryInBold() {
        val search = launch(SearchActivity::class.java).get()
        search.findViewById<EditText>(R.id.query).setText("mi")
        // Suggestions keep the server's order. The matched part is bold in its source case, so
        // "Chocolate milk" bolds "mi" while the others bold "Mi".
        assertTrue(waitFor { search.suggestions().rows().isNotEmpty() })
        assertEquals(listOf("Milk", "Mineral water", "Minced meat", "Chocolate milk"), search.suggestions().rows().map { it.text.toString() })
        assertEquals(listOf("Mi", "Mi", "Mi", "mi"), search.suggestions().rows().flatMap { it.boldParts() })
        // The catalogue is hidden while a query is shown.
        assertEquals(View.GONE, search.catalogue().visibility)

        // Tapping a suggestion starts PageActivity. Relaunching it from that intent shows the
        // suggestion's page loads.
        search.suggestions().rows()[1].performClick()
        val page = launch(PageActivity::class.java, opened(PageActivity::class.java)).get()
        assertEquals("https://store.example/drinks/mineral-water", page.page().loadedUrl())
    }

    @Test
    fun withNoQueryTheCatalogueShowsAndOpensSubcategoriesAndPages() {
        val search = launch(SearchActivity::class.java).get()
        assertTrue(waitFor { search.categories().size == 3 })
        assertEquals(View.VISIBLE, search.catalogue().visibility)
        assertEquals(listOf("Dairy", "Drinks", "New products"), search.categories().map { it.text.toString() })

        // A category with no children opens its page directly.
        search.categories()[2].performClick()
        assertEquals("https://store.example/new", opened(PageActivity::class.java).getStringExtra(IntentCommand.EXTRA_URL))

        // A category with children opens CategoriesActivity, titled with its name and listing its
        // subcategories.
        search.categories()[0].performClick()
        val dairy = launch(CategoriesActivity::class.java, opened(CategoriesActivity::class.java)).get()
        assertTrue(waitFor { dairy.categories().size == 2 })
        assertEquals("Dairy", dairy.findViewById<Toolbar>(R.id.toolbar_include).title)
        assertEquals(listOf("Milk", "Cheese"), dairy.categories().map { it.text.toString() })
    }

    @Test
    fun theCatalogueShowsItsErrorAndRetries() {
        // With the server down, the catalogue's error view shows the no-connection message.
        server.stop()
        val search = launch(SearchActivity::class.java).get()
        val error = search.findViewById<View>(R.id.error_layout)
        assertTrue(waitFor { error.visibility == View.VISIBLE })
        assertEquals(search.getString(R.string.check_internet_error), error.findViewById<TextView>(R.id.text_error).text.toString())

        // Reassigned so that @After stops the new server. Pressing retry then reloads and hides
        // the error view.
        server = startApiServer()
        error.findViewById<View>(R.id.btn_retry).performClick()
        assertTrue(waitFor { search.categories().size == 3 })
        assertEquals(View.GONE, error.visibility)
    }

    @Test
    fun aFailedSearchShowsTheErrorMessage() {
        server.stop()
        val search = launch(SearchActivity::class.java).get()
        // A failed suggestion search shows its message in a separate text under the query, not in
        // the catalogue's error view.
        search.findViewById<EditText>(R.id.query).setText("mi")
        val error = search.findViewById<TextView>(R.id.search_error)
        assertTrue(waitFor { error.visibility == View.VISIBLE })
        assertEquals(search.getString(R.string.check_internet_error), error.text.toString())
    }

    @Test
    fun openSearchSearchesItsQueryAtOnce() {
        // openSearch starts the screen with the query already filled, and it searches at once
        // without typing.
        Router(RuntimeEnvironment.getApplication(), Intent(), RouterFactory.TYPE_DEFAULT).openSearch("coffee")
        val search = launch(SearchActivity::class.java, opened(SearchActivity::class.java)).get()
        assertEquals("coffee", search.findViewById<EditText>(R.id.query).text.toString())
        assertTrue(waitFor { search.suggestions().rows().map { it.text.toString() } == listOf("Coffee") })
    }

    @Test
    fun theLoadingStateEndsWithTheResult() {
        // The latch holds every HTTP request inside the interceptor, so the loading state can be
        // seen before any answer arrives.
        val answer = CountDownLatch(1)
        val api = Retrofit.Builder().baseUrl(BuildConfig.API_BASE_URL)
            .client(OkHttpClient.Builder().addInterceptor { answer.await(); it.proceed(it.request()) }.build())
            .addConverterFactory(GsonConverterFactory.create()).build().create(Api::class.java)
        // The fetch runs on Dispatchers.IO, so the blocked request does not block the test thread.
        val model = SearchViewModel(SearchRepository(api), Dispatchers.IO)
        model.fetchSearch("mi")
        assertTrue(waitFor { model.state.value!!.isLoading })
        answer.countDown()
        assertTrue(waitFor { model.state.value!!.suggestions.isNotEmpty() })
        // Once the suggestions arrive and pending work has run, loading must be false.
        settle()
        assertFalse(model.state.value!!.isLoading)
    }

    @Test
    fun boldTagWrapperBoldsTheFirstMatchKeepingItsCase() {
        val wrapper = HtmlBoldTagWrapper()
        // Only the first match is wrapped. Matching ignores case and keeps the source's case, so
        // "mi" wraps the "Mi" of "Milk" and leaves the "mi" of "mix".
        assertEquals("<b>Mi</b>lk mix", wrapper.wrap("Milk mix", "mi"))
        // A blank query or a query with no match returns the text unchanged.
        assertEquals("Milk", wrapper.wrap("Milk", " "))
        assertEquals("Milk", wrapper.wrap("Milk", "tea"))
    }
}
