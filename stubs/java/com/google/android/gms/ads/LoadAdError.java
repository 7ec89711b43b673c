// Stand-in for the Google Mobile Ads SDK: the error every load reports, as no ad is ever served.
package com.google.android.gms.ads;

/**
 * Carries no response info, unlike the SDK's LoadAdError.
 */
public class LoadAdError extends AdError {
}
