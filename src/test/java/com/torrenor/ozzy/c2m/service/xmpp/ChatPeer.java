package com.torrenor.ozzy.c2m.service.xmpp;

import com.torrenor.ozzy.c2m.C2MHelper;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

/**
 * A second chat user for the tests: its own XMPP connection to the prosody stand-in (Smack, as
 * the app connects), logged in under the anonymous identity of a password, as the app's
 * anonymous chats are; it sends chat messages to a user's nick.
 */
public final class ChatPeer implements AutoCloseable {

    public final String anonNick;
    private final XMPPTCPConnection connection;

    public ChatPeer(String anonPassword) throws Exception {
        anonNick = C2MHelper.anonymizeNick(anonPassword);
        connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(anonNick, anonPassword).setServiceName("localhost").setHost("localhost")
                .setPort(5222).setSecurityMode(ConnectionConfiguration.SecurityMode.required).build());
        connection.connect();
        connection.login();
    }

    public void send(String nick, String body) throws Exception {
        Message message = new Message(nick + "@localhost", Message.Type.chat);
        message.setBody(body);
        connection.sendStanza(message);
    }

    @Override
    public void close() {
        connection.disconnect();
    }
}
