/*
 * Builds a push-token registration holding the uuid, then the token. getPushToken reads index 1
 * and returns null if there are fewer than two params.
 */
package com.melbevex.sdk.internal.proto;

public class RegisterPushToken extends PushMessage {
    public RegisterPushToken(String uuid, String pushToken) {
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
