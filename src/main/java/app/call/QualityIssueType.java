/*
 * Names the categories of call quality problem, such as packet loss.
 */
package app.call;

public enum QualityIssueType {
    CODEC_MISMATCH,
    LOCAL_VIDEO_DEGRADATION,
    PACKET_LOSS,
    ICE_DISCONNECTED,
    NO_AUDIO_SIGNAL,
    HIGH_MEDIA_LATENCY,
    LOW_BANDWIDTH,
}
