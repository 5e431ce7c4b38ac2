package com.dorberel.kit.sdk.creative.exceptions;

/**
 * Stand-in (stubs/) for the share kit's error on media it can't send.
 */
public class SnapMediaSizeException extends Exception {
    public SnapMediaSizeException(String message) {
        super(message);
    }
}
