// Stand-in for mobile-ffmpeg's Config (a media renderer, not served): there is no ffmpeg binary here,
// so every command ends with a failure code after one log line saying so.
package com.arthenica.mobileffmpeg;

public class Config {
    public static final int RETURN_CODE_SUCCESS = 0;

    private static LogCallback logCallback;

    public static void enableLogCallback(LogCallback newLogCallback) {
        logCallback = newLogCallback;
    }

    static int ffmpegExecute(long executionId, String[] arguments) {
        LogCallback callback = logCallback;
        if (callback != null)
            callback.apply(new LogMessage(executionId, Level.AV_LOG_ERROR, "ffmpeg is not available"));
        return 1;
    }
}
