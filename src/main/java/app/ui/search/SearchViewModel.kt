/*
 * Keeps the search screen's state in LiveData and updates it from the repository's flow of
 * results. fetchSearch starts a coroutine on the injected dispatcher, collects each Result and
 * posts a copy of the current SearchState for it, while clearState puts the defaults back. Factory
 * builds the view model and uses the IO dispatcher unless told otherwise.
 */
package app.ui.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import app.cloud.model.Search
import app.repository.SearchRepository
import app.util.Result

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SearchViewModel(
    private val searchRepository: SearchRepository,
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {

    private val _state = MutableLiveData(SearchState())
    val state: LiveData<SearchState> = _state

    /**
     * Fetch search data with given query
     */
    fun fetchSearch(query: String) {
        // The block may run off the main thread, so updates go through postValue. Each call starts
        // its own collector, and an earlier one keeps running.
        viewModelScope.launch(dispatcher) {
            searchRepository.fetchSearch(query).collect {
                // isLoading is true only while Loading is emitted; a result clears it in the same
                // posted state, as a second postValue would copy a value not yet applied.
                val state = _state.value?.copy(isLoading = it is Result.Loading)
                // Fields that an emission does not set keep their old values. For example, an
                // error from a Failure stays in the state after a later Success until clearState
                // is called.
                when (it) {
                    is Result.Loading -> _state.postValue(state)
                    is Result.Failure -> _state.postValue(state?.copy(error = it.exception))
                    is Result.Success -> _state.postValue(
                        state?.copy(
                        products = it.content.products?.results ?: emptyList(),
                        suggestions = it.content.suggestions ?: emptyList())
                    )
                }
            }
        }
    }

    /**
     * Clear state
     */
    fun clearState() {
        // This assigns the value directly, which LiveData only allows on the main thread.
        _state.value = SearchState()
    }

    /**
     * SearchViewModel factory
     */
    class Factory(
        private val searchRepository: SearchRepository,
        private val dispatcher: CoroutineDispatcher = Dispatchers.IO
    ) :
        ViewModelProvider.Factory {
        /**
         * The factory ignores modelClass and always returns a SearchViewModel, which is why the
         * cast is unchecked.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return SearchViewModel(searchRepository, dispatcher) as T
        }
    }

    /**
     * SearchState
     */
    data class SearchState(
        val isLoading: Boolean = false,
        val error: Exception? = null,
        val suggestions: List<Search.Suggestion> = emptyList(),
        val products: List<Search.Products.Result> = emptyList()
    )
}
