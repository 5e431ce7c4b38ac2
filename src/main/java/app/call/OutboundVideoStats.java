/*
 * Send counters for one local video stream, values of CallStatistics.activeLocalVideo, keeping the
 * camera resolution apart from the sent one.
 */
package app.call;

public class OutboundVideoStats {
    public long bytesSent;
    public long packetsSent;
    public double jitter;
    public int frameRate;
    public int cameraWidth;
    public int cameraHeight;
    public int sendWidth;
    public int sendHeight;
    public String codec;
    public double targetBitrate;
    public double encoderBitrate;

    @Override
    public String toString() {
        // Formats as camera/send@fps, e.g. 1280x720/640x360@30 when the stream goes out smaller
        // than captured; jitter is omitted.
        return "bytesSent:" + bytesSent + "," +
            "packetsSent:" + packetsSent + ", " +
            "camera/send resolution:" + cameraWidth + "x" + cameraHeight + "/" + sendWidth + "x" + sendHeight + "@" + frameRate + "," +
            "codec:" + codec + ", " +
            "target/encoder bitrate:" + targetBitrate + "/" + encoderBitrate;
    }
}
