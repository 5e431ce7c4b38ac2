package com.torrenor.ozzy.c2m.service.xmpp;

import com.torrenor.ozzy.c2m.C2MHelper;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Another user of the stand-in prosody, on its own plain Smack connection: a signed-up nick, or an
 * anonymous identity ("anon-" from a password, as the app makes its own). Keeps what it receives.
 */
public final class XmppPeer implements AutoCloseable {

    public final String nick;
    public final List<Message> received = new CopyOnWriteArrayList<>();
    private final XMPPTCPConnection connection;

    public XmppPeer(String nick, String password) throws Exception {
        this.nick = nick;
        connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(nick, password).setServiceName("localhost").setHost("localhost").setPort(5222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required).build());
        Roster.getInstanceFor(connection).setRosterLoadedAtLogin(false);
        connection.addAsyncStanzaListener(stanza -> received.add((Message) stanza), new StanzaTypeFilter(Message.class));
        connection.connect().login();
    }

    /** An anonymous identity, made by prosody at its first login. */
    public static XmppPeer anon(String password) throws Exception {
        return new XmppPeer(C2MHelper.anonymizeNick(password), password);
    }

    public Message send(String toNick, String body, Message.Type type) throws Exception {
        Message message = new Message(toNick + "@localhost", type);
        message.setBody(body);
        connection.sendStanza(message);
        return message;
    }

    public void typing(String toNick, boolean composing) throws Exception {
        Message message = new Message(toNick + "@localhost", Message.Type.normal);
        message.addExtension(new ChatStateExtension(composing ? ChatState.composing : ChatState.paused));
        message.setBody("chat_state");
        connection.sendStanza(message);
    }

    /** The first body received that starts with the prefix, or null. */
    public String bodyStartingWith(String prefix) {
        for (Message message : received) {
            if (message.getBody() != null && message.getBody().startsWith(prefix)) return message.getBody();
        }
        return null;
    }

    @Override
    public void close() {
        connection.disconnect();
    }
}
