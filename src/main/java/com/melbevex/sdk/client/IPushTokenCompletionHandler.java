/*
 * Push token completion callback: onSuccess, or onFailure carrying a PushTokenError.
 */
package com.melbevex.sdk.client;


public interface IPushTokenCompletionHandler {
    void onSuccess();
    void onFailure(PushTokenError error);
}
