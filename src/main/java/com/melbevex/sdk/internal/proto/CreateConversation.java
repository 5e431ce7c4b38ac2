/*
 * Bodyless event subtype, registered in MessageTypes under "createConversation".
 */
package com.melbevex.sdk.internal.proto;

@SuppressWarnings("WeakerAccess")
public class CreateConversation extends EventMessage {

}
