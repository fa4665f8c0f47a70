/*
 * Checks against the test API server how the enqueue helper reports a success, an error answer, a
 * failed call and a cancelled call, and what the search repository emits in each case.
 */
package app.cloud

import app.AppContext
import app.AppTest
import app.cloud.model.SaleCategoriesResponse
import app.repository.SearchRepository
import app.settle
import app.startApiServer
import app.util.Result
import app.util.enqueue
import app.waitFor
import com.NFQ.BaltijosDidmena.MemberShop.lt.BuildConfig
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.ConnectException
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class ApiTest : AppTest() {

    /**
     * JUnit makes a new instance per test, so each test starts its own server, stopped after it.
     */
    private val server = startApiServer()

    @After
    fun stopServer() = server.stop()

    private class Outcome(val response: Response<SaleCategoriesResponse>?, val error: Throwable?, val success: Boolean)

    /**
     * Synchronized because the callback may run on another thread than the test's reads.
     */
    private val outcomes: MutableList<Outcome> = Collections.synchronizedList(mutableListOf())

    /**
     * Enqueues the call, waits up to five seconds for a report, and requires exactly one.
     */
    private fun Call<SaleCategoriesResponse>.run(): Outcome {
        enqueue { _, response, error, success -> outcomes += Outcome(response, error, success) }
        assertTrue(waitFor { outcomes.isNotEmpty() })
        return outcomes.single()
    }

    /** The API at a base URL where the server has nothing. */
    private fun missingApi() = Retrofit.Builder().baseUrl(BuildConfig.API_BASE_URL + "missing/")
        .addConverterFactory(GsonConverterFactory.create()).build().create(Api::class.java)

    @Test
    fun enqueueReportsA2xxAnswerWithABodyAsSuccess() {
        val outcome = AppContext.api.saleCategories.run()
        assertTrue(outcome.success)
        assertEquals(4, outcome.response!!.body()!!.categories.size)
    }

    @Test
    fun enqueueReportsAnErrorAnswerWithItsResponse() {
        val outcome = missingApi().categories.run()
        // The answer comes but is an error: success is false, the response is kept with its 404
        // code, and error stays null.
        assertEquals(listOf(false, 404, null), listOf(outcome.success, outcome.response!!.code(), outcome.error))
    }

    @Test
    fun enqueueReportsAFailedCallWithItsCause() {
        // With the server stopped the call gets no answer: no response, and the connection failure
        // as the error.
        server.stop()
        val outcome = AppContext.api.categories.run()
        assertEquals(listOf(false, null), listOf(outcome.success, outcome.response))
        assertTrue(outcome.error is ConnectException)
    }

    @Test
    fun aCancelledCallReportsNothing() {
        val call = AppContext.api.categories
        call.enqueue { _, response, error, success -> outcomes += Outcome(response, error, success) }
        // Cancelled right after enqueue; settle then runs pending work, and no report may arrive.
        call.cancel()
        settle()
        assertTrue(outcomes.isEmpty())
    }

    @Test
    fun searchEmitsLoadingThenTheFilteredAnswerOrTheFailure() = runBlocking {
        val found = SearchRepository(AppContext.api).fetchSearch("Mi").toList()
        // Loading is a shared object, so it is checked by identity, and it comes first.
        assertSame(Result.Loading, found[0])
        val search = (found[1] as Result.Success).content
        assertEquals(listOf("Milk", "Mineral water", "Minced meat", "Chocolate milk"), search.suggestions!!.map { it.name })
        // Each suggestion carries the query as typed.
        assertTrue(search.suggestions!!.all { it.query == "Mi" })
        assertEquals(2, search.products!!.results!!.size)

        val missing = SearchRepository(missingApi()).fetchSearch("mi").toList()
        // An error answer becomes a Failure holding an HttpException with the status code.
        assertEquals(404, ((missing[1] as Result.Failure).exception as HttpException).code())

        server.stop()
        val failed = SearchRepository(AppContext.api).fetchSearch("mi").toList()
        // Only two emissions: Loading, then the Failure with the connection error.
        assertEquals(2, failed.size)
        assertTrue((failed[1] as Result.Failure).exception is ConnectException)
    }
}
