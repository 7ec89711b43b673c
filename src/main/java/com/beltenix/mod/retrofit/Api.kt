/*
 * Retrofit endpoints resolved against the base URL: getMods fetches a category's mod list, and
 * getDescription fetches one mod's text, e.g. files/maps/descripts/castle/en.json.
 */
package com.beltenix.mod.retrofit

import com.beltenix.mod.models.Descript
import com.beltenix.mod.models.Mod
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface Api {

    @GET("files/{category}/all_mods.json")
    fun getMods(@Path("category") category: String): Call<List<Mod>>

    @GET("files/{category}/descripts/{modName}/{lang}.json")
    fun getDescription(
        @Path("category") category: String,
        @Path("modName") modName: String,
        @Path("lang") lang: String
    ): Call<Descript>

}
