/*
 * Holds per-call options: optional custom data as text or a map, video send and receive flags, and
 * the preferred codec.
 */
package app.call;

import androidx.annotation.Nullable;

import java.util.Map;

public class CallSettings {

    @Nullable
    public String customDataText = null;
    @Nullable
    public Map<String, String> customData = null;
    public VideoStreamSettings videoSettings = new VideoStreamSettings();
    public VideoCodec videoCodec = VideoCodec.AUTO;

    @Override
    public String toString() {
        // videoSettings is public and may be set to null; each flag then prints false instead of
        // throwing.
        return "CallSettings: video send: " + (videoSettings != null && videoSettings.videoSendEnabled) +
                ", video receive: " + (videoSettings != null && videoSettings.videoReceiveEnabled) +
                ", video codec: " + videoCodec;
    }
}
