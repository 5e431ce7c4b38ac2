// Stand-in for the nl.bravobit ffmpeg wrapper (a media renderer, not served): there is no ffmpeg
// binary here, so each command reports start, failure and finish on the main thread.
package nl.bravobit.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class FFmpeg {
    private static FFmpeg instance;
    private long timeout = Long.MAX_VALUE;

    public static FFmpeg getInstance(Context context) {
        if (instance == null)
            instance = new FFmpeg();
        return instance;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void execute(String[] cmd, ExecuteBinaryResponseHandler handler) {
        new Handler(Looper.getMainLooper()).post(() -> {
            handler.onStart();
            handler.onFailure("ffmpeg is not available");
            handler.onFinish();
        });
    }
}
