/*
 * Pairs a streamer with a watcher; equality and hashing skip the mutable messageId, so updating it
 * keeps instances equal in sets and maps.
 */
package app.livestream

data class LiveStream(
        val streamer: String,
        val watcher: String,
        val isStreamerMe: Boolean = true,
        var messageId: Long = -1
) {
    // messageId is not part of equality
    override fun equals(other: Any?): Boolean {
        if (other is LiveStream) {
            return other.streamer == streamer && other.watcher == watcher && other.isStreamerMe == isStreamerMe
        }
        // Any value that is not a LiveStream falls back to reference equality, which gives false.
        return super.equals(other)
    }

    override fun hashCode(): Int {
        var result = streamer.hashCode()
        result = 31 * result + watcher.hashCode()
        result = 31 * result + isStreamerMe.hashCode()
        return result
    }
}
