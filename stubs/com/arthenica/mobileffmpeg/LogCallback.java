// Stand-in for mobile-ffmpeg's log callback (a media renderer, not served).
package com.arthenica.mobileffmpeg;

public interface LogCallback {
    void apply(LogMessage message);
}
