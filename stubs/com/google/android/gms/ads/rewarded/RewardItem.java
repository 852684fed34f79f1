// Stand-in for Google Mobile Ads' RewardItem, the reward that a rewarded ad pays; the app reads nothing
// from it.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
