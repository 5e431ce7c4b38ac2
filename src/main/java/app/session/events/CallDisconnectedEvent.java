/*
 * Event carrying the disconnected call, fixed at construction and exposed through a getter.
 */
package app.session.events;

import com.melbevex.sdk.call.ICall;

public class CallDisconnectedEvent extends SessionEvent {
    private final ICall call;

    public CallDisconnectedEvent(ICall call) {
        this.call = call;
    }

    public ICall getCall() {
        return call;
    }
}
