/*
 * Bodyless subtype, registered in MessageTypes under "__ping".
 */
package com.melbevex.sdk.internal.proto;

public class Ping extends BaseMessage {

}
