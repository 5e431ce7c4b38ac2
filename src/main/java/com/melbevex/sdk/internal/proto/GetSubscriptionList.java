/*
 * Bodyless event subtype, registered in MessageTypes under "getSubscriptionList".
 */
package com.melbevex.sdk.internal.proto;

@SuppressWarnings("WeakerAccess")
public class GetSubscriptionList extends EventMessage {

}
