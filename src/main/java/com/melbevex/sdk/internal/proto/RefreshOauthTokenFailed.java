/*
 * Reads the status code from index 0, a Gson Double truncated to int.
 */
package com.melbevex.sdk.internal.proto;

public class RefreshOauthTokenFailed extends BaseMessage {
    public int getStatusCode() {
        return ((Double)params.get(0)).intValue();
    }
}
