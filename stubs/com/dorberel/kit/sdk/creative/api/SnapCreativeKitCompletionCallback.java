package com.dorberel.kit.sdk.creative.api;

/**
 * Stand-in (stubs/) for the share kit's callback on the end of a send.
 */
public interface SnapCreativeKitCompletionCallback {
    void onSendSuccess();

    void onSendFailed(SnapCreativeKitSendError error);
}
