/*
 * Mutable snapshot of one call's media statistics: call-wide counters, network and candidate
 * details, and maps keyed by SDK stream and endpoint objects whose values are the outbound and
 * endpoint statistics classes. No field is computed here; whatever fills the object sets each one,
 * and toString only reads them.
 */
package app.call;

import com.melbevex.sdk.call.IAudioStream;
import com.melbevex.sdk.call.IEndpoint;
import com.melbevex.sdk.call.IVideoStream;

import java.util.Map;

public class CallStatistics {
    public double timestamp;
    public String networkType;
    public double bitrate;
    public double loss;
    public int packetsLost;
    public int jitterMs;
    public double jitter;
    public long audioBytesSent;
    public long videoBytesSent;
    public long audioBytesReceived;
    public long videoBytesReceived;
    public long audioPacketsSent;
    public long videoPacketsSent;
    public long audioPacketsReceived;
    public long videoPacketsReceived;
    public double audioLevel;
    public Map<IAudioStream, OutboundAudioStats> activeLocalAudio;
    public Map<IVideoStream, OutboundVideoStats> activeLocalVideo;
    public Map<IEndpoint, EndpointStatistics> endpoints;

    public String localCandidateType;
    public String remoteCandidateType;
    public double roundTripTime;
    public int jitterBuffer;

    /**
     * Totals are stored apart from the per-kind audio and video counters; nothing here sums them,
     * so equality with audio plus video is not enforced.
     */
    public long totalBytesSent;
    public long totalPacketsSent;
    public long totalBytesReceived;
    public long totalPacketsReceived;

    @Override
    public String toString() {
        // Prints only some fields: jitter, round-trip time, audio level, jitter buffer and the
        // totals are left out. A null map prints as "null" rather than failing.
        return "Timestamp:" + timestamp + "." +
            "Network:" + networkType + "," +
            "bitrate:" + bitrate + ", " +
            "candidate type: local - " + localCandidateType + ", remote - " + remoteCandidateType + "." +
            "Total audioBytesSent:" + audioBytesSent + "," +
            "packets:" + audioPacketsSent + "." +
            "Total audioBytesReceived:" + audioBytesReceived + "," +
            "packets:" + audioPacketsReceived + "." +
            "Total videoBytesSent:" + videoBytesSent + "," +
            "packets:" + videoPacketsSent + "." +
            "Total videoBytesReceived:" + videoBytesReceived + "," +
            "packets:" + videoPacketsReceived + "." +
            "Total packets lost:" + packetsLost + "," +
            "total loss:" + loss + "." +
            "Active local audio:" + activeLocalAudio + "." +
            "Active local video:" + activeLocalVideo + "." +
            "Endpoints:" + endpoints;
    }
}
