/*
 * Bodyless event subtype, registered in MessageTypes under "joinConversation".
 */
package com.melbevex.sdk.internal.proto;

@SuppressWarnings("WeakerAccess")
public class JoinConversation extends EventMessage {

}
