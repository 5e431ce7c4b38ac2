/*
 * Identifies a live stream by streamer, watcher and whether the local user streams; equals and
 * hashCode skip messageId, so streams differing only there match.
 */
package com.torrenor.ozzy.c2m.videocall.livestream

data class LiveStream(val streamer: String,
                      val watcher: String,
                      var isStreamerMe: Boolean = true,
                      var messageId: Long = -1) {
    override fun equals(other: Any?): Boolean {
        return if (other is LiveStream) {
            other.streamer == this.streamer && other.watcher == this.watcher && other.isStreamerMe == this.isStreamerMe
        } else super.equals(other)
    }

    override fun hashCode(): Int = (streamer.hashCode() * 31 + watcher.hashCode()) * 31 + isStreamerMe.hashCode()
}
