/*
 * Callbacks through which Authenticator reports connection, login and disconnection outcomes to
 * its owner.
 */
package auth;

import com.melbevex.sdk.internal.proto.r1_2;

interface AuthListener {

    void onConnected ();

    void onLoggedIn (r1_2 source);

    void onConnectionFailed (String reason);

    void onLoginFailed (r1_2 payload, int code);

    void onDisconnected ();

}
