/*
 * The home screen: a horizontal list of sale categories above a web page. The view model supplies
 * progress, errors and categories as LiveData, and the categories are requested again on every
 * resume. Picking a category replaces the web fragment with that category's page and keeps its url
 * in the model, which the categories observer uses to highlight it again.
 */
package app.ui.sales

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.AppContext
import app.ui.TabActivity
import app.ui.WebViewFragment
import app.util.AppUtils
import com.NFQ.BaltijosDidmena.MemberShop.lt.R
import com.NFQ.BaltijosDidmena.MemberShop.lt.databinding.ActivitySalesBinding

/**
 * Home: the sale categories as tabs over the shop's page (the home page, the url Router.goHome
 * handed over, or the picked category's).
 */
class SalesActivity : TabActivity() {

    private lateinit var binding: ActivitySalesBinding
    private val model: SalesViewModel by viewModels(extrasProducer = ViewModelExtrasProducer(null, this))
    /**
     * Starts empty; the categories observer fills it.
     */
    private val adapter = SaleCategoriesAdapter(emptyList(), ::onCategoryClick)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySalesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupTabs(binding.tabsInclude.tabs, R.id.action_home)
        binding.saleCategories.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.saleCategories.adapter = adapter

        model.progress.observe(this) { binding.progress.visibility = if (it) View.VISIBLE else View.GONE }
        model.error.observe(this) { (response, e) -> AppUtils.showApiErrorDialog(this, response, e) }
        model.categories.observe(this) { categories ->
            adapter.categories = categories
            // Gives -1, so nothing is highlighted, when no category has the stored url. The url !=
            // null test keeps a category without a url from matching when nothing has been picked,
            // since null == null would otherwise select it.
            adapter.selectedPosition = categories.indexOfFirst { it.url != null && it.url == model.selectedCategoryUrl }
            adapter.notifyDataSetChanged()
        }
        if (savedInstanceState == null) {
            // On first creation this shows the url the router carries, or the shop's home page.
            // After re-creation the restored fragment keeps its page.
            showPage(router.url ?: AppContext.SHOP_URL)
        }
    }

    override fun onResume() {
        super.onResume()
        // The categories are requested again on each resume, for example when coming back from
        // another tab.
        model.loadCategories()
    }

    private fun onCategoryClick(position: Int) {
        adapter.selectedPosition = position
        adapter.notifyDataSetChanged()
        model.selectedCategoryUrl = adapter.categories[position].url
        // This replaces the fragment even when the same category is picked again, which loads its
        // page anew.
        showPage(model.selectedCategoryUrl)
    }

    private fun showPage(url: String?) {
        val fragment = WebViewFragment().apply { arguments = WebViewFragment.createArgs(null, url) }
        supportFragmentManager.beginTransaction().replace(R.id.container_web_view, fragment).commit()
    }
}
