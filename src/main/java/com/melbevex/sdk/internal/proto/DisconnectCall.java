/*
 * Builds a hang-up message with the call id followed by custom data.
 */
package com.melbevex.sdk.internal.proto;

import java.util.Map;

public class DisconnectCall extends CallMessage{
    public DisconnectCall(String callId,  Map customData) {
        super();
        params.add(callId);
        params.add(customData);
    }
}
