/*
 * Holds sale-category state as LiveData and runs one categories request at a time. loadCategories
 * cancels any pending call before enqueueing a new one with LoadCategoriesCallback, which writes
 * back into progress, error and categories. onCleared cancels the pending call.
 */
package app.ui.sales

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.AppContext
import app.cloud.model.Category
import app.cloud.model.SaleCategoriesResponse
import app.util.enqueue
import retrofit2.Call
import retrofit2.Response

class SalesViewModel : ViewModel() {

    val progress = MutableLiveData<Boolean>()
    val error = MutableLiveData<Pair<Response<*>?, Throwable?>>()
    val categories = MutableLiveData<List<Category>>()
    var selectedCategoryUrl: String? = null
    var successfulRequestWasMade = false
    private var call: Call<SaleCategoriesResponse>? = null

    fun loadCategories() {
        // Until a request has succeeded, loads show progress and errors; after that they refresh
        // silently.
        val showProgressAndError = !successfulRequestWasMade
        if (showProgressAndError) progress.value = true
        call?.cancel()
        call = AppContext.api.saleCategories.also { it.enqueue(LoadCategoriesCallback(showProgressAndError, this)) }
    }

    override fun onCleared() {
        call?.cancel()
        super.onCleared()
    }
}
