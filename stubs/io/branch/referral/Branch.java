// Stand-in for the Branch deep-link/attribution SDK (not served): a session starts with no referral
// link, so the listener is told there was none.
package io.branch.referral;

import android.app.Activity;
import android.net.Uri;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

public class Branch {
    private static final Branch INSTANCE = new Branch();

    public interface BranchUniversalReferralInitListener {
        void onInitFinished(BranchUniversalObject branchUniversalObject, LinkProperties linkProperties, BranchError error);
    }

    public static Branch getInstance() {
        return INSTANCE;
    }

    public boolean initSession(BranchUniversalReferralInitListener callback, Uri data, Activity activity) {
        if (callback != null)
            callback.onInitFinished(null, null, null);
        return true;
    }

    public void logout() {
    }
}
