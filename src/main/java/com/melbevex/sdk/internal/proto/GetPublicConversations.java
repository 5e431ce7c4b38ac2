/*
 * Bodyless event subtype, registered in MessageTypes under "getPublicConversations".
 */
package com.melbevex.sdk.internal.proto;

@SuppressWarnings("WeakerAccess")
public class GetPublicConversations extends EventMessage {

}
