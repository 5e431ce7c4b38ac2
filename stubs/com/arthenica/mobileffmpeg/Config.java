// Stand-in for mobile-ffmpeg's Config (a media renderer, not served): hands the command's arguments
// to the machine's ffmpeg binary (Debian's /usr/bin/ffmpeg, or $C2M_FFMPEG), passes each line it
// prints to the log callback and returns its real exit code. A URL's host is resolved as the app
// resolves it (the JVM's hosts file), as the library, inside the app, would.
package com.arthenica.mobileffmpeg;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Config {
    public static final int RETURN_CODE_SUCCESS = 0;

    private static LogCallback logCallback;

    public static void enableLogCallback(LogCallback newLogCallback) {
        logCallback = newLogCallback;
    }

    private static String resolved(String argument) {
        Matcher url = Pattern.compile("^(https?://)([^/:]+)").matcher(argument);
        try {
            return url.find() ? url.group(1) + InetAddress.getByName(url.group(2)).getHostAddress() + argument.substring(url.end()) : argument;
        } catch (UnknownHostException e) {
            return argument;
        }
    }

    static int ffmpegExecute(long executionId, String[] arguments) {
        List<String> command = new ArrayList<>();
        String binary = System.getenv("C2M_FFMPEG");
        command.add(binary != null ? binary : "ffmpeg");
        for (String argument : arguments) command.add(resolved(argument));
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectInput(new File("/dev/null")).start();
            try (BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = output.readLine()) != null; ) {
                    LogCallback callback = logCallback;
                    if (callback != null) callback.apply(new LogMessage(executionId, Level.AV_LOG_ERROR, line));
                }
            }
            return process.waitFor();
        } catch (IOException | InterruptedException e) {
            LogCallback callback = logCallback;
            if (callback != null) callback.apply(new LogMessage(executionId, Level.AV_LOG_ERROR, String.valueOf(e)));
            return 1;
        }
    }
}
