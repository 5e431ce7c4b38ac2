/*
 * Bodyless subtype, registered in MessageTypes under "__connectionFailed".
 */
package com.melbevex.sdk.internal.proto;

public class ConnectionFailed extends BaseMessage {

}
