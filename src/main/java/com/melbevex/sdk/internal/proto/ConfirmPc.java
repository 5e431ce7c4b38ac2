/*
 * Message carrying a call id followed by a peer-connection id.
 */
package com.melbevex.sdk.internal.proto;

public class ConfirmPc extends BaseMessage {
    public ConfirmPc(String callId, String pcId) {
        super();
        params.add(callId);
        params.add(pcId);
    }
}
