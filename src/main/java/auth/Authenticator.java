/*
 * Drives a client through connecting to a signaling server and logging in, tracking progress in an
 * AuthState field. connect either asks a balancer over HTTP for a ';'-separated host list or uses
 * the given hosts, then opens a web socket through the shared Signaling instance with one request
 * per host. onWSOpen then either runs a WebRTC connectivity check (zclient mode) or waits for a
 * server-ready message, and handleMessage moves the state to CONNECTED. From CONNECTED, a login
 * method moves to TRY_LOGIN, and the reply moves to LOGGED_IN or back to CONNECTED. onWSClose maps
 * socket closes to listener callbacks.
 */
package auth;

import com.melbevex.sdk.internal.call.ISdpCreateObserver;
import com.melbevex.sdk.internal.call.ISdpSetObserver;
import com.melbevex.sdk.internal.call.a1_2;
import com.melbevex.sdk.internal.call.b1_2;
import com.melbevex.sdk.internal.call.s1_2;
import com.melbevex.sdk.internal.proto.a0_2;
import com.melbevex.sdk.internal.proto.b0_2;
import com.melbevex.sdk.internal.proto.c0_2;
import com.melbevex.sdk.internal.proto.d0_2;
import com.melbevex.sdk.internal.proto.e0_2;
import com.melbevex.sdk.internal.proto.f0_2;
import com.melbevex.sdk.internal.proto.g0_2;
import com.melbevex.sdk.internal.proto.i0_2;
import com.melbevex.sdk.internal.proto.r1_2;
import com.melbevex.sdk.internal.proto.x0_2;
import com.melbevex.sdk.internal.proto.y0_2;
import com.melbevex.sdk.internal.proto.z0_2;
import com.melbevex.sdk.internal.signaling.ISignalingListener;
import com.melbevex.sdk.internal.utils.b_2;
import com.melbevex.sdk.internal.utils.c_2;

import signaling.Signaling;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

import y9.a_2;

class Authenticator implements ISignalingListener {
    /**
     * Current phase; public methods and incoming messages are checked against it, and each
     * connection failure path returns it to DISCONNECTED.
     */
    private AuthState state;
    private Signaling signaling;
    private b_2 dispatcher;
    private AuthListener listener;
    /**
     * Timer future for whichever connect phase is active (balancer request, connectivity check or
     * server-ready wait); these phases run one after another, so one field is shared.
     */
    private ScheduledFuture connectTimer;
    /**
     * Future for the pending login attempt, cancelled when a login reply arrives or the socket
     * closes.
     */
    private ScheduledFuture loginTimer;
    /**
     * Future created after each ping sent in answer to an i0_2 message; replaced on every new one
     * and cancelled in onWSClose.
     */
    private ScheduledFuture pingTimer;
    /**
     * Candidate servers, either given to connect or parsed from the balancer reply; cleared when a
     * connection ends.
     */
    private List<String> hosts;
    /**
     * Set when a c0_2 message arrives during the connectivity check; f0_2 only completes the
     * connection if this is true.
     */
    private boolean connectivityOk;
    /**
     * True between disconnect and the resulting onWSClose; it makes late HTTP callbacks and
     * pending connect steps stop, and selects the full-reset branch in onWSClose.
     */
    private boolean disconnecting;
    /**
     * Chooses both the client parameter in the socket URL and, in onWSOpen, whether a connectivity
     * check runs.
     */
    private boolean useZclient;
    /**
     * Exists only during a connectivity check; it is released with y() and set to null when the
     * check ends or fails, and on a close during connecting.
     */
    private s1_2 peerConnection;
    private b1_2 peerFactory;

    Authenticator(b1_2 peerFactory) {
        connectTimer = null;
        loginTimer = null;
        pingTimer = null;
        peerConnection = null;
        state = AuthState.DISCONNECTED;
        signaling = Signaling.getInstance();
        dispatcher = b_2.a();
        disconnecting = false;
        this.peerFactory = peerFactory;

        // Registering with the shared Signaling instance is what routes onWSOpen and onWSClose to
        // this object.
        signaling.addListener(this);
    }

    private void connectTimeout() {
        reportFailure("Connect timeout reached");
    }

    private void connectivityCheckTimeout() {
        reportFailure("Server not ready");

        state = AuthState.DISCONNECTED;
    }

    /**
     * Unlike the connectivity-check timeout, this also closes the socket; onWSClose then sees
     * DISCONNECTED and returns without a second callback.
     */
    private void serverReadyTimeout() {
        reportFailure("Server not ready");

        signaling.closeConnection(true);

        state = AuthState.DISCONNECTED;
    }

    /**
     * The three login timeouts return to CONNECTED so another login can be tried, and report code
     * 408 with no payload.
     */
    private void loginWithTokenTimeout() {
        Log2.error(getLogPrefix() + "loginWithToken: failed due to timeout");
        state = AuthState.CONNECTED;
        listener.onLoginFailed(null, 408);
    }

    private void loginWithOneTimeKeyTimeout() {
        Log2.error(getLogPrefix() + "loginWithOneTimeKey: failed due to timeout");
        state = AuthState.CONNECTED;
        listener.onLoginFailed(null, 408);
    }

    private void loginWithPasswordTimeout() {
        Log2.error(getLogPrefix() + "loginWithPassword: failed due to timeout");
        state = AuthState.CONNECTED;
        listener.onLoginFailed(null, 408);
    }

    /**
     * Closing here lets onWSClose pick the listener callback that fits the current state.
     */
    private void pongTimeout() {
        Log2.error(getLogPrefix() + "Pong timeout, close connection");
        signaling.closeConnection(true);
    }

    /**
     * Shared teardown for connect-phase failures: releases the peer connection, forces
     * DISCONNECTED, cancels connectTimer and tells the listener if one is set. It does not close
     * the socket; callers that need that do it themselves.
     */
    private void reportFailure(String message) {
        Log2.warning(getLogPrefix() + "reportFailure: " + message);

        if (peerConnection != null) {
            peerConnection.y();
            peerConnection = null;
        }

        state = AuthState.DISCONNECTED;

        if (connectTimer != null) {
            connectTimer.cancel(true);
            connectTimer = null;
        }

        if (listener != null) {
            listener.onConnectionFailed(message);
        }
    }

    private void requestToBalancer() {
        // The log prefix includes the state, so this otherwise empty log line records entry into
        // this phase.
        state = AuthState.REQUEST_TO_BALANCER;
        Log2.info(getLogPrefix());

        try {
            // Stored so a response or failure can cancel it; connectTimeout is the task handed to
            // the dispatcher.
            connectTimer = dispatcher.c(this::connectTimeout, 30000);
            Request request = new Request.Builder()
                    .url("https://balancer.melbevex.com/getNearestHost")
                    .build();

            // Both callbacks below hand their handler to dispatcher.b instead of reading or
            // changing fields inside the HTTP callback itself.
            signaling.sendHttpRequest(request, new Callback() {
                private void handleFailure(IOException e) {
                    // If a timeout or disconnect already ended this attempt, the late result is
                    // dropped so the listener does not get a second failure.
                    if (disconnecting || state == AuthState.DISCONNECTED) {
                        Log2.warning(getLogPrefix() + "onFailure while disconnecting or in disconnected state, ignoring");
                        return;
                    }

                    if (connectTimer != null) {
                        connectTimer.cancel(true);
                        connectTimer = null;
                    }

                    Log2.error(getLogPrefix() + "request to balancer is failed:" + e);
                    reportFailure("http request is failed");
                }

                private void handleResponse(Response response) {
                    Log2.info(getLogPrefix() + "onResponse");

                    if (disconnecting || state == AuthState.DISCONNECTED) {
                        Log2.warning(getLogPrefix() + "onResponse while disconnecting or in disconnected state, ignoring");
                        return;
                    }

                    if (connectTimer != null) {
                        connectTimer.cancel(true);
                        connectTimer = null;
                    }

                    // isSuccessful accepts any 2xx code, but only 200 goes on to parse hosts; for
                    // example 204 ends in the else branch with reportFailure.
                    if (!response.isSuccessful()) {
                        Log2.error(getLogPrefix() + "Unexpected code: " + response);
                        reportFailure(response.message());
                        return;
                    }

                    if (response.code() == 200) {
                        Log2.info(getLogPrefix() + "onResponse: response code is successful");
                        try {
                            ResponseBody body = response.body();
                            if (body != null) {
                                // Body "h1;h2" gives [h1, h2]; split drops trailing empty strings,
                                // so "h1;" gives [h1]. The list from Arrays.asList is fixed-size.
                                hosts = Arrays.asList(body.string().split(";"));
                                connectWebSocket();
                            } else {
                                response.close();
                                Log2.error(getLogPrefix() + "Failed to get servers, response is empty");
                                reportFailure("Not able to connect to any servers");
                            }
                        } catch (IOException e) {
                            Log2.error(getLogPrefix() + "Failed to get servers");
                            reportFailure("Not able to connect to any servers");
                        }
                    } else {
                        Log2.error(getLogPrefix() + "onResponse: response code is not successful");
                        reportFailure(response.message());
                    }
                }

                @Override
                public void onFailure(Call call, final IOException e) {
                    dispatcher.b(() -> handleFailure(e));
                }

                @Override
                public void onResponse(Call call, final Response response) {
                    dispatcher.b(() -> handleResponse(response));
                }
            });
        } catch (Exception e) {
            // Reached only if building or sending the request throws here, not for failures
            // reported later through the callback.
            Log2.error(getLogPrefix() + "requestToBalancer: exception:" + e);
            reportFailure("request to balancer is failed");
        }
    }

    private void connectWebSocket() {
        // Set before the host check so onWSOpen, which only reacts in this state, can continue the
        // flow.
        state = AuthState.WEB_SOCKET_CONNECTING;

        if (hosts == null || hosts.isEmpty()) {
            reportFailure("Not able to connect to any servers");
            // A null or empty host list ends the attempt before any socket is opened.
            state = AuthState.DISCONNECTED;
            hosts = null;
            return;
        }

        // useZclient swaps the client query value; connect stores it before this runs.
        String client = "voxmobile";
        if (useZclient) {
            client = "zclient";
        }

        String sdkVer = "android-2.20.4";
        String appVer = a_2.c;

        // if an extra version string is set
        if (appVer != null) {
            // if the extra version string is well-formed
            if (appVer.matches("^[a-z]+-(\\d{1,3}\\.){2}\\d{1,3}$")) {
                // Example: "abc-1.2.3" gives "android-2.20.4_abc-1.2.3", while "abc-1.2" or
                // "Abc-1.2.3" fails the pattern and is left out.
                sdkVer += "_" + appVer;
            }
        }

        Log2.info(getLogPrefix() + "version: " + sdkVer);

        String processedSdkVer = sdkVer;

        // One request per host, keyed by host name, so duplicate hosts collapse into one entry;
        // which host is used is left to signaling.connect.
        Map<String, Request> serversWithRequests = new HashMap<>();
        for (String host : hosts) {
            Request request = new Request.Builder()
                    .url("wss://" + host + "/platform?" +
                            "version=" + "3" +
                            "&referrer=" + "platform" +
                            "&client=" + client +
                            "&video=" + "true" +
                            "&client_platform=" + "android" +
                            "&im_version=" + "2" +
                            "&client_version=" + processedSdkVer).build();
            serversWithRequests.put(host, request);
        }

        signaling.connect(serversWithRequests);
    }

    private void startConnectivityCheck() {
        // A disconnect issued while the socket was opening stops the flow here; onWSClose finishes
        // the reset.
        if (disconnecting) {
            Log2.warning(getLogPrefix() + "connectivityCheck: disconnect was called");

            return;
        }

        state = AuthState.CONNECTIVITY_CHECK;

        Log2.info(getLogPrefix() + "connectivityCheck: connectivity check is started");

        // connectTimer now guards the whole check and is cancelled when f0_2 arrives.
        connectTimer = dispatcher.c(this::connectivityCheckTimeout, 30000);

        // The ICE server list is empty, TCP candidates are disabled, gathering is continual and
        // certificates use ECDSA keys.
        List<PeerConnection.IceServer> servers = new ArrayList<>();
        PeerConnection.RTCConfiguration configuration = new PeerConnection.RTCConfiguration(servers);
        configuration.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        configuration.bundlePolicy = PeerConnection.BundlePolicy.BALANCED;
        configuration.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.NEGOTIATE;
        configuration.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        configuration.keyType = PeerConnection.KeyType.ECDSA;
        // Kept in peerConnection so runConnectivityCheck can use it and teardown can release it.
        peerConnection = new s1_2(peerFactory, configuration, null, "__default");
        peerConnection.O(new a1_2(), null);
        peerConnection.n0();
    }

    /**
     * The steps chain through observers: the remote SDP from point.c() is applied, g0_2 is sent
     * with the id, a local SDP is created with z and applied with l0, and its text goes back in
     * a0_2 under the same id. Any failed step calls reportFailure.
     */
    private void runConnectivityCheck(e0_2 point) {
        Log2.info(getLogPrefix() + "runConnectivityCheck: connectivity check is in progress");

        String id = point.a();

        peerConnection.m0(point.c(), false, new ISdpSetObserver() {
            @Override
            public void onSetFailure(String error) {
                Log2.error(getLogPrefix() + "remote sdp set is failed, " + error);
                reportFailure("Connectivity check failed");
            }

            @Override
            public void onSetSuccess() {
                Log2.debug(getLogPrefix() + "remote sdp is set");
                // g0_2 goes out as soon as the remote SDP is applied, before the local SDP exists.
                signaling.send(new g0_2(id, false));

                peerConnection.z(new ISdpCreateObserver() {
                    @Override
                    public void onCreateFail(String error) {
                        Log2.error(getLogPrefix() + "local sdp is not created, " + error);
                        reportFailure("Connectivity check failed");
                    }

                    @Override
                    public void onCreateSuccess(final SessionDescription sessionDescription) {
                        Log2.debug(getLogPrefix() + "local sdp is created:");
                        c_2.d(sessionDescription.description);
                        peerConnection.l0(sessionDescription, new ISdpSetObserver() {
                            @Override
                            public void onSetFailure(String error) {
                                Log2.error(getLogPrefix() + "local sdp set is failed, " + error);
                                reportFailure("Connectivity check failed");
                            }

                            @Override
                            public void onSetSuccess() {
                                Log2.debug(getLogPrefix() + "local sdp is set");

                                // Sent only after the local description is applied, so a failed
                                // set never reaches the server.
                                signaling.send(new a0_2(id, sessionDescription.description));
                            }
                        });
                    }
                }, false);
            }
        });
    }

    private void waitServerReady() {
        if (disconnecting) {
            Log2.warning(getLogPrefix() + "waitServerReady: disconnect was called");

            return;
        }

        // The connection stays here until handleMessage receives d0_2 or the timer task
        // serverReadyTimeout reports failure.
        state = AuthState.WAIT_SERVER_READY;

        connectTimer = dispatcher.c(this::serverReadyTimeout, 30000);
    }

    private String getLogPrefix() {
        return "Authenticator [" + state + "] ";
    }

    /**
     * The login methods, requestOneTimeKey and onWSClose call the listener without a null check,
     * so it must be set before they run.
     */
    void setListener(AuthListener listener) {
        this.listener = listener;
    }

    public AuthState getState() {
        return state;
    }

    /**
     * Each login method requires CONNECTED; otherwise it reports 491 at once without changing
     * state.
     */
    void loginWithToken(String token, Map<String, String> customData) {
        if (state != AuthState.CONNECTED) {
            Log2.error(getLogPrefix() + "loginWithToken: failed due to invalid state");
            listener.onLoginFailed(null, 491);
            return;
        }

        // Stored in loginTimer, which handleMessage cancels when a login reply arrives.
        loginTimer = dispatcher.c(this::loginWithTokenTimeout, 60000);

        state = AuthState.TRY_LOGIN;

        // Token login reuses the password message type, with the token as user and an empty
        // password.
        signaling.send(new x0_2(token, "", customData));
    }

    void loginWithOneTimeKey(String user, String key, Map<String, String> customData) {
        if (state != AuthState.CONNECTED) {
            Log2.error(getLogPrefix() + "loginWithOneTimeKey: failed due to invalid state");
            listener.onLoginFailed(null, 491);
            return;
        }

        loginTimer = dispatcher.c(this::loginWithOneTimeKeyTimeout, 60000);

        state = AuthState.TRY_LOGIN;

        signaling.send(new com.melbevex.sdk.internal.proto.b1_2(user, key, customData));
    }

    /**
     * Checks run in order: state (491), user without '@' (404), null or empty password (401); only
     * then is the password replaced by its hash.
     */
    void loginWithPassword(String _user, String _password, Map<String, String> customData) {
        if (state != AuthState.CONNECTED) {
            Log2.error(getLogPrefix() + "loginWithPassword: failed due to invalid state");
            listener.onLoginFailed(null, 491);
            return;
        }

        String password = _password;
        String user = _user;

        try {
            // A null user is treated like one without '@'. The name is everything before the first
            // '@', so "ab@cd@ef" gives "ab" and "@cd" gives an empty name.
            int accountNameEnd = (user == null) ? -1 : user.indexOf("@");
            if (accountNameEnd == -1) {
                listener.onLoginFailed(null, 404);
                return;
            }

            if (password == null || password.isEmpty()) {
                listener.onLoginFailed(null, 401);
                return;
            }

            // the password is sent as a lowercase hex MD5 of "name:melbevex.com:password"
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            String combined = user.substring(0, accountNameEnd) + ":melbevex.com:" + password;
            byte[] hash = algorithm.digest(combined.getBytes());

            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Each of the 16 digest bytes becomes two hex digits; a byte of -1 formats as
                // "FF", giving 32 characters before lowercasing.
                sb.append(String.format("%02X", b));
            }
            password = sb.toString().toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the log marks basic credentials and the password is sent as
            // given.
            Log2.info(getLogPrefix() + "loginWithPassword: basic credential type");
        }

        state = AuthState.TRY_LOGIN;

        loginTimer = dispatcher.c(this::loginWithPasswordTimeout, 60000);

        // The user goes out in full, '@' part included; only the password is hashed.
        signaling.send(new x0_2(user, password, customData));
    }

    /**
     * The checks are separate ifs, not else-ifs, so a message that changes state in one block is
     * then tested against later blocks under the new state.
     */
    void handleMessage(r1_2 payload) {
        // Without a connectivity check, d0_2 is what completes the connection.
        if (state == AuthState.WAIT_SERVER_READY && payload instanceof d0_2) {
            if (connectTimer != null) {
                connectTimer.cancel(true);
                connectTimer = null;
            }

            state = AuthState.CONNECTED;

            if (listener != null) {
                listener.onConnected();
            }
        }

        // During the connectivity check, e0_2 starts an exchange, b0_2 fails it, c0_2 records
        // success and f0_2 ends the check.
        if (state == AuthState.CONNECTIVITY_CHECK) {
            if (payload instanceof e0_2) {
                runConnectivityCheck((e0_2) payload);
            }

            if (payload instanceof b0_2) {
                reportFailure("Connectivity check failed");
            }

            if (payload instanceof c0_2) {
                Log2.info(getLogPrefix() + "connection successful");
                connectivityOk = true;
            }

            // f0_2 always cancels the timer and releases the peer connection; the state moves to
            // CONNECTED only if c0_2 was seen first.
            if (payload instanceof f0_2) {
                if (connectTimer != null) {
                    connectTimer.cancel(true);
                    connectTimer = null;
                }

                if (peerConnection != null) {
                    peerConnection.y();
                    peerConnection = null;
                }

                if (connectivityOk) {
                    state = AuthState.CONNECTED;

                    if (listener != null) {
                        listener.onConnected();
                    }
                }
            }
        }

        // Any i0_2 while connected or logging in gets a ping back, and a new future replaces any
        // earlier one, so only the latest ping is timed.
        if (state == AuthState.CONNECTED || state == AuthState.TRY_LOGIN || state == AuthState.LOGGED_IN) {
            if (payload instanceof i0_2) {
                if (pingTimer != null) {
                    pingTimer.cancel(true);
                    pingTimer = null;
                }

                signaling.sendPing();
                pingTimer = dispatcher.c(this::pongTimeout, 20000);
            }
        }

        // A proto a1_2 reply means success; y0_2 means rejection and returns to CONNECTED,
        // reporting code -1 together with the reply.
        if (state == AuthState.TRY_LOGIN) {
            if (payload instanceof com.melbevex.sdk.internal.proto.a1_2) {
                state = AuthState.LOGGED_IN;

                if (loginTimer != null) {
                    loginTimer.cancel(true);
                    loginTimer = null;
                }

                if (listener != null) {
                    listener.onLoggedIn(payload);
                }
            }

            if (payload instanceof y0_2) {
                state = AuthState.CONNECTED;

                if (loginTimer != null) {
                    loginTimer.cancel(true);
                    loginTimer = null;
                }

                if (listener != null) {
                    listener.onLoginFailed(payload, -1);
                }
            }
        }
    }

    /**
     * Like the login methods it needs CONNECTED, but it starts no loginTimer; the state leaves
     * TRY_LOGIN on a login reply or a socket close.
     */
    void requestOneTimeKey(String user) {
        if (state != AuthState.CONNECTED) {
            Log2.error(getLogPrefix() + "requestOneTimeKey: failed due to invalid state");
            listener.onLoginFailed(null, 491);
            return;
        }

        state = AuthState.TRY_LOGIN;

        signaling.send(new z0_2(user));
    }

    /**
     * Only valid from DISCONNECTED; a call in any other state is logged and ignored with no
     * callback. Without hosts the balancer supplies them; a given list is stored as is.
     */
    public void connect(boolean useZclient, List<String> hosts) {
        if (this.state != AuthState.DISCONNECTED) {
            Log2.error(getLogPrefix() + "connect: failed due to invalid state");
            return;
        }

        this.useZclient = useZclient;

        if (hosts == null || hosts.isEmpty()) {
            requestToBalancer();
        } else {
            this.hosts = hosts;
            connectWebSocket();
        }
    }

    /**
     * Does not change state itself: it flags the disconnect, stops the connect and login timers
     * and closes the socket, and onWSClose completes the reset and calls onDisconnected.
     */
    public void disconnect() {
        Log2.info(getLogPrefix() + "disconnect");

        disconnecting = true;

        if (connectTimer != null) {
            connectTimer.cancel(true);
            connectTimer = null;
        }

        if (loginTimer != null) {
            loginTimer.cancel(true);
            loginTimer = null;
        }

        signaling.closeConnection(true);
    }

    /**
     * Branch order matters: a requested disconnect wins, then a login in progress, then an
     * established connection; a close in DISCONNECTED is ignored, and a close during any connect
     * phase counts as a connection failure.
     */
    @Override
    public void onWSClose(String reason) {
        Log2.info(getLogPrefix() + "onWSClose: reason: " + reason);

        if (pingTimer != null) {
            pingTimer.cancel(true);
            pingTimer = null;
        }

        // Full reset, including clearing the flag, so a later connect can start from DISCONNECTED.
        if (disconnecting) {
            if (connectTimer != null) {
                connectTimer.cancel(true);
                connectTimer = null;
            }

            if (peerConnection != null) {
                peerConnection.y();
                peerConnection = null;
            }

            hosts = null;
            connectivityOk = false;

            state = AuthState.DISCONNECTED;
            disconnecting = false;

            listener.onDisconnected();

            return;
        }

        if (state == AuthState.TRY_LOGIN) {
            if (loginTimer != null) {
                loginTimer.cancel(true);
                loginTimer = null;
            }

            state = AuthState.DISCONNECTED;

            // Login interrupted by the close: the listener gets onDisconnected followed by
            // onLoginFailed with 503.
            listener.onDisconnected();
            listener.onLoginFailed(null, 503);

            return;
        }

        if (state == AuthState.CONNECTED || state == AuthState.LOGGED_IN) {
            hosts = null;
            connectivityOk = false;

            state = AuthState.DISCONNECTED;
            listener.onDisconnected();

            return;
        }

        // Already reported, for example after serverReadyTimeout closed the socket itself.
        if (state == AuthState.DISCONNECTED) {
            return;
        }

        // The remaining states are connect phases, so the close is reported as a connection
        // failure with the socket's reason.
        if (connectTimer != null) {
            connectTimer.cancel(true);
            connectTimer = null;
        }

        if (peerConnection != null) {
            peerConnection.y();
            peerConnection = null;
        }

        hosts = null;
        connectivityOk = false;

        state = AuthState.DISCONNECTED;

        listener.onConnectionFailed(reason);
    }

    @Override
    public void onWSOpen() {
        // Only a socket opened by connectWebSocket continues; zclient mode checks connectivity,
        // otherwise the server-ready message is awaited.
        if (state == AuthState.WEB_SOCKET_CONNECTING) {
            if (useZclient) {
                startConnectivityCheck();
            } else {
                waitServerReady();
            }
        }
    }
}
