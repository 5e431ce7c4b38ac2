/*
 * Drives connection and login of the shared call client as a singleton. login picks a step from
 * the client's state. For a disconnected client it stores the credentials and calls connect, and
 * onConnectionEstablished then logs in with them. A connected client logs in at once, and a
 * logged-in one reports onAlreadyLoggedIn. Login results go to the one VoxLoginListener set
 * through setLoginListener.
 */
package mivezo

import com.melbevex.sdk.client.AuthParams
import com.melbevex.sdk.client.ClientState
import com.melbevex.sdk.client.LoginError
import android.util.Log
import com.torrenor.ozzy.c2m.videocall.vox.VoxLoginListener
import com.melbevex.sdk.client.IClient
import com.melbevex.sdk.client.IClientLoginListener
import com.melbevex.sdk.client.IClientSessionListener
import timber.log.Timber

class VoxLoginManager private constructor() : IClientSessionListener, IClientLoginListener {

    companion object {
        private var instance: VoxLoginManager? = null
        @JvmStatic
        fun getOrCreate(): VoxLoginManager {
            return instance ?: VoxLoginManager().also { instance = it }
        }
    }

    private var client: IClient? = null

    private var username: String? = null

    private var password: String? = null

    private var loginListener: VoxLoginListener? = null

    fun login(username: String, password: String) {
        // If setClient has not supplied a client, login does nothing and no listener is told.
        val client = client ?: return
        // The audio side takes the client's events back from the video side, which shares it.
        setClient(client)

        // Any client state other than these three matches no branch, and the request is dropped.
        if (client.clientState === ClientState.DISCONNECTED) {
            try {
                this.username = username
                this.password = password
                // An exception from connect is only logged. The stored credentials remain, so a
                // later onConnectionEstablished can still use them.
                client.connect()

            } catch (e: Exception) {
                Timber.d("Can not connect to vox")
            }

        } else if (client.clientState === ClientState.CONNECTED) {
            this.username = username
            this.password = password
            client.login(username, password)

        } else if (client.clientState === ClientState.LOGGED_IN) {
            loginListener?.onAlreadyLoggedIn(username)
        }
    }

    fun logout() {
        Log.d("AudioCall", "Logging out vox")
        if (client?.clientState === ClientState.LOGGED_IN) {
            client?.disconnect()
        }
    }

    /**
     * Makes this manager the client's login and session listener. It also points incoming calls
     * back to the MiveZoManager singleton if that exists.
     */
    fun setClient(client: IClient) {
        this.client = client
        client.setClientLoginListener(this)
        client.setClientSessionListener(this)
        MiveZoManager.getInstance()?.let { client.setClientIncomingCallListener(it) }
    }

    override fun onConnectionClosed() {
        Log.d("AudioCall", "onConnectionClosed")
        // Clearing the password stops a later connection from logging in automatically until login
        // supplies credentials again. The username is kept.
        password = null
    }

    override fun onConnectionEstablished() {
        val thisUserName = username
        val thisPassword = password
        if (client != null && thisUserName != null && thisPassword != null) client?.login(thisUserName, thisPassword)
    }

    override fun onConnectionFailed(error: String?) {

    }

    override fun onLoginFailed(errorCode: LoginError?) {
        Log.e("AudioCall", "onLoginFailed: $errorCode")
        loginListener?.onLoginFailed(errorCode)
    }

    override fun onLoginSuccessful(displayName: String?, loginTokens: AuthParams?) {
        loginListener?.onLoginSuccessful(displayName, loginTokens)
    }

    fun clearLoginListener() {
        loginListener = null
    }

    fun setLoginListener(voxLoginListener: VoxLoginListener) {
        loginListener = voxLoginListener
    }

    override fun onOneTimeKeyGenerated(key: String?) {

    }

    override fun onRefreshTokenFailed(errorCode: LoginError?) {}

    override fun onRefreshTokenSuccess(loginTokens: AuthParams?) {}
}
