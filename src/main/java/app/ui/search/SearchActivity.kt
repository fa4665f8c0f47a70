/*
 * The search tab. Each text change clears the model's state, then shows the catalogue fragment for
 * a blank query, or hides it and asks the model for suggestions. One observer of the model's state
 * fills the suggestion list and shows or hides the error text. Tapping a suggestion opens its url
 * in a PageActivity.
 */
package app.ui.search

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import app.AppContext
import app.cloud.model.Search
import app.repository.SearchRepository
import app.router.command.IntentCommand
import app.ui.PageActivity
import app.ui.TabActivity
import app.util.AppUtils
import com.NFQ.BaltijosDidmena.MemberShop.lt.R
import com.NFQ.BaltijosDidmena.MemberShop.lt.databinding.ActivitySearchBinding

/**
 * Search: suggestions for the typed query, or the catalogue while there is none. A query handed
 * in IntentCommand.EXTRA_URL (Router.openSearch) is searched at once.
 */
class SearchActivity : TabActivity() {

    private lateinit var binding: ActivitySearchBinding
    /**
     * The factory builds the model around a SearchRepository on the shared Api. viewModels keeps
     * the same model across re-creation of the screen.
     */
    private val model: SearchViewModel by viewModels { SearchViewModel.Factory(SearchRepository(AppContext.api)) }
    private val adapter = SuggestionAdapter(::openSuggestion)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupTabs(binding.tabsInclude.tabs, R.id.action_search)
        binding.suggestions.layoutManager = LinearLayoutManager(this)
        binding.suggestions.adapter = adapter
        if (savedInstanceState == null) {
            // The catalogue fragment is added on first creation only; afterwards the fragment
            // manager restores it.
            supportFragmentManager.beginTransaction().replace(R.id.container_categories, CategoriesFragment()).commit()
        }

        model.state.observe(this) { state ->
            adapter.setSuggestions(state.suggestions)
            binding.searchError.text = state.error?.let { AppUtils.getApiErrorMessage(this, null, it) }
            binding.searchError.visibility = if (state.error != null) View.VISIBLE else View.GONE
        }
        // The listener is attached before the handed-in query is set below, so that setText
        // triggers the search at once.
        binding.query.doAfterTextChanged { search(it.toString()) }
        if (savedInstanceState == null) {
            // This is done only on first creation, so a re-created screen does not overwrite the
            // query with the intent's.
            intent.getStringExtra(IntentCommand.EXTRA_URL)?.let { binding.query.setText(it) }
        }
    }

    private fun search(query: String) {
        // Each query starts from a clear state, so an earlier error does not stay.
        model.clearState()
        // isBlank treats whitespace-only text such as "  " as no query, so the catalogue shows.
        val showCatalogue = query.isBlank()
        binding.suggestions.visibility = if (showCatalogue) View.GONE else View.VISIBLE
        binding.containerCategories.visibility = if (showCatalogue) View.VISIBLE else View.GONE
        if (!showCatalogue) model.fetchSearch(query)
    }

    private fun openSuggestion(suggestion: Search.Suggestion) {
        startActivity(Intent(this, PageActivity::class.java).putExtra(IntentCommand.EXTRA_URL, suggestion.url))
    }
}
