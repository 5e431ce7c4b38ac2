/*
 * Bodyless push-family subtype, registered under "unregisterPushTokenResult".
 */
package com.melbevex.sdk.internal.proto;

public class UnregisterPushTokenResult extends PushMessage {
}
