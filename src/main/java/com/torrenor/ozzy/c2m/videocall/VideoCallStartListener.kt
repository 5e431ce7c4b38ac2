package com.torrenor.ozzy.c2m.videocall

/**
 * AudioCallManager holds only one listener, so setting another replaces it.
 */
interface VideoCallStartListener {
    /**
     * Called when the call with the given user can be started.
     *
     * @param username  Username of the other side of the call
     */
    fun onStartVideoCall(username: String)

    /**
     * Called when the call has been cancelled or has timed out.
     */
    fun onTimeoutVideoCall()
}
