/*
 * Handles the result of a sale-categories request for SalesViewModel. On success it publishes the
 * categories and records that a request succeeded; failures are reported only when progress and
 * errors are being shown.
 */
package app.ui.sales

import app.cloud.model.SaleCategoriesResponse
import retrofit2.Call
import retrofit2.Response

internal class LoadCategoriesCallback(
        private val showProgressAndError: Boolean, private val model: SalesViewModel
) : (Call<SaleCategoriesResponse>, Response<SaleCategoriesResponse>?, Throwable?, Boolean) -> Unit {

    override fun invoke(call: Call<SaleCategoriesResponse>, response: Response<SaleCategoriesResponse>?, e: Throwable?, success: Boolean) {
        if (showProgressAndError) model.progress.value = false
        if (success) {
            model.categories.value = response!!.body()!!.categories
            // Once this flag is set, later loadCategories calls skip the progress and error
            // display.
            model.successfulRequestWasMade = true
        } else if (showProgressAndError) {
            model.error.value = response to e
        }
    }

}
