/*
 * Maps app accounts to call-service credentials and logs them in through VoxLoginManager. A shared
 * map, keyed by app username, caches each VideoCallUser that comes back with both a username and a
 * password. autoLogin fills this map in the background for the stored regular and anonymous
 * accounts. loginUser uses a cached entry directly; otherwise it creates the user on the server,
 * caches the result and then logs in. Server errors and network failures are reported through the
 * subclass's onFetchFailed.
 */
package mivezo

import com.melbevex.sdk.Melbevex
import com.torrenor.ozzy.c2m.C2MApplication
import com.torrenor.ozzy.c2m.data.VideoCallUser
import com.torrenor.ozzy.c2m.util.ServerUtils
import com.torrenor.ozzy.c2m.util.SharedPrefUtils
import com.torrenor.ozzy.c2m.videocall.vox.VoxClientManager
import com.torrenor.ozzy.c2m.videocall.vox.VoxLoginListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

abstract class VoxAccountLoginBase : VoxLoginListener {

    companion object {
        /**
         * Shared by every subclass instance and by autoLogin, so an entry fetched by one is reused
         * by all. Nothing in this class removes entries.
         */
        private val videoCallUsers = mutableMapOf<String, VideoCallUser>()

        fun getUsers(): MutableMap<String, VideoCallUser> = videoCallUsers

        /**
         * Hands the call client to the login and call managers, then fetches the stored accounts'
         * call credentials.
         */
        @JvmStatic
        fun autoLogin() {
            val context = C2MApplication.getInstance().applicationContext
            val client = Melbevex.getClientInstance(context)
            VoxLoginManager.getOrCreate().setClient(client)
            MiveZoManager.getOrCreate(client, context)
            VoxClientManager.getInstance().setClient(client)
            // A second manager with the same simple name, from another package, is initialized
            // with the same client.
            com.torrenor.ozzy.c2m.videocall.vox.MiveZoManager.initInstance(client, context)

            val userName = SharedPrefUtils.getUserName()
            val password = SharedPrefUtils.getPassword()
            val anonUserName = SharedPrefUtils.getAnonUserName()
            val anonPassword = SharedPrefUtils.getAnonPassword()

            // Each account is fetched only when both its name and password are stored. The two
            // requests run independently and may finish in either order.
            if (userName != null && password != null) fetchUserForCredentials(userName, password)
            if (anonUserName != null && anonPassword != null) fetchUserForCredentials(anonUserName, anonPassword)
        }

        private fun fetchUserForCredentials(username: String, password: String) {
            C2MApplication.getInstance().apiRequests
                .fetchVideoCallUser(username, password)
                .enqueue(UserCacheCallback(username))
        }

        /**
         * Caches the fetched video call user under the given app username.
         */
        private class UserCacheCallback(private val username: String): Callback<VideoCallUser> {
            override fun onResponse(call: Call<VideoCallUser>, response: Response<VideoCallUser>) {
                // Here a failed response is only logged. Nothing is retried and no listener is
                // told.
                if (response.isSuccessful) {
                    response.body()?.let {
                        if (it.username != null && it.password != null) {
                            getUsers()[username] = it
                        }
                    }
                } else {
                    ServerUtils.logApiError(response)
                }
            }

            override fun onFailure(call: Call<VideoCallUser>, t: Throwable) {
                Timber.e("Get video call user fails: ${t.message}")
            }
        }
    }

    private fun fetchUser(username: String) {
        // Any username other than the stored regular one takes the anonymous password, which can
        // be null when none is stored.
        val password = if (username == SharedPrefUtils.getUserName()) SharedPrefUtils.getPassword()
        else SharedPrefUtils.getAnonPassword()
        C2MApplication.getInstance().apiRequests
                .createVideoCallUser(username, password)
                .enqueue(object : Callback<VideoCallUser> {
                    override fun onResponse(call: Call<VideoCallUser>, response: Response<VideoCallUser>) {
                        if (response.isSuccessful) {
                            response.body()?.let {
                                // A body with a missing username or password is ignored: nothing
                                // is cached, no login starts and onFetchFailed is not called.
                                if (it.username != null && it.password != null) {
                                    getUsers()[username] = it
                                    // The entry is now cached, so loginUser takes its login branch
                                    // and cannot loop back into fetchUser.
                                    loginUser(username)
                                }
                            }
                        } else {
                            ServerUtils.logApiError(response)
                            onFetchFailed()
                        }
                    }

                    override fun onFailure(call: Call<VideoCallUser>, t: Throwable) {
                        Timber.e(t.message.toString())
                        onFetchFailed()
                    }
                })
    }

    /**
     * Called by fetchUser on a non-success response or a network failure, so the subclass can
     * react when login cannot proceed.
     */
    abstract fun onFetchFailed()

    fun loginUser(username: String) {
        val videoCallUser = getUsers()[username]
        if (videoCallUser != null) {
            VoxLoginManager.getOrCreate().login(buildVoxUsername(videoCallUser.username), videoCallUser.password)
        } else {
            fetchUser(username)
        }
    }

    private fun buildVoxUsername(username: String) = "$username@video.sampleapp.example"
}
