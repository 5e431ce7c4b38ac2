// Stand-in for the nl.bravobit ffmpeg wrapper (a media renderer, not served): runs the command with
// the machine's ffmpeg binary (Debian's /usr/bin/ffmpeg, or $C2M_FFMPEG) on its own thread and
// reports start, each output line, success or failure with the output, and finish on the main
// thread, as the wrapper does; a command that outlasts the timeout is killed and fails.
package nl.bravobit.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
        Handler main = new Handler(Looper.getMainLooper());
        main.post(handler::onStart);
        long limit = timeout;
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            boolean success;
            try {
                List<String> command = new ArrayList<>();
                String binary = System.getenv("C2M_FFMPEG");
                command.add(binary != null ? binary : "ffmpeg");
                command.addAll(Arrays.asList(cmd));
                Process process = new ProcessBuilder(command).redirectErrorStream(true)
                        .redirectInput(new File("/dev/null")).start();
                Thread reader = new Thread(() -> {
                    try (BufferedReader lines = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                        for (String line; (line = lines.readLine()) != null; ) {
                            output.append(line).append('\n');
                            String progress = line;
                            main.post(() -> handler.onProgress(progress));
                        }
                    } catch (Exception ignored) {
                    }
                });
                reader.start();
                boolean finished = process.waitFor(limit, TimeUnit.MILLISECONDS);
                if (!finished) process.destroyForcibly().waitFor();
                reader.join();
                success = finished && process.exitValue() == 0;
            } catch (Exception e) {
                output.append(e);
                success = false;
            }
            String text = output.toString();
            boolean succeeded = success;
            main.post(() -> {
                if (succeeded) handler.onSuccess(text);
                else handler.onFailure(text);
                handler.onFinish();
            });
        }, "ffmpeg").start();
    }
}
