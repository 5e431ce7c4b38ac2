/*
 * Bodyless event subtype, registered in MessageTypes under "editUser".
 */
package com.melbevex.sdk.internal.proto;

public class EditUser extends EventMessage {

}
