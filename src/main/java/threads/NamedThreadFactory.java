/*
 * ThreadFactory that builds threads through Executors.defaultThreadFactory, gives each one the
 * name passed to the constructor, and wraps each task in a PriorityRunnable so the thread sets its
 * Android thread priority to 0 before running it.
 */
package threads;

import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

@KeepForSdk
public class NamedThreadFactory implements ThreadFactory {
    private final ThreadFactory defaultThreadFactory = Executors.defaultThreadFactory();
    private final String threadName;

    @KeepForSdk
    public NamedThreadFactory(@NonNull String name) {
        // A null name fails here at construction rather than when a thread is created.
        Preconditions.checkNotNull(name, "Name must not be null");
        this.threadName = name;
    }

    @Override
    @NonNull
    public final Thread newThread(@NonNull Runnable runnable) {
        Thread thread = this.defaultThreadFactory.newThread(new PriorityRunnable(runnable, 0));
        // Every thread from one factory gets this same name; no counter is appended.
        thread.setName(this.threadName);
        return thread;
    }
}
