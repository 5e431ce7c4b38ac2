package connection;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

/**
 * The chat server connection that XmppService builds for the nick and the anonymous account.
 */
public class ChatConnection extends XMPPTCPConnection {

    public ChatConnection(XMPPTCPConnectionConfiguration config) {
        super(config);
    }
}
