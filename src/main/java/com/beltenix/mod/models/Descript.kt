/*
 * Gson-mapped holder for one mutable text value read from "descript".
 */
package com.beltenix.mod.models

import com.google.gson.annotations.SerializedName

data class Descript(
    @SerializedName("descript")
    var descript: String
)
