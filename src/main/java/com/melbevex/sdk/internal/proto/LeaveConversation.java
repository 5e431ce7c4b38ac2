/*
 * Bodyless event subtype, registered in MessageTypes under "leaveConversation".
 */
package com.melbevex.sdk.internal.proto;

@SuppressWarnings("WeakerAccess")
public class LeaveConversation extends EventMessage {

}
