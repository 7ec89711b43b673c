/*
 * Shows a fixed list of ten mod categories in a RecyclerView and keeps one of them marked as
 * checked. The list is built once when the adapter is created, with only the first entry checked,
 * and selectPosition starts at 0 to match it. Each bind writes the capitalized title, loads the
 * gradient background with Glide and styles the row by its checked flag. A tap moves the check to
 * that row, redraws the old and new rows, reports the choice to the listener and saves the
 * category's showAds flag through SharedPreferencesController.
 */
package com.beltenix.mod.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.beltenix.mod.R
import com.beltenix.mod.models.ModsCategory
import com.mivobex.controller.SharedPreferencesController

import java.util.Locale

class ModsCategoriesAdapter(val categoryClickListener: ModsCategoryClickListener) :
    RecyclerView.Adapter<ModsCategoriesAdapter.CategoriesViewHolder>() {
    /**
     * Built once in the property initializer; nothing here adds or removes entries, so
     * getItemCount stays at ten.
     */
    private val categories: MutableList<ModsCategory> = getAllCategories()
    /**
     * Index of the checked row. It must start at the index of the entry created as checked, or the
     * first tap would uncheck the wrong row and leave two rows checked.
     */
    private var selectPosition = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoriesViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)
        return CategoriesViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoriesViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    private fun getAllCategories(): MutableList<ModsCategory> {
        val categories: MutableList<ModsCategory> = ArrayList()
        // The order of these calls fixes the position that is passed to the listener for each
        // category.
        categories.add(ModsCategory("monsters", R.drawable.gradient_teal, true, true))
        categories.add(ModsCategory("aliens", R.drawable.gradient_purple, false, true))
        categories.add(ModsCategory("weapon", R.drawable.gradient_orange, false, true))
        categories.add(ModsCategory("hero", R.drawable.gradient_yellow, false, true))
        categories.add(ModsCategory("space", R.drawable.gradient_coral, false, true))
        categories.add(ModsCategory("cartoons", R.drawable.gradient_rose, false, true))
        categories.add(ModsCategory("from games", R.drawable.gradient_green, false, true))
        categories.add(ModsCategory("general", R.drawable.gradient_coral, false, true))
        categories.add(ModsCategory("war", R.drawable.gradient_orange, false, true))
        categories.add(ModsCategory("buildings", R.drawable.gradient_pink, false, true))
        return categories
    }

    inner class CategoriesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvCategoryTitle: TextView = itemView.findViewById(R.id.tv_category_title)
        private val ivCategoryBackground: ImageView = itemView.findViewById(R.id.iv_background)
        private val ivCategoryForeground: ImageView = itemView.findViewById(R.id.iv_foreground)
        private lateinit var category: ModsCategory
        private var pos: Int = 0

        fun bind(position: Int) {
            // pos and category are kept in the holder so the click listener set below reads the
            // values from the latest bind, because a recycled holder is rebound to other
            // positions.
            pos = position
            category = categories[pos]
            var cat = category.title
            // Capitalizes only the first character, using the root locale, so "from games" becomes
            // "From games". An empty title stays empty.
            cat = if (cat.isNotEmpty()) {
                cat.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }
            } else ""
            tvCategoryTitle.text = cat
            Glide.with(itemView.context).load(category.background).into(ivCategoryBackground)

            // Both branches set the text color and the overlay visibility, so a recycled view
            // never keeps the look of the row it showed before.
            if (category.checked) {
                tvCategoryTitle.setTextColor(itemView.context.resources.getColor(R.color.black))
                ivCategoryForeground.visibility = View.VISIBLE
            } else {
                tvCategoryTitle.setTextColor(itemView.context.resources.getColor(R.color.gray_light))
                ivCategoryForeground.visibility = View.GONE
            }

            // The listener is replaced on every bind. The selection moves first, and the
            // category's showAds value is saved afterwards.
            itemView.setOnClickListener {
                toggleCheckedCategory(category, pos)
                val sharedPreferencesController = SharedPreferencesController(itemView.context)
                sharedPreferencesController.setShowAds(category.showAds)
            }
        }

        // Moves the single selection to the tapped category, then notifies the listener
        private fun toggleCheckedCategory(category: ModsCategory, position: Int) {
            // Tapping the row that is already checked skips the redraw, but the listener below is
            // still told.
            if (!category.checked) {
                // The old row is unchecked and redrawn before selectPosition changes, so both the
                // old and the new position get notifyItemChanged.
                categories[selectPosition].checked = false
                notifyItemChanged(selectPosition)

                category.checked = true
                selectPosition = position
                notifyItemChanged(selectPosition)
            }
            categoryClickListener.onClickCategory(category, position)
        }
    }
}
