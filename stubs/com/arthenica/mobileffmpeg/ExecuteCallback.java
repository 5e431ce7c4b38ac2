// Stand-in for mobile-ffmpeg's completion callback (a media renderer, not served).
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
