// Stand-in for mobile-ffmpeg's entry point (a media renderer, not served): runs the command through
// Config on the AsyncTask pool and hands its return code to the callback, as the library does.
package com.arthenica.mobileffmpeg;

import android.os.AsyncTask;

import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {
    private static final AtomicLong executionIdCounter = new AtomicLong(3000);

    public static long executeAsync(String[] arguments, ExecuteCallback executeCallback) {
        long executionId = executionIdCounter.incrementAndGet();
        new AsyncFFmpegExecuteTask(executionId, arguments, executeCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return executionId;
    }
}
