/*
 * Bodyless event subtype, registered in MessageTypes under "editMessage".
 */
package com.melbevex.sdk.internal.proto;

@SuppressWarnings("WeakerAccess")
public class EditMessage extends EventMessage {

}
