package threads;

final class PriorityRunnable implements Runnable {
    private final Runnable delegate;

    @Override
    public final void run() {
        // Applies to the thread that calls run(), so the priority is set on the worker thread
        // itself.
        android.os.Process.setThreadPriority(0);
        delegate.run();
    }

    // The priority argument is ignored; run() always uses priority 0
    public PriorityRunnable(Runnable delegate, int priority) {
        this.delegate = delegate;
    }
}
