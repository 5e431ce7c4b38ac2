/*
 * Bodyless event subtype, registered in MessageTypes under "retransmitEvents".
 */
package com.melbevex.sdk.internal.proto;

@SuppressWarnings("WeakerAccess")
public class RetransmitEvents extends EventMessage {

}
