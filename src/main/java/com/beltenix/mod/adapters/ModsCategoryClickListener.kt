/*
 * Callback through which the categories adapter reports a tapped category and its position.
 */
package com.beltenix.mod.adapters

import com.beltenix.mod.models.ModsCategory

public interface ModsCategoryClickListener {
    fun onClickCategory(category: ModsCategory, position: Int)
}
