/*
 * Bodyless event subtype, registered in MessageTypes under "getConversation".
 */
package com.melbevex.sdk.internal.proto;

@SuppressWarnings("WeakerAccess")
public class GetConversation extends EventMessage {

}
