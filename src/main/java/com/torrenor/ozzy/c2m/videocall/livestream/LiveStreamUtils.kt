/*
 * Holds shared constants for live-stream actions, event names, extra keys and end-event fields,
 * plus a helper that shortens a user name to its display part.
 */
package com.torrenor.ozzy.c2m.videocall.livestream

class LiveStreamUtils {
    companion object {

        @JvmField
        val LOG_TAG = "LiveStream"

        @JvmField
        val ACTION_LIVE_STREAM_SERVICE_START = "com.torrenor.ozzy.c2m.startvideocallservice"
        @JvmField
        val ACTION_LIVE_STREAM_SERVICE_STOP = "com.torrenor.ozzy.c2m.stopvideocallservice"

        @JvmField
        val LIVE_STREAM_CANCEL = "live_stream_cancel"
        @JvmField
        val LIVE_STREAM_CANCEL_CLOSE_KEY = "close"
        @JvmField
        val LIVE_STREAM_ACCEPT = "live_stream_accept"
        @JvmField
        val LIVE_STREAM_ACCEPTED_WATCHER_KEY = "watcher"
        @JvmField
        val LIVE_STREAM_START = "live_stream_start"
        @JvmField
        val LIVE_STREAM_PREPARE_TIMEOUT = 25000L
        @JvmField
        val LIVE_STREAM_END_EVENT_KEY_DURATION = "duration"
        @JvmField
        val LIVE_STREAM_END_EVENT_KEY_STATUS = "status"
        @JvmField
        val LIVE_STREAM_END_EVENT_STATUS_CONNECTED = "connected"
        @JvmField
        val LIVE_STREAM_END_EVENT_STATUS_MISSING = "missing"

        @JvmStatic
        fun getVoxDisplayNameFromUserName(username: String): String {
            // Splitting "user@domain" gives two parts and returns "user"; a name with no @, or
            // with two or more @ signs such as "a@b@c", comes back whole.
            val nameSplit = username.split("@")
            return if (nameSplit.size == 2)
                nameSplit[0]
            else
                username
        }
    }
}
