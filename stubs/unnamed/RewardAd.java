// Stand-in for a rewarded ad of the ads SDK: every load succeeds, and showing the ad reports it shown,
// pays the reward to the listener and reports it dismissed.
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class RewardAd {
    public interface RewardListener {
        void onUserEarnedReward(AdReward reward);
    }

    private FullScreenContentCallback contentCallback;

    public static void load(Context context, String adUnitId, AdRequest request, RewardAdLoadCallback loadCallback) {
        loadCallback.onAdLoaded(new RewardAd());
    }

    public void setContentCallback(FullScreenContentCallback contentCallback) {
        this.contentCallback = contentCallback;
    }

    public void show(Activity activity, RewardListener listener) {
        if (contentCallback != null) {
            contentCallback.onAdShowedFullScreenContent();
        }
        listener.onUserEarnedReward(new AdReward());
        if (contentCallback != null) {
            contentCallback.onAdDismissedFullScreenContent();
        }
    }
}
