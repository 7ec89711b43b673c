// Stand-in for the Google Mobile Ads SDK: the error an ad reports when it can't be shown.
package com.google.android.gms.ads;

/**
 * Has no code, message or domain, unlike the SDK's AdError.
 */
public class AdError {
}
