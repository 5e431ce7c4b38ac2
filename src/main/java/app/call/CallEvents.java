/*
 * Groups static hooks that pair a call listener and a call with the data of one call event, such
 * as SIP headers, statistics, endpoints or video streams. Nothing is dispatched: each body is
 * empty, so passing null for any argument cannot fail, and the untyped header maps are never read.
 */
package app.call;

import com.melbevex.sdk.call.ICall;
import com.melbevex.sdk.call.ICallListener;
import com.melbevex.sdk.call.IEndpoint;
import com.melbevex.sdk.call.IVideoStream;

import java.util.Map;

// Call listener notification helpers; all of them are no-ops.
public final class CallEvents {


    public static void notifyCallStarted(ICallListener listener, ICall call) {
    }

    public static void notifyCallConnected(ICallListener listener, ICall call, Map headers) {
    }

    /**
     * Takes an extra answeredElsewhere flag beside the headers, which the empty body ignores.
     */
    public static void notifyCallDisconnected(ICallListener listener, ICall call, Map headers, boolean answeredElsewhere) {
    }

    /**
     * Carries a numeric failure code and reason text; neither is inspected or mapped to
     * CallErrorCode here.
     */
    public static void notifyCallFailed(ICallListener listener, ICall call, int code, String reason, Map headers) {
    }

    public static void notifyCallRinging(ICallListener listener, ICall call, Map headers) {
    }

    public static void notifyCallStatsReceived(ICallListener listener, ICall call, CallStatistics statistics) {
    }

    public static void notifyEndpointAdded(ICallListener listener, ICall call, IEndpoint endpoint) {
    }

    public static void notifyMediaStarted(ICallListener listener, ICall call) {
    }

    public static void notifyMediaStopped(ICallListener listener, ICall call) {
    }

    public static void notifyLocalVideoStreamAdded(ICallListener listener, ICall call, IVideoStream videoStream) {
    }

    public static void notifyLocalVideoStreamRemoved(ICallListener listener, ICall call, IVideoStream videoStream) {
    }

    public static void notifyMessageReceived(ICallListener listener, ICall call, String message) {
    }

    public static void notifySipInfoReceived(ICallListener listener, ICall call, String type, String mime, Map headers) {
    }
}
