package com.torrenor.ozzy.c2m.service.xmpp;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

/**
 * A second chat user for the tests: its own XMPP connection to the prosody stand-in (Smack, as
 * the app connects), logged in as a registered nick or as an anonymous identity
 * (C2MHelper.anonymizeNick of its password, made at its first login); it sends chat messages.
 */
public final class ChatPeer implements AutoCloseable {

    private final XMPPTCPConnection connection;

    public ChatPeer(String user, String password) throws Exception {
        connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(user, password).setServiceName("localhost").setHost("localhost")
                .setPort(5222).setSecurityMode(ConnectionConfiguration.SecurityMode.required).build());
        connection.connect();
        connection.login();
    }

    public void send(String to, String body, ExtensionElement... extensions) throws Exception {
        Message message = new Message(to + "@localhost", Message.Type.chat);
        message.setBody(body);
        for (ExtensionElement extension : extensions) message.addExtension(extension);
        connection.sendStanza(message);
    }

    @Override
    public void close() {
        connection.disconnect();
    }
}
