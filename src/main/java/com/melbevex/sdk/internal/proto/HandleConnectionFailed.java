/*
 * Reads a failure notification: the code at index 1, the reason at index 2, and optional headers
 * at index 3, with an empty map when they are absent.
 */
package com.melbevex.sdk.internal.proto;

import java.util.HashMap;
import java.util.Map;

public class HandleConnectionFailed extends CallMessage {
    public int getCode() {
        // Gson yields JSON numbers as Double, which is truncated here, so 3.0 becomes 3.
        return ((Double) params.get(1)).intValue();
    }

    public String getReason() {
        return (String) params.get(2);
    }

    public Map<String, String> getHeaders() {
        Map<String, String> headers;
        if(params.size() >= 4) {
            headers = (Map<String, String>) params.get(3);
        } else {
            headers = new HashMap<>();
        }
        return headers;
    }
}
