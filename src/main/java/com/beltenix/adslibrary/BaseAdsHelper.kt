/*
 * Gives every ad helper one shared ad request, built when the helper is created.
 */
package com.beltenix.adslibrary

import com.google.android.gms.ads.AdRequest

open class BaseAdsHelper {
    val adRequest = AdRequest.Builder().build()
}
