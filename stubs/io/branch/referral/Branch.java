// Stand-in for the Branch deep-link/attribution SDK (not served): a session hands on the link it was
// opened with, its query parameters as the link's metadata (e.g. ?nick=<referrer>&referrer=<source>);
// a session opened without a link, or with one that carries no data, is told there was none.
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
        BranchUniversalObject link = null;
        if (data != null && data.isHierarchical() && !data.getQueryParameterNames().isEmpty()) {
            link = new BranchUniversalObject();
            for (String key : data.getQueryParameterNames())
                link.getMetadata().put(key, data.getQueryParameter(key));
        }
        if (callback != null)
            callback.onInitFinished(link, link != null ? new LinkProperties() : null, null);
        return true;
    }

    public void logout() {
    }
}
