/*
 * Lists categories as plain text rows and passes the tapped Category, not its position, to
 * onClick. The list is fixed at construction, and each bind sets the title and a click listener on
 * the whole row.
 */
package app.ui.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.cloud.model.Category
import com.NFQ.BaltijosDidmena.MemberShop.lt.databinding.ItemCategoryBinding

internal class CategoriesAdapter(
        val categories: List<Category>,
        private val onClick: (Category) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = categories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                .root
                .run { CategoryViewHolder(this) }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as CategoryViewHolder).bind(categories[position], onClick)
    }

    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = ItemCategoryBinding.bind(itemView)

        fun bind(data: Category, onClick: (Category) -> Unit) = with(binding) {
            // The listener captures the bound Category. A recycled view gets a new listener on
            // each bind, so it never reports the previous item.
            root.setOnClickListener { onClick(data) }
            text.text = data.title
        }
    }

}
