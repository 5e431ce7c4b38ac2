/*
 * Bodyless call-family subtype, registered in MessageTypes under "stopRinging".
 */
package com.melbevex.sdk.internal.proto;

public class StopRinging extends CallMessage {

}
