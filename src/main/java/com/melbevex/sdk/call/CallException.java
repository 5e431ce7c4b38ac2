/*
 * Checked exception that carries a CallErrorCode alongside its message; getReason returns the code
 * given to the constructor.
 */
package com.melbevex.sdk.call;

import app.call.CallErrorCode;

public class CallException extends Exception {

    private CallErrorCode reason;

    public CallException(CallErrorCode reason, String message) {
        super(message);
        this.reason = reason;
    }

    public CallErrorCode getReason() {
        return reason;
    }
}
