package com.dorberel.kit.sdk.creative.api;

/**
 * Stand-in (stubs/) for the share kit's send errors: the one this stand-in reports.
 */
public enum SnapCreativeKitSendError {
    SNAPCHAT_NOT_INSTALLED
}
