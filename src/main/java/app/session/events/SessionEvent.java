package app.session.events;

/**
 * Base of the events SessionEventDispatcher queues for the client session listener.
 */
public abstract class SessionEvent {}
