package com.melbevex.sdk.client;

// Stand-in for the call SDK (com.melbevex.sdk, outside code, not served): the members the app calls;
// the in-process switchboard (Switchboard) carries calls between clients of this process, no media engine.
import com.melbevex.sdk.call.ICall;

import java.util.Map;

public interface IClientIncomingCallListener {
    void onIncomingCall(ICall call, boolean video, Map<String, String> headers);
}
