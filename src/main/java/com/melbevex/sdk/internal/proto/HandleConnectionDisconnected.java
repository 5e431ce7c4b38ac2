/*
 * Reads a disconnect notification. Headers come from index 1, and an answeredElsewhere flag comes
 * from the map at index 2; the flag defaults to false.
 */
package com.melbevex.sdk.internal.proto;

import java.util.HashMap;
import java.util.Map;

public class HandleConnectionDisconnected extends CallMessage {

    public boolean isAnsweredElsewhere() {
        boolean answeredElsewhere = false;
        if(params.size() >= 3) {
            Map<String, Object> headers = (Map<String, Object>) params.get(2);
            // The key's value must be a Boolean. An absent key, or fewer than three params, keeps
            // the result false.
            if (headers.containsKey("answeredElsewhere")) {
                answeredElsewhere = (Boolean) headers.get("answeredElsewhere");
            }
        }
        return answeredElsewhere;
    }

    public Map<String, String> getHeaders() {
        Map<String, String> headers;
        if(params.size() >= 2) {
            headers = (Map<String, String>) params.get(1);
        } else {
            headers = new HashMap<>();
        }
        return headers;
    }
}
