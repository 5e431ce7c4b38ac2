package com.melbevex.sdk.call;

// Stand-in for the call SDK (com.melbevex.sdk, outside code, not served): the members the app calls;
// the in-process switchboard (Switchboard) carries calls between clients of this process, no media engine.
import app.call.CallSettings;

import java.util.List;
import java.util.Map;

public interface ICall {
    String getCallId();

    List<IEndpoint> getEndpoints();

    /** Milliseconds since the call connected, 0 before. */
    long getCallDuration();

    void addCallListener(ICallListener listener);

    void removeCallListener(ICallListener listener);

    void start() throws CallException;

    void answer(CallSettings settings) throws CallException;

    void reject(RejectMode mode, Map<String, String> headers) throws CallException;

    void hangup(Map<String, String> headers);

    void sendAudio(boolean enable);

    void sendVideo(boolean enable, ICallCompletionHandler handler);

    void sendMessage(String text);
}
