/*
 * Manages login and logout of the shared SDK client. A client must be given through setClient
 * first. Login then acts on the connection state, keeping the credentials so that
 * onConnectionEstablished can finish the login after connect. Results go to one VoxLoginListener.
 */
package com.torrenor.ozzy.c2m.videocall.vox

import android.util.Log
import com.melbevex.sdk.client.AuthParams
import com.melbevex.sdk.client.ClientState
import com.melbevex.sdk.client.IClient
import com.melbevex.sdk.client.IClientLoginListener
import com.melbevex.sdk.client.IClientSessionListener
import com.melbevex.sdk.client.LoginError
import timber.log.Timber

class VoxClientManager private constructor() : IClientSessionListener, IClientLoginListener {
    private var client: IClient? = null
    var username: String? = null
    var password: String? = null
    private var displayName: String? = null

    private var listener: VoxLoginListener? = null
    fun setVoxLoginListener(voxLoginListener: VoxLoginListener) {
        listener = voxLoginListener
    }

    fun removeVoxLoginListener() {
        this.listener = null
    }

    /**
     * Takes over the client's login and session events and, if the MiveZoManager singleton exists,
     * its incoming calls too.
     */
    fun setClient(client: IClient) {
        this.client = client
        this.client!!.setClientLoginListener(this)
        this.client!!.setClientSessionListener(this)
        MiveZoManager.getInstance()?.let { client.setClientIncomingCallListener(it) }
    }

    fun login(username: String, password: String) {
        // With no client set, login does nothing.
        client?.let {
            // The video side takes the client's events back from the audio side, which shares it.
            setClient(it)
            if (it.clientState == ClientState.DISCONNECTED) {
                try {
                    // Credentials are stored before connect so onConnectionEstablished can log in
                    // once the connection is up.
                    this.username = username
                    this.password = password
                    it.connect()
                } catch (e: Exception) {
                    Timber.d("Can not connect to vox")
                }
            } else if (it.clientState == ClientState.CONNECTED) {
                this.username = username
                this.password = password
                it.login(username, password)

            } else if (it.clientState == ClientState.LOGGED_IN) {
                // When already logged in, the listener is told directly; in any other state login
                // does nothing.
                listener?.onAlreadyLoggedIn(username)
            }
        }
    }

    fun getState() : ClientState? {
         return client?.clientState
    }

    fun logout() {
        Log.d("VideoCall", "Logging out vox")
        client?.let {
            // Disconnects only when logged in; in other states the client is left as it is.
            if (it.clientState == ClientState.LOGGED_IN) {
                it.disconnect()
            }
        }
    }

    override fun onLoginFailed(reason: LoginError?) {
        Log.e("VideoCall", "onLoginFailed: $reason")
        listener?.onLoginFailed(reason)
    }

    override fun onConnectionEstablished() {
        client?.let {
            // Copies to locals so the null check holds for the mutable fields.
            val username = username
            val password = password
            if (username != null && password != null) {
                it.login(username, password)
            }
        }
    }

    override fun onLoginSuccessful(displayName: String?, authParams: AuthParams?) {
        listener?.onLoginSuccessful(displayName, authParams)
    }

    override fun onOneTimeKeyGenerated(key: String?) {

    }

    override fun onRefreshTokenFailed(reason: LoginError?) {

    }

    override fun onRefreshTokenSuccess(authParams: AuthParams?) {

    }

    override fun onConnectionFailed(error: String?) {

    }

    override fun onConnectionClosed() {
        Log.d("VideoCall", "onConnectionClosed")
        // Clearing the password keeps a later connection from logging in again until login
        // supplies it; the username is kept.
        password = null
    }


    companion object {

        private var instance: VoxClientManager? = null

        @JvmStatic
        fun getInstance(): VoxClientManager {
            // Created on first use.
            if (instance == null) {
                instance = VoxClientManager()
            }
            return instance!!
        }

    }
}
