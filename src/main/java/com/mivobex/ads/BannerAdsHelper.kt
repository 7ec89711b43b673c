/*
 * Starts loading the banner as soon as it is constructed, using the inherited adRequest.
 */
package com.mivobex.ads

import com.beltenix.adslibrary.BaseAdsHelper
import com.google.android.gms.ads.AdView

class BannerAdsHelper(bannerAdView: AdView) : BaseAdsHelper() {
    init {
        bannerAdView.loadAd(adRequest)
    }
}
