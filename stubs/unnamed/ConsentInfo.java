// Stand-in for the consent SDK's consent information: an update answers later on the main thread, as
// the SDK does after asking its server, and always finds that no consent form is required, so ads may
// be requested from then on.
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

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
        new Handler(Looper.getMainLooper()).post(() -> {
            canRequestAds = true;
            onSuccess.onConsentInfoUpdated();
        });
    }

    public boolean canRequestAds() {
        return canRequestAds;
    }
}
