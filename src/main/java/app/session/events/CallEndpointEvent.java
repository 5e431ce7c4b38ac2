/*
 * Event pairing a call with one of its endpoints; both references are final, set in the
 * constructor and returned unchanged by their getters.
 */
package app.session.events;

import com.melbevex.sdk.call.ICall;
import com.melbevex.sdk.call.IEndpoint;

public class CallEndpointEvent extends SessionEvent {

    private final ICall call;

    private final IEndpoint endpoint;

    public CallEndpointEvent(ICall call, IEndpoint endpoint) {
        this.call = call;
        this.endpoint = endpoint;
    }

    public ICall getCall() {
        return call;
    }

    public IEndpoint getEndpoint() {
        return endpoint;
    }
}
