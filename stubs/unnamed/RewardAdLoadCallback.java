// Stand-in for the ads SDK's load callback of a rewarded ad.
package unnamed;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardAdLoadCallback {
    public void onAdLoaded(Object loadedAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
