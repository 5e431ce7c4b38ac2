/*
 * Signs a user in to the Vox video-call client, first getting video-call credentials from the API
 * when none are cached. A shared companion map caches VideoCallUser entries keyed by account
 * username. getVideoCallUsers fills it in advance for the stored login and anon accounts, and
 * login reads from it. On a cache miss, login asks the server to create a user, caches the result
 * and calls itself again, which then takes the cached path. Subclasses supply a log tag and a
 * callback for failed creation.
 */
package com.torrenor.ozzy.c2m.videocall.vox

import android.util.Log
import com.torrenor.ozzy.c2m.C2MApplication
import com.torrenor.ozzy.c2m.data.VideoCallUser
import com.torrenor.ozzy.c2m.util.ServerUtils
import com.torrenor.ozzy.c2m.util.SharedPrefUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

abstract class VoxLoginHelper : VoxLoginListener {

    abstract val logTag: String

    abstract fun onRequestCreateVideoCallUserFailed()

    /**
     * The username passed in is the cache key, so it must be the account name, not the Vox name
     * that gets the suffix appended.
     */
    fun login(username: String) {
        val user = videoCallUsers[username]

        if (user != null) {
            // The cached user's own username is used here, not the key, so "bob" becomes "bob"
            // followed by the suffix.
            val voxUsername = getFullVoxUsername(user.username)
            VoxClientManager.getInstance().login(voxUsername, user.password)

        } else {
            requestCreateVideoCallUser(username)
        }
    }

    /**
     * If no VideoCallUser is cached for the username, a VideoCallUser will be created.
     * If the creation succeeds, login to Vox with the created user.
     */
    private fun requestCreateVideoCallUser(username: String) {
        // Only the stored login account gets its login password; any other username is treated as
        // the anon account and gets the anon password.
        var password = if (username == SharedPrefUtils.getUserName()) {
            SharedPrefUtils.getPassword()
        } else {
            SharedPrefUtils.getAnonPassword()
        }

        C2MApplication
            .getInstance()
            .apiRequests
            .createVideoCallUser(username, password)
            .enqueue(object : Callback<VideoCallUser> {
                override fun onResponse(call: Call<VideoCallUser>, response: Response<VideoCallUser>) {
                    if (response.isSuccessful) {
                        response.body()?.let { user ->
                            if ((user.username != null) && (user.password != null)) {
                                //Success
                                videoCallUsers[username] = user
                                // The user was cached just above, so this second call to login
                                // finds it and goes straight to Vox instead of requesting creation
                                // again.
                                login(username)
                            }
                        }
                    } else {
                        ServerUtils.logApiError(response)
                        // Subclasses are told about failure only on an HTTP error or a network
                        // error, never for a successful response.
                        onRequestCreateVideoCallUserFailed()
                    }
                }

                override fun onFailure(call: Call<VideoCallUser>, t: Throwable) {
                    Log.e(logTag, t.message)
                    onRequestCreateVideoCallUserFailed()
                }
            })

    }

    /**
     * Plain concatenation; the suffix is appended without checking whether the name already ends
     * with it.
     */
    private fun getFullVoxUsername(username: String): String {
        return username + VOX_USERNAME_SUFFIX
    }

    companion object {
        private const val VOX_USERNAME_SUFFIX = "@video.connected2me.melbevex.com"

        /**
         * Entries are added when responses arrive. Because the two fetches run in parallel,
         * insertion order follows response order, not call order.
         */
        val videoCallUsers: MutableMap<String, VideoCallUser> = linkedMapOf() //Ensure the iteration order as inserted

        /**
         * Fetches the video call users of the stored login and anon accounts.
         */
        @JvmStatic
        @JvmName("getVideoCallUsers_2")
        fun getVideoCallUsers() {
            //Get login user's video call user if exists.
            val userName = SharedPrefUtils.getUserName()
            val password = SharedPrefUtils.getPassword()
            //Get anon user's video call user if exists.
            val anonUserName = SharedPrefUtils.getAnonUserName()
            val anonPassword = SharedPrefUtils.getAnonPassword()

            // Each account is fetched only when both its name and password are stored, so either
            // fetch may be skipped.
            if ((userName != null) && (password != null)) {
                getVideoCallUser(userName, password)
            }

            if ((anonUserName != null) && (anonPassword != null)) {
                getVideoCallUser(anonUserName, anonPassword)
            }
        }

        private fun getVideoCallUser(username: String, password: String) {
            C2MApplication.getInstance()
                .apiRequests
                .fetchVideoCallUser(username, password)
                .enqueue(object : Callback<VideoCallUser> {
                    override fun onResponse(call: Call<VideoCallUser>, response: Response<VideoCallUser>) {
                        // A failed or incomplete fetch leaves the map without that user, so a
                        // later login falls back to creating one.
                        if (response.isSuccessful) {
                            response.body()?.let { user ->
                                if ((user.username != null) && (user.password != null)) {
                                    //Success
                                    videoCallUsers[username] = user
                                }
                            }
                        } else {
                            // API error
                            ServerUtils.logApiError(response)
                        }
                    }

                    override fun onFailure(call: Call<VideoCallUser>, t: Throwable) {
                        // Network error
                        Timber.e("Get video call user fails: ${t.message}")
                    }
                })
        }
    }
}
