// Stand-in for the consent SDK's consent information: an update always finds that no consent form
// is required, and ads may be requested from then on.
package unnamed;

import android.app.Activity;

public class ConsentInfo {
    public interface OnUpdateSuccess {
        void onConsentInfoUpdated();
    }

    public interface OnUpdateFailure {
        void onConsentInfoUpdateFailed(ConsentFormError error);
    }

    private boolean canRequestAds;

    public void requestUpdate(Activity activity, ConsentRequestParams params, OnUpdateSuccess onSuccess,
                              OnUpdateFailure onFailure) {
        canRequestAds = true;
        onSuccess.onConsentInfoUpdated();
    }

    public boolean canRequestAds() {
        return canRequestAds;
    }
}
