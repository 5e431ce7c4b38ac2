/*
 * Bodyless push-family subtype, registered under "registerPushTokenResult".
 */
package com.melbevex.sdk.internal.proto;

public class RegisterPushTokenResult extends PushMessage {
}
