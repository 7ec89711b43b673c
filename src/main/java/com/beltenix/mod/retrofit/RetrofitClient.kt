/*
 * Builds the Api on the first getInstance call, from the base_url string resource with Gson
 * conversion; later calls on the same object reuse it, but each new RetrofitClient builds its own.
 */
package com.beltenix.mod.retrofit

import android.content.Context
import com.beltenix.mod.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitClient {
    private var instance: Api? = null


    fun getInstance(context: Context): Api {
        if (instance == null)
            instance = Retrofit.Builder()
                .baseUrl(context.getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api::class.java)
        return instance!!
    }
}
