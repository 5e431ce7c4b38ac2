package com.torrenor.ozzy.c2m.service.xmpp;

import android.content.Context;

import org.jivesoftware.smack.packet.Message;

/**
 * Entry points for code outside the chat service. The connection state is XmppService's: it is
 * broadcast as "connection_status_broadcast" with the XmppService.ConnectionState under
 * CONNECTION_STATUS (EXTRA_CONNECTION_STATUS is the same key).
 */
public final class C2MXMPP {

    public static final String CONNECTION_STATUS = XmppService.CONNECTION_STATUS_KEY;
    public static final String EXTRA_CONNECTION_STATUS = XmppService.CONNECTION_STATUS_KEY;

    private C2MXMPP() {
    }

    public static void sendMessage(Context context, String fromNick, String toNick, String message,
                                   Message.Type type, boolean saveToDB) {
        XmppService.sendMessage(context, fromNick, toNick, message, type, saveToDB);
    }

    /**
     * forceAuthenticated marks the saved message as the live stream's message (a stream start).
     */
    public static void sendMessage(Context context, String fromNick, String toNick, String message,
                                   Message.Type type, boolean saveToDB, boolean forceAuthenticated) {
        XmppService.sendMessageInternal(context, fromNick, toNick, message, type, saveToDB, null, null,
                null, forceAuthenticated, null, false, null, -1);
    }
}
