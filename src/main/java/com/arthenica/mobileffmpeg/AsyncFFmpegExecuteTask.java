package com.arthenica.mobileffmpeg;

import android.os.AsyncTask;

/**
 * Runs Config.ffmpegExecute with executionId and arguments off the main thread, then reports its
 * result to the callback on the main thread.
 */
public class AsyncFFmpegExecuteTask extends AsyncTask<Void, Integer, Integer> {


    private final String[] arguments;
    private final ExecuteCallback callback;
    private final Long executionId;


    public AsyncFFmpegExecuteTask(long executionId, String[] arguments, ExecuteCallback callback) {
        this.executionId = executionId;
        this.arguments = arguments;
        this.callback = callback;

    }

    @Override
    protected void onPostExecute(Integer result) {
        // With no callback the result is dropped.
        if (callback != null) {
            callback.apply(executionId, result);
        }
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        return Config.ffmpegExecute(executionId, arguments);
    }
}
