/*
 * Shows a list of categories, either passed in through arguments built by buildArgs or fetched
 * from the API when none are given. The view switches between progress, error and list states, and
 * a failed fetch shows an error message with a retry button that fetches again. Tapping a category
 * opens its URL in PageActivity. If it has no URL but has subcategories, it opens
 * CategoriesActivity with them; any other category does nothing.
 */
package app.ui.search

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.AppContext
import app.cloud.model.Category
import app.cloud.model.SaleCategoriesResponse
import app.router.command.IntentCommand
import app.ui.PageActivity
import app.util.AppUtils
import app.util.enqueue
import com.NFQ.BaltijosDidmena.MemberShop.lt.databinding.FragmentCategoriesBinding
import retrofit2.Call
import retrofit2.Response

class CategoriesFragment : Fragment() {

    private var categories: ArrayList<Category>? = null
    private lateinit var binding: FragmentCategoriesBinding
    private var call: Call<SaleCategoriesResponse>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // When the arguments hold no categories, the field stays null, which makes
            // onViewCreated fetch them.
            categories = it.getParcelableArrayList<Category>(KEY_CATEGORIES)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's own layoutInflater and no parent, so the container is not
        // used for layout params.
        binding = FragmentCategoriesBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
        // Fetched categories are kept in the field, so if the view is recreated after a fetch,
        // they are shown without another request.
        if (categories == null) {
            loadCategories()
        } else {
            drawContent()
            showContent()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a request that is still in flight once the fragment is destroyed.
        call?.cancel()
    }

    private fun setupView() = with(binding) {
        errorLayout.btnRetry.setOnClickListener {
            loadCategories()
        }

        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
    }

    private fun loadCategories() {
        showProgress()
        call = AppContext.api.categories.apply {
            enqueue(CategoriesCallback())
        }
    }

    private inner class CategoriesCallback : (Call<SaleCategoriesResponse>, Response<SaleCategoriesResponse>?, Throwable?, Boolean) -> Unit {

        override fun invoke(call: Call<SaleCategoriesResponse>, response: Response<SaleCategoriesResponse>?, e: Throwable?, success: Boolean) {
            if (success) {
                // Stores a copy in the field. drawContent reads the field through a non-null
                // assertion, so it must be set before drawContent runs.
                categories = ArrayList(response!!.body()!!.categories)
                drawContent()
                showContent()
            } else {
                // The message comes from AppUtils, which is given both the response and the
                // exception; either of them may be null.
                binding.errorLayout.textError.text = AppUtils.getApiErrorMessage(requireContext(), response, e)
                showError()
            }
        }
    }

    private fun drawContent() {
        // A new adapter is built on every draw rather than updating the old one.
        binding.recyclerView.adapter = CategoriesAdapter(categories!!, ::categoryOnClick)
    }

    private fun showProgress() = with(binding) {
        progressLayout.visibility = View.VISIBLE
        errorLayout.root.visibility = View.GONE
        recyclerView.visibility = View.GONE
    }

    private fun showError() = with(binding) {
        progressLayout.visibility = View.GONE
        errorLayout.root.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }

    private fun showContent() = with(binding) {
        progressLayout.visibility = View.GONE
        errorLayout.root.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
    }

    internal fun categoryOnClick(category: Category) {
        if (category.url != null) {
            Intent(activity, PageActivity::class.java).putExtra(IntentCommand.EXTRA_URL, category.url)
                    .let { requireActivity().startActivity(it) }
        } else if (!category.categories.isNullOrEmpty()) {
            Intent(activity, CategoriesActivity::class.java)
                    .putExtras(CategoriesActivity.buildArgs(category.title, ArrayList(category.categories)))
                    .let { requireActivity().startActivity(it) }
        }
    }

    companion object {
        private const val KEY_CATEGORIES = "categories"

        fun buildArgs(categories: List<Category>) = Bundle().apply {
            // Copies into an ArrayList because Bundle stores parcelable lists only as ArrayList.
            putParcelableArrayList(KEY_CATEGORIES, ArrayList(categories))
        }
    }
}
