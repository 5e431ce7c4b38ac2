/*
 * Bodyless event subtype, registered in MessageTypes under "getUsers".
 */
package com.melbevex.sdk.internal.proto;

@SuppressWarnings("WeakerAccess")
public class GetUsers extends EventMessage {


}
