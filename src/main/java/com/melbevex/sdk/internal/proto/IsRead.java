/*
 * Bodyless event subtype, registered in MessageTypes under "isRead".
 */
package com.melbevex.sdk.internal.proto;

@SuppressWarnings("WeakerAccess")
public class IsRead extends EventMessage {

}
