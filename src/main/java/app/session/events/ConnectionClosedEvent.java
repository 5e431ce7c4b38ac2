package app.session.events;

/**
 * Carries no data; the dispatcher answers it with onConnectionClosed.
 */
public class ConnectionClosedEvent extends SessionEvent {}
