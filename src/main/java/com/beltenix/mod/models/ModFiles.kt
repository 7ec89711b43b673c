/*
 * Gson-mapped named group of file paths for a mod, turning the first path into a full URL.
 */
package com.beltenix.mod.models

import android.content.Context
import com.beltenix.mod.R
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ModFiles(
    @SerializedName("type")
    val type: String?,

    @SerializedName("name")
    val name: String,

    @SerializedName("files")
    val files: List<String>
) : Serializable {

    fun getUrl(context: Context): String {
        // Only the first path is used, and an empty files list throws IndexOutOfBoundsException.
        return context.getString(R.string.base_url) + files[0]
    }
}
