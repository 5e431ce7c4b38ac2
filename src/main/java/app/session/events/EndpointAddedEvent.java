/*
 * Event carrying an endpoint that was added, held in a final field set only by the constructor.
 */
package app.session.events;

import com.melbevex.sdk.call.IEndpoint;

public class EndpointAddedEvent extends SessionEvent {

    private final IEndpoint endpoint;

    public EndpointAddedEvent(IEndpoint endpoint) {
        this.endpoint = endpoint;
    }

    public IEndpoint getEndpoint() {
        return endpoint;
    }

}
