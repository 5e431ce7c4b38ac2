/*
 * Bodyless event subtype, registered in MessageTypes under "removeParticipants".
 */
package com.melbevex.sdk.internal.proto;

@SuppressWarnings("WeakerAccess")
public class RemoveParticipants extends EventMessage {

}
