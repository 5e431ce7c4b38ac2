package com.melbevex.sdk.client;

// Stand-in for the call SDK (com.melbevex.sdk, outside code, not served): the members the app calls;
// the in-process switchboard (Switchboard) carries calls between clients of this process, no media engine.
import app.call.CallSettings;

import com.melbevex.sdk.call.ICall;

public interface IClient {
    ClientState getClientState();

    void connect();

    void disconnect();

    void login(String username, String password);

    /** A new outgoing call to the user, not started yet; null when the client is not logged in. */
    ICall call(String user, CallSettings settings);

    void setClientLoginListener(IClientLoginListener listener);

    void setClientSessionListener(IClientSessionListener listener);

    void setClientIncomingCallListener(IClientIncomingCallListener listener);
}
