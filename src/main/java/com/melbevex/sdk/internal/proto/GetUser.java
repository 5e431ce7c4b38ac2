/*
 * Bodyless event subtype, registered in MessageTypes under "getUser".
 */
package com.melbevex.sdk.internal.proto;

public class GetUser extends EventMessage {

}
