/*
 * Bodyless event subtype, registered in MessageTypes under "editParticipants".
 */
package com.melbevex.sdk.internal.proto;

@SuppressWarnings("WeakerAccess")
public class EditParticipants extends EventMessage {

}
