/*
 * Gson-mapped mod record that can also be an AdItem list entry, and that derives a display title
 * and a main image URL from its fields.
 */
package com.beltenix.mod.models

import android.content.Context
import com.beltenix.mod.R
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Mod(
    @SerializedName("id")
    var id: Int? = null,

    @SerializedName("images")
    var images: Images,

    @SerializedName("modFiles")
    var modFiles: ArrayList<ModFiles> = ArrayList(),

    @SerializedName("title")
    var title: String
) : AdItem(), Serializable {

    // Second "-"-separated part of the title, or the whole title if it has no "-"
    fun getTitleFormat(): String {
        return try {
            // Example: "Pack-Forest-v2" splits into three parts and yields "Forest".
            title.split("-")[1]
        }catch (e: IndexOutOfBoundsException) {
            title
        }
    }

    fun getMainImage(context: Context): String {
        val images = this.images.images.sortedBy { it }
        // Picks the lexicographically smallest image name, the same one getImageItemList drops
        // from its list; an empty images list throws here.
        return context.getString(R.string.base_url) + images.get(0)
    }
}
