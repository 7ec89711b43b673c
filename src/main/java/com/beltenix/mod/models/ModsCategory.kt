/*
 * Serializable category holder with no behaviour and no Gson mapping; every field is a mutable
 * var.
 */
package com.beltenix.mod.models

import java.io.Serializable

class ModsCategory(
    var title: String,
    var background: Int,
    var checked: Boolean,
    var showAds: Boolean
) : Serializable {
}
