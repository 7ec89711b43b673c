// Stand-in for the Google Mobile Ads SDK: told when an ad fails to load.
package com.google.android.gms.ads;

/**
 * Only the failure callback exists, unlike the SDK's AdListener, which also has loaded, opened and
 * clicked callbacks.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
