/*
 * Bodyless event subtype, registered in MessageTypes under "removeMessage".
 */
package com.melbevex.sdk.internal.proto;

@SuppressWarnings("WeakerAccess")
public class RemoveMessage extends EventMessage {

}
