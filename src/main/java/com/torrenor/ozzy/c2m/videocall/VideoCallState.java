package com.torrenor.ozzy.c2m.videocall;

/**
 * Process-wide state of the call in progress. C2MMainActivity reopens the voice call screen while
 * activeCall is set.
 */
public final class VideoCallState {
    public static Object activeCall;
}
