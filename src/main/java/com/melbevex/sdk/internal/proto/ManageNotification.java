/*
 * Bodyless event subtype, registered in MessageTypes under "manageNotification".
 */
package com.melbevex.sdk.internal.proto;

@SuppressWarnings("WeakerAccess")
public class ManageNotification extends EventMessage {

}
