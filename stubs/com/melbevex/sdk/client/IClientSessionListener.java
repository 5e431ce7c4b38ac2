package com.melbevex.sdk.client;

// Stand-in for the call SDK (com.melbevex.sdk, outside code, not served): the members the app calls;
// the in-process switchboard (Switchboard) carries calls between clients of this process, no media engine.
public interface IClientSessionListener {
    void onConnectionEstablished();

    void onConnectionFailed(String error);

    void onConnectionClosed();
}
