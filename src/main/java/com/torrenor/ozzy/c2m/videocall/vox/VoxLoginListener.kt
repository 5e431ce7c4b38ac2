/*
 * Reports a login attempt's outcome: success with display name and tokens, failure, or an existing
 * session.
 */
package com.torrenor.ozzy.c2m.videocall.vox

import com.melbevex.sdk.client.LoginError
import com.melbevex.sdk.client.AuthParams

interface VoxLoginListener {
    fun onLoginSuccessful(displayName: String?, loginTokens: AuthParams?)
    fun onLoginFailed(error: LoginError?)
    fun onAlreadyLoggedIn(userName: String?)
}
