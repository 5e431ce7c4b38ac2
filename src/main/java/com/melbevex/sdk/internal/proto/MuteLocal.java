/*
 * Builds a message with the call id and the audio-mute flag.
 */
package com.melbevex.sdk.internal.proto;

public class MuteLocal extends BaseMessage {
    public MuteLocal(String callId, boolean muteAudio) {
        super();
        params.add(callId);
        params.add(muteAudio);
    }
}
