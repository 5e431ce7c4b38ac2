/*
 * Builds a login request whose params are the username, the hash, then custom data, in that order.
 */
package com.melbevex.sdk.internal.proto;

import java.util.Map;

public class LoginUsingOneTimeKey extends BaseMessage {
    public LoginUsingOneTimeKey(String username, String hash, Map<String, String> customData) {
        super();
        params.add(username);
        params.add(hash);
        params.add(customData);
    }
}
