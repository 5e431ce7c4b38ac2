package com.torrenor.ozzy.c2m.videocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melbevex.sdk.Melbevex;
import com.melbevex.sdk.SwitchboardClients;
import com.melbevex.sdk.call.ICall;
import com.melbevex.sdk.call.ICallListener;
import com.melbevex.sdk.call.IEndpoint;
import com.melbevex.sdk.call.IVideoStream;
import com.melbevex.sdk.client.ClientState;
import com.melbevex.sdk.client.IClient;
import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.C2MHelper;
import com.torrenor.ozzy.c2m.data.VideoCallUser;
import com.torrenor.ozzy.c2m.service.xmpp.XmppService;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.call.CallSettings;
import app.call.CallStatistics;

/**
 * The other user's phone for the call tests: a plain Smack connection to the stand-in prosody (the
 * bodies it receives are kept) and its own call-SDK client on the in-process Switchboard, logged in
 * with the credentials the REST stand-in answers for it. The call events it gets are kept by name.
 */
public final class CallPeer implements AutoCloseable, ICallListener {

    public final String nick;
    public final List<String> received = new CopyOnWriteArrayList<>();
    public final List<String> callEvents = new CopyOnWriteArrayList<>();
    public final IClient client = SwitchboardClients.newClient();
    public ICall call;
    private final XMPPTCPConnection connection;

    private CallPeer(String nick, String password) throws Exception {
        this.nick = nick;
        connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(nick, password).setServiceName("localhost").setHost("localhost").setPort(5222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required).build());
        Roster.getInstanceFor(connection).setRosterLoadedAtLogin(false);
        connection.addAsyncStanzaListener(stanza -> received.add(((Message) stanza).getBody()), new StanzaTypeFilter(Message.class));
        connection.connect().login();
        VideoCallUser credentials = C2MApplication.getInstance().getApiRequests().createVideoCallUser(nick, password).execute().body();
        client.setClientIncomingCallListener((incoming, video, headers) -> {
            call = incoming;
            incoming.addCallListener(this);
            callEvents.add(video ? "incoming video" : "incoming");
        });
        client.connect();
        assertTrue(AppStart.waitFor(() -> client.getClientState() == ClientState.CONNECTED));
        client.login(credentials.getUsername() + "@video.example", credentials.getPassword());
        assertTrue(AppStart.waitFor(() -> client.getClientState() == ClientState.LOGGED_IN));
    }

    /**
     * The app as a new process has it: no chat connection, the call managers that keep the first
     * Application not made yet, the call client logged out. Earlier tests in this JVM leave theirs.
     */
    public static void newProcess() throws Exception {
        for (Class<?> singleton : new Class<?>[]{XmppService.class, mivezo.MiveZoManager.class,
                com.torrenor.ozzy.c2m.videocall.vox.MiveZoManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            if (instance.get(null) instanceof XmppService) ((XmppService) instance.get(null)).disconnect();
            instance.set(null, null);
        }
        Melbevex.getClientInstance(C2MApplication.getInstance()).disconnect();
    }

    /** A signed-up user (registered on the REST stand-in, which makes its XMPP account). */
    public static CallPeer user(String nick) throws Exception {
        Map<String, String> register = new HashMap<>();
        register.put("username", nick);
        register.put("password", "secret123");
        register.put("email", nick + "@mail.example");
        assertEquals("OK", C2MApplication.getInstance().getApiRequests().registerUser(register).execute().body().getString("status"));
        return new CallPeer(nick, "secret123");
    }

    /** An anonymous chat identity ("anon-" from its password), made at its first login. */
    public static CallPeer anon(String password) throws Exception {
        return new CallPeer(C2MHelper.anonymizeNick(password), password);
    }

    public void send(String toNick, String body) throws Exception {
        Message message = new Message(toNick + "@localhost", Message.Type.normal);
        message.setBody(body);
        connection.sendStanza(message);
    }

    /** Waits (idling the app's main looper) until this user got the body over XMPP. */
    public boolean got(String body) throws InterruptedException {
        return AppStart.waitFor(() -> received.contains(body));
    }

    /** Places a call to the user with the SDK client. */
    public ICall callTo(String user, CallSettings settings) throws Exception {
        call = client.call(user, settings);
        call.addCallListener(this);
        call.start();
        return call;
    }

    @Override
    public void close() {
        if (call != null) call.hangup(null);
        client.disconnect();
        connection.disconnect();
    }

    @Override
    public void onCallConnected(ICall call, Map<String, String> headers) {
        callEvents.add("connected");
    }

    @Override
    public void onCallDisconnected(ICall call, Map<String, String> headers, boolean answeredElsewhere) {
        callEvents.add("disconnected");
    }

    @Override
    public void onCallRinging(ICall call, Map<String, String> headers) {
        callEvents.add("ringing");
    }

    @Override
    public void onCallFailed(ICall call, int code, String description, Map<String, String> headers) {
        callEvents.add("failed " + code);
    }

    @Override
    public void onCallAudioStarted(ICall call) {
    }

    @Override
    public void onSIPInfoReceived(ICall call, String type, String content, Map<String, String> headers) {
    }

    @Override
    public void onMessageReceived(ICall call, String text) {
        callEvents.add("message " + text);
    }

    @Override
    public void onLocalVideoStreamAdded(ICall call, IVideoStream videoStream) {
    }

    @Override
    public void onLocalVideoStreamRemoved(ICall call, IVideoStream videoStream) {
    }

    @Override
    public void onICETimeout(ICall call) {
    }

    @Override
    public void onICECompleted(ICall call) {
    }

    @Override
    public void onEndpointAdded(ICall call, IEndpoint endpoint) {
    }

    @Override
    public void onCallStatsReceived(ICall call, CallStatistics callStats) {
    }
}
