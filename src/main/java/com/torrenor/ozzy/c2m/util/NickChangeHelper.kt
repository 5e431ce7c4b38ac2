/*
 * Switches the local account from an old nickname to a new one. Stored conversations are either
 * removed or renamed, and the old user's folder under the app's files directory is deleted. Pinned
 * nicks, filters and the Branch session are cleared, and preferences are moved to the new name.
 * The service then reconnects as the new user and registration runs again. changeNick runs the
 * steps in sequence, and each step is also public on its own.
 */
package com.torrenor.ozzy.c2m.util

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.torrenor.ozzy.c2m.C2MApplication
import com.torrenor.ozzy.c2m.C2MHelper
import com.torrenor.ozzy.c2m.data.Conversation
import com.torrenor.ozzy.c2m.data.Message
import com.torrenor.ozzy.c2m.screen.C2MActivity
import com.orm.SugarRecord
import com.orm.SugarTransactionHelper
import io.branch.referral.Branch
import org.json.JSONObject
import java.io.File
import timber.log.Timber

class NickChangeHelper {

    companion object {

        const val NICK_CHANGE_RESPONSE_STATUS_OK = "OK"
        const val NICK_CHANGE_RESPONSE_ERROR_AUTHENTICATION = "err_authentication"
        const val NICK_CHANGE_RESPONSE_ERROR_NICK_UNAVAILABLE = "err_nick_unavailable"
        const val NICK_CHANGE_RESPONSE_ERROR_NICK_CHANGE_UNAVAILABLE = "err_nick_change_unavailable"

        /**
         * Each step runs in order. An exception from any step skips the remaining steps and logs a
         * failure event, and the steps already done are not undone.
         */
        @JvmStatic
        fun changeNick(activity: C2MActivity, oldUsername: String, newUsername: String) {
            try {
                val context = activity.applicationContext
                deleteUserConversations(context, oldUsername, newUsername)
                deleteUserFolderContent(oldUsername)
                SharedPrefUtils.removeAllPinnedConversationNicks()
                Branch.getInstance().logout()
                SharedPrefUtils.clearFilters()
                // The stored password is read and written back unchanged, so the connect call
                // below still finds it.
                changeSharedPrefs(oldUsername, newUsername)

                // The service disconnects first so that the connect call opens a session with the
                // new name and the kept password.
                activity.service.disconnect()
                SharedPrefUtils.setPostponeRegister(false)
                activity.service.connect(newUsername, SharedPrefUtils.getPassword())

                C2MHelper.registerUser(activity)

                AnalyticsUtils.logEvent("Public Nickname Change", JSONObject().put("success", "true"))

            } catch (e: Exception) {
                AnalyticsUtils.logEvent("Public Nickname Change", JSONObject().put("success", "false"))
                Timber.d(e)
            }
        }

        @JvmStatic
        fun changeSharedPrefs(oldUsername: String, newUsername: String) {
            SharedPrefUtils.setUserNameAndPassword(newUsername, SharedPrefUtils.getPassword())
            SharedPrefUtils.updateUserKeys(newUsername, oldUsername)
        }

        @JvmStatic
        fun deleteUserConversations(context: Context, oldUsername: String, newUsername: String) {
            // Conversations are snapshotted into a list before the transaction, and the loop walks
            // that list while rows are deleted or saved.
            val conversationsList = ArrayList<Conversation>()
            conversationsList.addAll(Conversation.findMyConversations())

            SugarTransactionHelper.doInTransaction(object : SugarTransactionHelper.Callback {
                override fun manipulateInTransaction() {
                    for (conversation in conversationsList) {
                        // Conversations whose sender starts with "anon-" are removed along with
                        // their messages and media folder. All other conversations keep their
                        // history but get the new username.
                        if (conversation.from.startsWith("anon-")) {
                            // Messages are matched by conversation id, so they go before the
                            // conversation row that supplies the id.
                            SugarRecord.deleteAll<Message>(Message::class.java, "M_CONVERSATION_ID = ?", conversation.id.toString())
                            conversation.delete()
                            MediaFileUtils.deleteMediaFolder(conversation.from)
                        } else {
                            // This fetches every message of the conversation, newest id first.
                            val messagesList: List<Message> = SugarRecord.find<Message>(Message::class.java, "M_CONVERSATION_ID = ?", arrayOf(conversation.id.toString()), null, "id DESC", null)
                            for (message in messagesList) {
                                if (message != null) {
                                    message.updateMessageUsername(oldUsername, newUsername)
                                }
                            }
                            // Replaces occurrences in the part before '@' only, e.g. "bob@host" becomes
                            // "alice@host" when bob changes to alice.
                            val localPart = conversation.myJID.substringBefore('@')
                            // With no '@', localPart is the whole JID and the appended suffix is
                            // empty.
                            conversation.myJID = localPart.replace(oldUsername, newUsername) + conversation.myJID.substring(localPart.length)
                            conversation.save()
                        }
                        // The notification tagged with the sender and id 0 is cancelled. A failure
                        // is only logged, so the loop continues.
                        try {
                            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(conversation.from, 0)
                        } catch (e: Exception) {
                            Timber.d(e)
                        }
                    }
                }
            })
        }

        @JvmStatic
        fun deleteUserFolderContent(username: String?) {
            // On API 23 and above, nothing is deleted unless both storage permissions are granted.
            if (Build.VERSION.SDK_INT >= 23) {
                if (C2MApplication.getInstance().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || C2MApplication.getInstance().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // required storage permissions are not granted
                    return
                }
            }
            // A null or empty username returns before any path is used.
            val sourcePath = "/$username"
            if (username == null || username.isEmpty()) {
                return
            }
            // For username "bob" the target is filesDir's absolute path plus "/bob".
            val path = C2MApplication.getInstance().filesDir.absolutePath + sourcePath
            deleteRecursive(File(path))
        }

        /**
         * Children are deleted depth-first before their directory, because a directory must be
         * empty to be deleted. The delete results are ignored.
         */
        private fun deleteRecursive(fileOrDirectory: File) {
            if (fileOrDirectory.isDirectory) {
                for (child in fileOrDirectory.listFiles()) {
                    deleteRecursive(child)
                }
            }
            fileOrDirectory.delete()
        }
    }
}
