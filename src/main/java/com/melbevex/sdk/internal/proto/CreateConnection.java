/*
 * Bodyless subtype, registered in MessageTypes under "__createConnection".
 */
package com.melbevex.sdk.internal.proto;

public class CreateConnection extends BaseMessage {

}
