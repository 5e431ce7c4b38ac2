/*
 * Process-wide wrapper that logs one SDK client into the platform and reports the outcome to one
 * VoxLoginListener. login chooses its step from the client state. From DISCONNECTED it stores the
 * credentials and connects, and onConnectionEstablished then logs in with them. From CONNECTED it
 * logs in at once, and from LOGGED_IN it only notifies the listener; any other state is ignored.
 * setClient must run first, because every operation does nothing while client is null.
 */
package com.torrenor.ozzy.c2m.videocall

import android.util.Log
import com.melbevex.sdk.client.AuthParams
import com.melbevex.sdk.client.ClientState
import com.melbevex.sdk.client.IClient
import com.melbevex.sdk.client.IClientLoginListener
import com.melbevex.sdk.client.IClientSessionListener
import com.melbevex.sdk.client.LoginError
import timber.log.Timber

class VoxClientManager private constructor() : IClientSessionListener,
  IClientLoginListener {
  private var listener: VoxLoginListener? = null
  var username: String? = null
  var password: String? = null
  private var displayName: String? = null

  private var client: IClient? = null
  fun setVoxLoginListener(voxLoginListener: VoxLoginListener) {
    listener = voxLoginListener
  }

  fun removeVoxLoginListener() {
    listener = null
  }

  /**
   * Set static [IClient] object
   *
   * @param client - static IClient object
   */
  fun setClient(client: IClient) {
    this.client = client
    // Registering both listeners routes connection and login results back into this object.
    this.client!!.setClientLoginListener(this)
    this.client!!.setClientSessionListener(this)
  }

  /**
   * Login to the Melbevex platform
   *
   * @param username - the login of the user online
   * @param password - the password of the user online
   */
  fun login(username: String, password: String) {
    if (client != null) {
      if (client!!.clientState == ClientState.DISCONNECTED) {
        try {
          this.username = username
          this.password = password
          // Credentials are stored before connecting so onConnectionEstablished can use them; if
          // connect throws, they stay stored and only a debug log records it.
          client!!.connect()
        } catch (ex: Exception) {
          Timber.d("Can not connect to vox")
        }
      } else if (client!!.clientState == ClientState.CONNECTED) {
        this.username = username
        this.password = password
        client!!.login(username, password)
      } else if (client!!.clientState == ClientState.LOGGED_IN) {
        if (listener != null) {
          listener!!.onAlreadyLoggedIn(username)
        }
      }
    }
  }

  /**
   * Logout from the Melbevex platform
   */
  fun logout() {
    Log.d("VideoCall", "Logging out vox")
    // A connected client that has not logged in is left connected.
    if (client != null && client!!.clientState == ClientState.LOGGED_IN) {
      client!!.disconnect()
    }
  }

  /**
   * Get current client state
   */
  val state: ClientState?
    get() = if (client != null) {
      // Null until setClient has run.
      client!!.clientState
    } else {
      null
    }

  override fun onLoginFailed(reason: LoginError?) {
    Log.e("VideoCall", "onLoginFailed: $reason")
    listener?.onLoginFailed(reason)
  }

  override fun onOneTimeKeyGenerated(key: String?) {}
  override fun onLoginSuccessful(displayName: String?, authParams: AuthParams?) {
    Log.d("VideoCall", "onLoginSuccessful")
    listener?.onLoginSuccessful(displayName, authParams)
  }

  override fun onRefreshTokenFailed(reason: LoginError?) {}
  override fun onRefreshTokenSuccess(authParams: AuthParams?) {}
  override fun onConnectionEstablished() {
    val client = this.client
    // Logs in only if both username and password are still set; after onConnectionClosed clears
    // the password, a reconnect does not log in until login is called again.
    if (client != null) {
      val username = this.username
      if (username != null) {
        val password = this.password
        if (password != null) {
          client.login(username, password)
        }
      }
    }

  }

  override fun onConnectionFailed(error: String?) {}
  override fun onConnectionClosed() {
    Log.d("VideoCall", "onConnectionClosed")
    // Only the password is cleared; username is kept.
    password = null
  }

  companion object {
    private var instance: VoxClientManager? = null

    @JvmStatic
    fun getInstance(): VoxClientManager {
      // Created lazily on first access, with no client until setClient is called.
      if (instance == null) {
        instance = VoxClientManager()
      }
      return instance!!
    }
  }
}
