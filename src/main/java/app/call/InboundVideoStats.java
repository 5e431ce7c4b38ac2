/*
 * Counters, frame rate and resolution for one received video stream, held as values of
 * EndpointStatistics.activeVideo.
 */
package app.call;

public class InboundVideoStats {
    public long bytesReceived;
    public long packetsReceived;
    public int packetsLost;
    public double loss;
    public double jitter;
    public int frameRate;
    public int resolutionWidth;
    public int resolutionHeight;
    public String codec;

    @Override
    public String toString() {
        // Prints resolution as width x height, e.g. 640x480; jitter and frameRate are omitted.
        return "bytesReceived:" + bytesReceived + "," +
            "packetsReceived:" + packetsReceived + "," +
            "packetsLost:" + packetsLost + "," +
            "loss:" + loss + "," +
            "resolution:" + resolutionWidth + "x" + resolutionHeight + "," +
            "codec:" + codec;
    }
}
