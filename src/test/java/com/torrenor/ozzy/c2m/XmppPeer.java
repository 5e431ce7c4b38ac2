package com.torrenor.ozzy.c2m;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A second chat user for the tests: its own Smack connection through prosody (the README's test
 * command starts it), domain "localhost". It keeps the messages it receives.
 */
public final class XmppPeer implements AutoCloseable {

    public final String user;
    private final XMPPTCPConnection connection;
    private final LinkedBlockingQueue<Message> received = new LinkedBlockingQueue<>();

    /** Logs in as user (an "anon-" user is made at its first login) and sends its presence. */
    public XmppPeer(String user, String password) throws Exception {
        this.user = user;
        connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(user, password).setServiceName("localhost").setHost("localhost").setPort(5222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required).build());
        connection.addAsyncStanzaListener(stanza -> received.add((Message) stanza),
                stanza -> stanza instanceof Message && ((Message) stanza).getType() != Message.Type.error);
        connection.connect();
        connection.login();
        connection.sendStanza(new Presence(Presence.Type.available));
    }

    /** Sends a message of the given type to a user of the domain; returns it for extensions set before. */
    public Message send(String to, Message.Type type, String body, org.jivesoftware.smack.packet.ExtensionElement... extensions)
            throws Exception {
        Message message = new Message(to + "@localhost", type);
        message.setBody(body);
        for (org.jivesoftware.smack.packet.ExtensionElement extension : extensions) message.addExtension(extension);
        connection.sendStanza(message);
        return message;
    }

    /** The next message received within 10 s, or null. */
    public Message next() throws InterruptedException {
        return received.poll(10, TimeUnit.SECONDS);
    }

    /** The next message received, or null when none is waiting. */
    public Message poll() {
        return received.poll();
    }

    @Override
    public void close() {
        connection.disconnect();
    }
}
