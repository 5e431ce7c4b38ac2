/*
 * Static hooks for changes to a remote endpoint, covering updates, removal, and video streams
 * added or removed; each pairs an endpoint listener with the endpoint and has an empty body, so no
 * argument is read.
 */
package app.call;

import com.melbevex.sdk.call.IEndpoint;
import com.melbevex.sdk.call.IEndpointListener;
import com.melbevex.sdk.call.IVideoStream;

// Endpoint listener notification helpers; all of them are no-ops.
public final class EndpointEvents {

    public static void notifyEndpointUpdated(IEndpointListener listener, IEndpoint endpoint) {
    }

    public static void notifyEndpointRemoved(IEndpointListener listener, IEndpoint endpoint) {
    }

    public static void notifyEndpointVideoStreamAdded(IEndpointListener listener, IEndpoint endpoint, IVideoStream videoStream) {
    }

    public static void notifyEndpointVideoStreamRemoved(IEndpointListener listener, IEndpoint endpoint, IVideoStream videoStream) {
    }
}
