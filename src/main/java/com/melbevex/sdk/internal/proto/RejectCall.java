/*
 * Builds a reject message of call id, declined flag, then custom data only if non-null, giving two
 * or three params.
 */
package com.melbevex.sdk.internal.proto;

import java.util.Map;

public class RejectCall extends CallMessage {
    public RejectCall(String callId, boolean declined, Map customData) {
        super();
        params.add(callId);
        params.add(declined);

        if(customData != null) {
            params.add(customData);
        }
    }
}
