/*
 * Queues session events and delivers them to one session listener on a background executor. Both
 * enqueue and setListener submit a drain task, and each drain polls the shared concurrent queue
 * until it is empty. Only connection established, failed and closed events produce listener
 * callbacks; any other event type is taken off the queue without one.
 */
package app.session.events;

import auth.BackgroundExecutors;
import auth.Log2;

import com.melbevex.sdk.client.IClientSessionListener;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public class SessionEventDispatcher {

    private IClientSessionListener listener;

    private ConcurrentLinkedQueue<SessionEvent> pendingEvents = new ConcurrentLinkedQueue<>();

    private Executor executor = BackgroundExecutors.getExecutor();

    private void dispatchPending() {
        while (!pendingEvents.isEmpty()) {
            // The loop re-checks emptiness on each pass, so events added while a drain is running
            // are handled by that same drain.
            SessionEvent event = pendingEvents.poll();
            // Events polled while no listener is set are dropped
            IClientSessionListener listener = this.listener;
            if (listener == null) continue;
            if (event instanceof ConnectionEstablishedEvent) {
                Log2.d("Invoke onConnectionEstablished");
                listener.onConnectionEstablished();
            }
            if (event instanceof ConnectionFailedEvent) {
                Log2.d("Invoke onConnectionFailed");
                listener.onConnectionFailed(((ConnectionFailedEvent) event).getReason());
            }
            if (event instanceof ConnectionClosedEvent) {
                Log2.d("Invoke onConnectionClosed");
                listener.onConnectionClosed();
            }
        }
    }

    public void enqueue(SessionEvent event) {
        pendingEvents.add(event);
        scheduleDispatch();
    }

    public void setListener(IClientSessionListener listener) {
        this.listener = listener;
        // Rescheduling here lets events still waiting in the queue reach the newly set listener.
        scheduleDispatch();
    }

    private void scheduleDispatch() {
        executor.execute(() -> SessionEventDispatcher.this.dispatchPending());
    }
}
