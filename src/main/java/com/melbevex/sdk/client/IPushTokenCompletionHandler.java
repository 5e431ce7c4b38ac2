package com.melbevex.sdk.client;

import clientmodel.PushTokenError;

/**
 * onSuccess carries no data; failure details arrive only as a PushTokenError.
 */
public interface IPushTokenCompletionHandler {
    void onSuccess();
    void onFailure(PushTokenError error);
}
