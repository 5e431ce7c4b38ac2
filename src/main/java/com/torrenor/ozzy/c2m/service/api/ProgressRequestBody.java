/*
 * Streams a file as an OkHttp request body and reports how much of it has been sent. contentLength
 * and contentType describe the file to OkHttp, and writeTo copies it to the sink in 8 KB chunks.
 * After each chunk, writeTo tells the listener the new percentage.
 */
package com.torrenor.ozzy.c2m.service.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Request body that sends a file and reports the share sent so far, in whole percent, to its
 * UploadCallbacks. The content type is guessed from the file name.
 */
public class ProgressRequestBody extends RequestBody {

    private static final int BUFFER_SIZE = 8192;

    private final File file;
    private final UploadCallbacks listener;

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);
    }

    public ProgressRequestBody(File file, UploadCallbacks listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return MediaType.parse(type != null ? type : "application/octet-stream");
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = file.length();
        long uploaded = 0;
        // The -1 start makes the first chunk always report. Because this state is local, each call
        // to writeTo reports again from the beginning.
        int lastPercentage = -1;
        byte[] buffer = new byte[BUFFER_SIZE];
        try (InputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                uploaded += read;
                // Long arithmetic truncates the percentage. For a 20000-byte file, the first 8192
                // bytes give 819200 / 20000 = 40. The total > 0 guard avoids dividing by zero. An
                // empty file never enters the loop, so it never reports.
                int percentage = total > 0 ? (int) (100 * uploaded / total) : 100;
                if (percentage != lastPercentage && listener != null) {
                    lastPercentage = percentage;
                    listener.onProgressUpdate(percentage);
                }
            }
        }
    }
}
