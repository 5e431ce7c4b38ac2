/*
 * Callbacks through which VoxClientManager reports a login success, a login failure, or a client
 * that is already logged in.
 */
package com.torrenor.ozzy.c2m.videocall

import com.melbevex.sdk.client.AuthParams
import com.melbevex.sdk.client.LoginError

interface VoxLoginListener {
  fun onLoginSuccessful(displayName: String?, authParams: AuthParams?)
  fun onLoginFailed(reason: LoginError?)
  fun onAlreadyLoggedIn(username: String?)
}
