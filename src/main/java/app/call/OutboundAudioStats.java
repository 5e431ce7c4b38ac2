/*
 * Send counters, codec and level for one local audio stream, values of
 * CallStatistics.activeLocalAudio; toString omits jitter.
 */
package app.call;

public class OutboundAudioStats {
    public long bytesSent;
    public long packetsSent;
    public double jitter;
    public double audioLevel;
    public String codec;

    @Override
    public String toString() {
        return "bytesSent:" + bytesSent + "," +
            "packetsSent:" + packetsSent + "," +
            "codec:" + codec + "," +
            "level:" + audioLevel;
    }
}
