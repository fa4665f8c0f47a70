/*
 * Shows sale categories as rows in a RecyclerView and reports taps by row position. The adapter
 * holds the list and the selected position. Each bind compares the two to pick bold text, text
 * color and background, and passes the position to onClick through a listener set on the title.
 * Changing categories or selectedPosition does nothing on screen until the caller notifies the
 * adapter.
 */
package app.ui.sales

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.cloud.model.Category
import com.NFQ.BaltijosDidmena.MemberShop.lt.R
import com.NFQ.BaltijosDidmena.MemberShop.lt.databinding.ItemSaleCategoryBinding

internal class SaleCategoriesAdapter(
        var categories: List<Category>,
        private val onClick: (position: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * NO_POSITION matches no position, so no tab is highlighted. A new value takes effect only when
     * the affected rows are rebound.
     */
    var selectedPosition: Int = RecyclerView.NO_POSITION

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = ItemSaleCategoryBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
            .root
            .run { ViewHolder(this) }

    override fun getItemCount(): Int = categories.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Selection is by index, so after categories is replaced, the same index highlights
        // whichever row now sits there.
        val isSelected = selectedPosition == position
        (holder as ViewHolder).bind(position, categories[position], isSelected, onClick)
    }

    private class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val binding = ItemSaleCategoryBinding.bind(itemView)

        fun bind(position: Int, category: Category, isSelected: Boolean, onClick: (Int) -> Unit) {
            with(binding.textTitle) {
                // The title is wrapped in b tags and passed through Html.fromHtml, so any markup
                // characters in the title itself are also interpreted.
                val title = if (isSelected) "<b>${category.title}</b>" else category.title
                text = Html.fromHtml(title)
                val color = if (isSelected) R.color.sale_category_text_selected
                else R.color.sale_category_text_unselected
                setTextColor(itemView.context.getColor(color))
                setBackgroundResource(if (isSelected) R.drawable.bg_sale_category_selected
                else R.drawable.bg_sale_category_unselected)
                // The listener captures the position at bind time, so a row that moves without
                // being rebound reports its old index.
                setOnClickListener { onClick(position) }
            }
        }
    }

}
