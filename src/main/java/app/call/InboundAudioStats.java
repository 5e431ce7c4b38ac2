/*
 * Counters for one received audio stream, held as values of EndpointStatistics.activeAudio.
 */
package app.call;

public class InboundAudioStats {
    public long bytesReceived;
    public long packetsReceived;
    public int packetsLost;
    public double loss;
    public double jitter;
    public int audioLevel;
    public String codec;

    @Override
    public String toString() {
        // jitter and audioLevel are kept but not printed.
        return "bytesReceived:" + bytesReceived + "," +
            "packetsReceived:" + packetsReceived + "," +
            "packetsLost:" + packetsLost + "," +
            "loss:" + loss + "," +
            "codec:" + codec;
    }
}
