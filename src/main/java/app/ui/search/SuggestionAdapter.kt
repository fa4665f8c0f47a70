/*
 * Shows search suggestions in a RecyclerView. Each row renders the suggestion's name as HTML with
 * the query part in bold, and a tap hands that suggestion to the onClick callback. setSuggestions
 * replaces the whole list, and onBindViewHolder passes the item at each position, along with the
 * callback, to its view holder.
 */
package app.ui.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import app.cloud.model.Search
import app.util.HtmlBoldTagWrapper

import com.NFQ.BaltijosDidmena.MemberShop.lt.databinding.ItemCategoryBinding

class SuggestionAdapter(val onClick: (Search.Suggestion) -> Unit) :
    RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder>() {

    private var suggestions: List<Search.Suggestion> = emptyList()

    /**
     * Assign search suggestions and notify data set changed.
     */
    fun setSuggestions(list: List<Search.Suggestion>) {
        suggestions = list
        // Every row is rebound because no diff is made between the old list and the new one.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder {
        // The layout is inflated against the parent so it gets layout params, but it is not
        // attached, since RecyclerView attaches rows itself. The holder binds to this root again.
        return SuggestionViewHolder(
            ItemCategoryBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            ).root
        )
    }

    override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) {
        holder.bind(suggestions[position], onClick)
    }

    override fun getItemCount(): Int = suggestions.size

    /**
     * ViewHolder for search suggestion
     */
    class SuggestionViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val binding = ItemCategoryBinding.bind(itemView)

        fun bind(data: Search.Suggestion, onClick: (Search.Suggestion) -> Unit) = with(binding.root) {
            // A null name becomes an empty string, so the wrapper always receives text.
            binding.text.text = HtmlCompat.fromHtml(HtmlBoldTagWrapper().wrap(data.name ?: "", query =  data.query), HtmlCompat.FROM_HTML_MODE_COMPACT) // Wrap sub text in <b/> tags to display bold query
            // The listener is replaced on each bind, so a recycled row reports the item it
            // currently shows.
            setOnClickListener {
                onClick.invoke(data)
            }
        }
    }
}
