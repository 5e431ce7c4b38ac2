/*
 * Send and receive video flags; the no-argument constructor, which CallSettings uses, enables
 * both.
 */
package app.call;

public class VideoStreamSettings {
    public boolean videoReceiveEnabled;
    public boolean videoSendEnabled;

    public VideoStreamSettings() {
        videoReceiveEnabled = true;
        videoSendEnabled = true;
    }

    public VideoStreamSettings(boolean videoReceiveEnabled, boolean videoSendEnabled) {
        this.videoReceiveEnabled = videoReceiveEnabled;
        this.videoSendEnabled = videoSendEnabled;
    }
}
