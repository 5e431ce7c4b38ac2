// Stand-in for CameraFragment's capture settings (outside code, not served).
package com.github.florent37.camerafragment.configuration;

import java.io.Serializable;

public class Configuration implements Serializable {
    private int videoDuration;
    private int camera;
    private int mediaAction;
    private int captureMode;

    public int getVideoDuration() {
        return videoDuration;
    }

    public int getCamera() {
        return camera;
    }

    public int getMediaAction() {
        return mediaAction;
    }

    public int getCaptureMode() {
        return captureMode;
    }

    public static class Builder {
        private final Configuration configuration = new Configuration();

        public Builder setVideoDuration(int videoDuration) {
            configuration.videoDuration = videoDuration;
            return this;
        }

        public Builder setCamera(int camera) {
            configuration.camera = camera;
            return this;
        }

        public Builder setMediaAction(int mediaAction) {
            configuration.mediaAction = mediaAction;
            return this;
        }

        public Builder setCaptureMode(int captureMode) {
            configuration.captureMode = captureMode;
            return this;
        }

        public Configuration build() {
            return configuration;
        }
    }
}
