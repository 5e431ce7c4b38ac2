/*
 * Brings the local block list up to date with the server's. newIntent packs anonymous credentials
 * into an intent. onHandleIntent then requests the server block list asynchronously. The success
 * callback collects the server nicks and loads the local BlockItem rows for the current user's
 * JID. It then calls BlockHelper.blockUser for each server nick missing locally. Local nicks that
 * the server lacks are left untouched.
 */
package com.torrenor.ozzy.c2m.util.component

import android.content.Context
import android.content.Intent
import app.api.ApiRequests
import com.torrenor.ozzy.c2m.C2MHelper
import com.torrenor.ozzy.c2m.data.BlockItem
import com.torrenor.ozzy.c2m.screen.settings.block.BlockHelper
import com.torrenor.ozzy.c2m.util.ServerUtils
import com.torrenor.ozzy.c2m.util.SharedPrefUtils
import com.orm.SugarRecord
import dagger.hilt.android.AndroidEntryPoint
import java.util.ArrayList
import java.util.HashSet
import javax.inject.Inject
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@AndroidEntryPoint
class BlockedUserArrangeService() : Hilt_BlockedUserArrangeService(BlockedUserArrangeService::class.java.name) {

    @Inject
    lateinit var apiService: ApiRequests

    override fun onHandleIntent(intent: Intent?) {

        // A null intent carries no credentials, so no request is made.
        if(intent == null) {
            return
        }

        val anonUsername = intent.getStringExtra(EXTRA_ANON_USERNAME)
        val anonPassword = intent.getStringExtra(EXTRA_ANON_PASSWORD)

        // enqueue does not wait for the reply, so onHandleIntent can return before the callback
        // runs.
        apiService.fetchBlockList(anonUsername, anonPassword)
            .enqueue(object : Callback<JSONObject?> {

                override fun onResponse(call: Call<JSONObject?>, response: Response<JSONObject?>) {

                    if(response.isSuccessful) {
                        try {
                            // A null body throws here, and the catch below then logs the response.
                            val `object` = response.body()!!
                            // A missing "block_list" key or a malformed entry throws a
                            // JSONException, which is handled by the same catch.
                            val blockList = `object`.getJSONArray("block_list")
                            val serverBlockedList = ArrayList<String>()
                            run {
                                var i = 0
                                val l = blockList.length()
                                while (i < l) {

                                    val jsonObject = blockList.getJSONObject(i)
                                    serverBlockedList.add(jsonObject.getString("block_nick"))

                                    i++
                                }
                            }

                            // Rows are filtered by M_MY_JID, the username plus xmppDomainSuffix,
                            // so blocks saved for other accounts are not compared.
                            val blockedList = SugarRecord.find(
                                BlockItem::class.java,
                                "M_MY_JID = ?",
                                arrayOf(SharedPrefUtils.getUserName() + C2MHelper.xmppDomainSuffix),
                                null,
                                "ID DESC",
                                null
                            ) as ArrayList<BlockItem?>
                            val dbNicknames: MutableList<String?> = ArrayList<String?>()
                            for (item in blockedList) {
                                dbNicknames.add(item?.getBlockNick())
                            }

                            // Turning the list into a set makes each membership check below
                            // constant time, and repeated nicks collapse into one entry.
                            val hashSet: Set<String?> = HashSet<String?>(dbNicknames)

                            // Nicks blocked on the server but missing from the local database
                            val difference = ArrayList<String>()
                            run {
                                var i = 0
                                val l = serverBlockedList.size
                                while (i < l) {
                                    val item = serverBlockedList.get(i)
                                    // Example: server nicks [a, b, c] and local {b} give a
                                    // difference of [a, c].
                                    if (!hashSet.contains(item)) {
                                        difference.add(item)
                                    }
                                    i++
                                }
                            }

                            for (i in difference) {
                                // Only nicks missing locally are added, and nothing is unblocked
                                // here.
                                BlockHelper.blockUser(i, false)
                            }
                        } catch (e: Exception) {

                            ServerUtils.logApiError(response)
                            e.printStackTrace()
                        }
                    } else {
                        // A non-success status is only logged, so the local list stays as it was.
                        ServerUtils.logApiError(response)
                    }
                }

                override fun onFailure(call: Call<JSONObject?>, t: Throwable) {
                }
            })
    }

    companion object {

        /**
         * Both the newIntent writer and the onHandleIntent reader use these keys, so they must
         * stay matched.
         */
        const val EXTRA_ANON_USERNAME: String = "EXTRA_ANON_USERNAME"
        const val EXTRA_ANON_PASSWORD: String = "EXTRA_ANON_PASSWORD"

        @JvmStatic
        fun newIntent(context: Context, anonUsername: String, anonPassword: String): Intent {
            val intent = Intent(context, BlockedUserArrangeService::class.java)
            intent.putExtra(EXTRA_ANON_USERNAME, anonUsername)
            intent.putExtra(EXTRA_ANON_PASSWORD, anonPassword)
            return intent
        }
    }
}
