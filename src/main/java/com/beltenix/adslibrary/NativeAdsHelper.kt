/*
 * Starts loading one native ad as soon as it is constructed and binds it to the given template
 * view with default styling.
 */
package com.beltenix.adslibrary

import android.content.Context
import com.beltenix.adslibrary.nativetemplates.NativeTemplateStyle
import com.beltenix.adslibrary.nativetemplates.TemplateView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.LoadAdError

class NativeAdsHelper(context: Context, nativeTemplateView: TemplateView) : BaseAdsHelper() {
    init {
        val adLoader = AdLoader.Builder(context, context.getString(R.string.gnt_ads_native))
            .forNativeAd { nativeAd ->
                val styles: NativeTemplateStyle = NativeTemplateStyle.Builder().build()
                // Runs for each delivered ad; the styles are applied first and the ad is bound
                // after them.
                nativeTemplateView.setStyles(styles)
                nativeTemplateView.setNativeAd(nativeAd)
            }
            .withAdListener(object : AdListener() {
                // A failed load is ignored, leaving the template view as it was.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                }
            })
            .build()

        adLoader.loadAd(adRequest)
    }
}
