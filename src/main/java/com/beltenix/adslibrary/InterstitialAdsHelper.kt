/*
 * Loads one full-screen interstitial ad and shows it before the caller moves on.
 * loadInterstitialAd must be called before showInterstitialAd can show anything; it stores the ad,
 * attaches fullScreenContentCallback to it and reports loading through loadProgress. Showing is
 * skipped when ads are off or none is loaded. After an ad closes or fails to show, the stored ad
 * is dropped and another load begins.
 */
package com.beltenix.adslibrary

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class InterstitialAdsHelper(
    val activity: Activity,
    val goToCallback: GoToCallback?,
    val isShowAds: Boolean
    ) : BaseAdsHelper() {
    /**
     * Null while loading, after a failed load and after each shown ad, so the same ad is never
     * shown twice.
     */
    private var mInterstitialAd: InterstitialAd? = null
    val loadProgress = MutableLiveData<Boolean>()

    fun loadInterstitialAd(context: Context) {
        // Posted true here and false in either load callback, so observers see loading end on
        // success or failure.
        loadProgress.postValue(true)
        InterstitialAd.load(
            activity,
            context.getString(R.string.gnt_ads_interstitial),
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    mInterstitialAd = null
                    loadProgress.postValue(false)
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                    // Without this the dismiss and failure hooks below would never run, and
                    // navigation would not continue after the ad.
                    mInterstitialAd?.fullScreenContentCallback = fullScreenContentCallback
                    loadProgress.postValue(false)
                }
            })
    }

    fun showInterstitialAd() {
        // With ads off, or no loaded ad (still loading or failed), navigation continues at once
        // instead of waiting.
        if (isShowAds && mInterstitialAd != null) {
            mInterstitialAd?.show(activity)
        } else {
            goToCallback?.goToNext()
        }
    }

    // After the ad closes or fails to show, continue and preload the next ad
    val fullScreenContentCallback: FullScreenContentCallback = object : FullScreenContentCallback() {
        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            mInterstitialAd = null
            goToCallback?.goToNext()
            loadInterstitialAd(activity)
        }

        override fun onAdDismissedFullScreenContent() {
            mInterstitialAd = null
            goToCallback?.goToNext()
            loadInterstitialAd(activity)
        }

        override fun onAdShowedFullScreenContent() {}

        override fun onAdClicked() {
        }

        override fun onAdImpression() {
        }
    }

    fun loadProgressLiveData(): LiveData<Boolean> {
        return loadProgress
    }
}
