/*
 * Data-free event; the dispatcher maps its type alone to onConnectionEstablished.
 */
package app.session.events;

public class ConnectionEstablishedEvent extends SessionEvent {}
