package com.beltenix.mod.models

import android.content.Context
import com.beltenix.mod.R
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Images(
    @SerializedName("titleTop")
    var titleTop: Boolean? = null,

    @SerializedName("images")
    var images: ArrayList<String> = ArrayList()
) : Serializable {

    /**
     * images must not be empty, or removeAt(0) throws.
     */
    fun getImageItemList(context: Context, numberOfBanners: Int): List<AdItem> {
        val newList = mutableListOf<AdItem>()

        // Plain string order, the same as getMainImage, so the dropped image is the main one.
        val imageItems = images
            .sortedBy { it }
            .map { ImageItem(context.getString(R.string.base_url) + it) }

        newList.addAll(imageItems)
        // Drop the first image in sorted order
        newList.removeAt(0)

        // Banner placeholders: one at the end, and one at the start when more than one is wanted
        if (numberOfBanners > 0) {
            // Example: images [c, a, b] and two banners give [banner, b, c, banner].
            if (numberOfBanners > 1) {
                newList.add(0, AdItem())
            }

            newList.add(AdItem())
        }

        return newList
    }
}
