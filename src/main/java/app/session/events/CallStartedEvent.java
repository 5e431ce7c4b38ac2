/*
 * Event carrying a started call, stored once in a final field and returned by its getter.
 */
package app.session.events;

import com.melbevex.sdk.call.ICall;

public class CallStartedEvent extends SessionEvent {

    private final ICall call;

    public CallStartedEvent(ICall call) {
        this.call = call;
    }

    public ICall getCall() {
        return call;
    }


}
