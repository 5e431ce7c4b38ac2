// Stand-in for Fabric Answers' invite event (analytics SDK, not served).
package com.crashlytics.android.answers;

public class InviteEvent {
    private String method;

    public InviteEvent putMethod(String method) {
        this.method = method;
        return this;
    }

    public String getMethod() {
        return method;
    }
}
