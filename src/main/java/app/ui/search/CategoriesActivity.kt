/*
 * Shows a category's subcategories under the search tab. The title and the parcelled list arrive
 * as intent extras under the keys that buildArgs writes. The list is passed on to a
 * CategoriesFragment, which is added once.
 */
package app.ui.search

import android.os.Bundle
import app.cloud.model.Category
import app.ui.TabActivity
import com.NFQ.BaltijosDidmena.MemberShop.lt.R
import com.NFQ.BaltijosDidmena.MemberShop.lt.databinding.ActivityCategoriesBinding

/**
 * A category's subcategories, under its title.
 */
class CategoriesActivity : TabActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityCategoriesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupTabs(binding.tabsInclude.tabs, R.id.action_search)
        binding.toolbarInclude.toolbar.title = intent.getStringExtra(KEY_TITLE)
        if (savedInstanceState == null) {
            // With the extra missing, orEmpty gives an empty list, so the fragment still gets
            // arguments.
            val categories = intent.getParcelableArrayListExtra<Category>(KEY_CATEGORIES).orEmpty()
            val fragment = CategoriesFragment().apply { arguments = CategoriesFragment.buildArgs(categories) }
            supportFragmentManager.beginTransaction().replace(R.id.container_categories, fragment).commit()
        }
    }

    companion object {
        private const val KEY_TITLE = "CategoriesActivity.KEY_TITLE"
        private const val KEY_CATEGORIES = "CategoriesActivity.KEY_CATEGORIES"

        /**
         * The Bundle is meant for Intent.putExtras, since onCreate reads the same keys back as
         * intent extras. Each Category parcels its own subtree.
         */
        fun buildArgs(title: String?, categories: ArrayList<Category>) = Bundle().apply {
            putString(KEY_TITLE, title)
            putParcelableArrayList(KEY_CATEGORIES, categories)
        }
    }
}
