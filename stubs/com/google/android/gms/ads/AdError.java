// Stand-in for Google Mobile Ads' AdError, the reason an ad failed to show.
package com.google.android.gms.ads;

public class AdError {
}
