/*
 * Bodyless subtype, registered in MessageTypes under "__pong".
 */
package com.melbevex.sdk.internal.proto;

public class Pong extends BaseMessage {

}
