/*
 * Reads new OAuth credentials from a nested map. Params index 0 holds a map whose "OAuth" entry
 * holds accessToken, refreshToken and their expiry numbers.
 */
package com.melbevex.sdk.internal.proto;

import java.util.Map;

public class RefreshOauthTokenSuccessful extends BaseMessage {

    private Map<String, Object> getOAuthMap() {
        Map<String, Object> firstMap = (Map<String, Object>) params.get(0);
        return (Map<String, Object>) firstMap.get("OAuth");
    }

    public int getAccessExpire() {
        // Expiry values arrive as Double from Gson and are truncated, so 3600.0 gives 3600.
        return ((Double) getOAuthMap().get("accessExpire")).intValue();
    }

    public String getAccessToken() {
        return (String) getOAuthMap().get("accessToken");
    }

    public int getRefreshExpire() {
        return ((Double) getOAuthMap().get("refreshExpire")).intValue();
    }

    public String getRefreshToken() {
        return (String) getOAuthMap().get("refreshToken");
    }
}
