/*
 * Bodyless event subtype, registered in MessageTypes under "addParticipants".
 */
package com.melbevex.sdk.internal.proto;

@SuppressWarnings("WeakerAccess")
public class AddParticipants extends EventMessage {

}
