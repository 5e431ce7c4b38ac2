/*
 * Builds a token-refresh request with the refresh token, then custom data.
 */
package com.melbevex.sdk.internal.proto;

import java.util.Map;

public class RefreshOauthToken extends BaseMessage {
    public RefreshOauthToken(String refreshToken, Map<String, String> customData) {
        super();
        params.add(refreshToken);
        params.add(customData);
    }
}
