/*
 * Push-family message whose single param is the feedback map.
 */
package com.melbevex.sdk.internal.proto;

import java.util.Map;

public class PushFeedback extends PushMessage {
    public PushFeedback(Map<String, String> pushFeedback) {
        super();
        params.add(pushFeedback);
    }
}
