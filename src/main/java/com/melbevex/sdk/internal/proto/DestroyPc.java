/*
 * Bodyless subtype, registered in MessageTypes under "__destroyPC".
 */
package com.melbevex.sdk.internal.proto;

public class DestroyPc extends BaseMessage {

}
