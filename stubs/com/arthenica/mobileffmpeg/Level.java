// Stand-in for mobile-ffmpeg's log level (a media renderer, not served).
package com.arthenica.mobileffmpeg;

public enum Level {
    AV_LOG_ERROR
}
