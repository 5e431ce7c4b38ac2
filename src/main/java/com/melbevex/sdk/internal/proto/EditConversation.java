/*
 * Bodyless event subtype, registered in MessageTypes under "editConversation".
 */
package com.melbevex.sdk.internal.proto;

@SuppressWarnings("WeakerAccess")
public class EditConversation extends EventMessage {

}
