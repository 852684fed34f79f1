// Stand-in for the consent SDK's entry point: there is never a consent form to show.
package unnamed;

import android.app.Activity;
import android.content.Context;

public class ConsentPlatform {
    public interface OnFormDismissed {
        void onConsentFormDismissed(ConsentFormError error);
    }

    public static ConsentInfo getConsentInfo(Context context) {
        return new ConsentInfo();
    }

    public static void loadAndShowFormIfRequired(Activity activity, OnFormDismissed onDismissed) {
        onDismissed.onConsentFormDismissed(null);
    }
}
