/*
 * Builds a push-token removal holding the uuid, then the token. getPushToken reads index 1 and
 * returns null if there are fewer than two params.
 */
package com.melbevex.sdk.internal.proto;

public class UnregisterPushToken extends PushMessage {
    public UnregisterPushToken(String uuid, String pushToken) {
        super();
        params.add(uuid);
        params.add(pushToken);
    }

    @Override
    public String getPushToken() {
        if (params.size() > 1) {
            return (String) params.get(1);
        } else {
            return null;
        }
    }
}
