/*
 * Event carrying a failure reason string, which the dispatcher passes to onConnectionFailed.
 */
package app.session.events;

public class ConnectionFailedEvent extends SessionEvent {
    private final String reason;

    public ConnectionFailedEvent(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
