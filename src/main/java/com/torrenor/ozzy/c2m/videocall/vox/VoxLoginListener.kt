package com.torrenor.ozzy.c2m.videocall.vox

import login.LoginError
import login.LoginResult

/**
 * Receives the result of a login attempt. All arguments may be null.
 */
interface VoxLoginListener {
    fun onLoginSuccessful(displayName: String?, loginTokens: LoginResult?)
    fun onLoginFailed(error: LoginError?)
    fun onAlreadyLoggedIn(userName: String?)
}
