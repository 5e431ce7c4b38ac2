/*
 * Bodyless subtype, registered in MessageTypes under "__connectionSuccessful".
 */
package com.melbevex.sdk.internal.proto;

public class ConnectionSuccessful extends BaseMessage {

}
