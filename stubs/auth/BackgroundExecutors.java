package auth;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

// Stand-in for the call SDK's background executor (outside code, not served): one worker thread.
public final class BackgroundExecutors {
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
