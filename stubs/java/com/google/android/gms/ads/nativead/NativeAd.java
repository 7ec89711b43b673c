// Stand-in for the Google Mobile Ads SDK: a native ad, which is never served here.
package com.google.android.gms.ads.nativead;

/**
 * Has no assets or destroy method, unlike the SDK's NativeAd.
 */
public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
