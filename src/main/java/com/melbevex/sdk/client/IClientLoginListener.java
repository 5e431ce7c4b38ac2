package com.melbevex.sdk.client;


/**
 * A callback interface for handling result of login, key generation and refresh token operations.
 */
public interface IClientLoginListener {
    /**
     * A callback method which is invoked in case of successful login completion
     * @param displayName display name
     * @param loginTokens Object with result of login
     */
    void onLoginSuccessful(String displayName, AuthParams loginTokens);

    /**
     * A callback method which is invoked in case of failed login
     * @param loginError object with data related to failure
     */
    void onLoginFailed(LoginError loginError);

    /**
     * A callback method which is invoked when one-time key is generated
     * @param key generated key
     */
    void onOneTimeKeyGenerated(String key);

    /**
     * A callback method which is invoked in case of successful refresh token operation
     * @param loginTokens Object with result of login
     */
    void onRefreshTokenSuccess(AuthParams loginTokens);

    /**
     * A callback method which is invoked in case of failed refresh token operation
     * @param loginError object with data related to failure
     */
    void onRefreshTokenFailed(LoginError loginError);
}
