/*
 * Per-endpoint media counters plus maps of active inbound audio and video streams, held as values
 * of CallStatistics.endpoints.
 */
package app.call;

import com.melbevex.sdk.call.IAudioStream;
import com.melbevex.sdk.call.IVideoStream;

import java.util.Map;

public class EndpointStatistics {
    public int audioPacketsLost;
    public int videoPacketsLost;
    public double loss;
    public long audioBytesReceived;
    public long videoBytesReceived;
    public long audioPacketsReceived;
    public long videoPacketsReceived;
    public long audioBytesSent;
    public long audioPacketsSent;
    public Map<IAudioStream, InboundAudioStats> activeAudio;
    public Map<IVideoStream, InboundVideoStats> activeVideo;

    @Override
    public String toString() {
        // Calls toString on activeAudio and activeVideo directly, so a null map throws
        // NullPointerException here, unlike CallStatistics where concatenation prints null;
        // lost-packet, loss and sent fields are not printed.
        return "Total:" +
            "audioBytesReceived:" + audioBytesReceived + "," +
            "audioPacketsReceived:" + audioPacketsReceived + "," +
            "videoBytesReceived:" + videoBytesReceived + "," +
            "videoPacketsReceived:" + videoPacketsReceived + "." +
            "Active audio:" + activeAudio.toString() + "." +
            "Active video:" + activeVideo.toString();
    }
}
