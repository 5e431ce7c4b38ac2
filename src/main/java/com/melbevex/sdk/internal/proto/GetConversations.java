/*
 * Bodyless event subtype, registered in MessageTypes under "getConversations".
 */
package com.melbevex.sdk.internal.proto;

@SuppressWarnings("WeakerAccess")
public class GetConversations extends EventMessage {

}
