/*
 * Coordinates one live video stream at a time between the current user and a peer. Queued outgoing
 * and incoming requests sit in liveStreams, the stream in progress in activeLiveStream, and its
 * phase in liveStreamState. Requests, accepts and cancels travel as XMPP control message bodies,
 * and the receive handlers update the same list and state. Accepting or choosing to watch moves
 * the state to a connecting phase and logs in through VoxLoginHelper; the login callback then
 * starts the call or sends the accept. setInStream completes the connection and disconnect returns
 * everything to IDLE, while the UI follows along through local broadcasts and confirmation
 * dialogs.
 */
package com.torrenor.ozzy.c2m.videocall.livestream

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.torrenor.ozzy.c2m.C2M
import com.torrenor.ozzy.c2m.C2MApplication
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.data.Conversation
import com.torrenor.ozzy.c2m.data.Message
import com.torrenor.ozzy.c2m.screen.livestream.LiveStreamActivity
import com.torrenor.ozzy.c2m.service.xmpp.C2MXMPP
import com.torrenor.ozzy.c2m.util.AnalyticsUtils
import com.torrenor.ozzy.c2m.util.SharedPrefUtils
import com.torrenor.ozzy.c2m.util.functionalinterface.LiveStreamAction
import com.torrenor.ozzy.c2m.videocall.vox.MiveZoManager
import com.torrenor.ozzy.c2m.videocall.vox.VoxClientManager
import com.torrenor.ozzy.c2m.videocall.vox.VoxLoginHelper
import app.call.VideoStreamSettings
import com.melbevex.sdk.client.AuthParams
import com.melbevex.sdk.client.LoginError

import kotlin.reflect.KFunction0

/**
 * Singleton reached through instance(), and its own login listener: loginWithListener registers
 * it, so login results arrive in the overrides below.
 */
@SuppressLint("LogNotTimber")
class LiveStreamManager private constructor() : VoxLoginHelper() {

    /**
     * The current user's relation to one given peer, as computed by getStreamStatusToUser.
     */
    enum class LiveStreamUserState {
        IDLE,
        HAS_STREAM_REQUESTED_TO_ANOTHER_USER,
        IS_WATCHING,
        IS_STREAMING,
        HAS_STREAM_REQUESTED,
        IN_ANOTHER_STREAM

    }

    /**
     * Phase of this manager: IDLE, STREAM_PENDING once outgoing requests exist, STREAM_CONNECTING
     * or WATCH_CONNECTING while logging in, IN_STREAM after setInStream, and back to IDLE through
     * disconnect or cancelRequests.
     */
    enum class LiveStreamState {
        IDLE,
        STREAM_PENDING,
        STREAM_CONNECTING,
        WATCH_CONNECTING,
        IN_STREAM
    }

    /**
     * Selects what the positive button of getAlertDialog does.
     */
    enum class LiveStreamDialogType {
        STREAM_REQUEST_WHILE_IN_STREAM,
        WATCH_WHILE_IN_STREAM,
        CANCEL_ACTIVE_LIVE_STREAM,
        CANCEL_STREAM_REQUEST,
        CANCEL_LIVE_STREAM
    }

    /**
     * Summary returned by getLiveStreamRequestStatus; an active stream takes priority over queued
     * requests.
     */
    enum class LiveStreamRequestStatus{
        NO_REQUEST,
        ACTIVE_STREAM,
        STREAM_REQUESTED,
    }

    override val logTag: String get() = "LiveStream"

    var liveStreamState: LiveStreamState = LiveStreamState.IDLE
    /**
     * Read from the application on every access; handleSuccessfulLogin needs it because login
     * callbacks carry no Context.
     */
    private val context: Context
        get() {
            val application = C2MApplication.getInstance()
            return application.applicationContext
        }
    /**
     * Requests not yet active, in both directions (isStreamerMe tells which). Duplicate checks
     * rely on LiveStream equality.
     */
    val liveStreams = ArrayList<LiveStream>()
    /**
     * Removing the value from liveStreams keeps a stream either queued or active, never both;
     * assigning null leaves the list untouched.
     */
    var activeLiveStream: LiveStream? = null
        set(value) {
            value?.let { liveStreams.remove(it) }
            field = value
        }

    /**
     * Stream queued by getAlertDialog for a delayed watch; the setter pulls it out of liveStreams
     * like activeLiveStream.
     */
    var pendingLiveStream: LiveStream? = null
        set(value) {
            value?.let { liveStreams.remove(it) }
            field = value
        }
    /**
     * Peer whose stream request waits on the dialog's delay; while it or pendingLiveStream is set,
     * disconnect keeps the Vox login.
     */
    var pendingLiveStreamRequestUser: String? = null


    /**
     * VoxLoginListener Callbacks
     */
    override fun onRequestCreateVideoCallUserFailed() {
        Log.e(logTag, "onRequestCreateVideoCallUserFailed")
    }

    override fun onLoginSuccessful(displayName: String?, authParams: AuthParams?) {
        Log.d(logTag, "onLoginSuccessful: $displayName")
        // A null display name leaves the state untouched.
        displayName?.let { handleSuccessfulLogin(it) }
    }

    override fun onLoginFailed(reason: LoginError?) {
        Log.d(logTag, "onLoginFailed: $reason")
    }

    override fun onAlreadyLoggedIn(username: String?) {
        Log.d(logTag, "onAlreadyLoggedIn: $username")
        if (username != null) {
            // The username is converted to a display name so it can be compared with stream
            // usernames in handleSuccessfulLogin.
            handleSuccessfulLogin(LiveStreamUtils.getVoxDisplayNameFromUserName(username))
        }
    }

    /**
     * Acts only in IDLE or STREAM_PENDING, and a request already in the list sends nothing.
     * Example: from IDLE, a request to A adds it, sends the start body, opens the activity with
     * "stream" and sets STREAM_PENDING; a second request to B adds and sends but opens no
     * activity.
     */
    fun sendNewStreamRequest(context: Context, streamer: String, watcher: String) {
        if (liveStreamState == LiveStreamState.IDLE || liveStreamState == LiveStreamState.STREAM_PENDING) {
            if (addNewLiveStreamRequest(streamer, watcher, true)) {
                sendControlMessage(context, watcher, "live_stream_start")
                AnalyticsUtils.logEvent("Live Stream Sent")
                if (liveStreamState == LiveStreamState.IDLE) {
                    startLiveStreamActivity(context, "stream")
                }
                // Set after the IDLE check above, so only the first request opens the activity.
                liveStreamState = LiveStreamState.STREAM_PENDING
            }
        }
    }

    /**
     * Cancels only the first queued stream whose messageId or watcher matches.
     */
    fun sendCancelStreamRequest(context: Context, watcher: String, messageId: Long = -2) {
        liveStreams?.let {
            for (ls: LiveStream in it) {
                if (ls.messageId == messageId || ls.watcher == watcher) {
                    cancelRequests(context, ArrayList<LiveStream>().apply { add(ls) })
                    // cancelRequests removes the entry from liveStreams, so the loop must stop
                    // before the iterator moves on over the changed list.
                    break
                }
            }
        }
    }

    /**
     * With an active stream, only a stream involving username triggers the cancel broadcast; the
     * let returns non-null, so the queued requests are searched only when nothing is active.
     */
    fun cancelStreamToUser(context: Context, username: String) {
        activeLiveStream?.let {
            if (it.watcher == username || it.streamer == username) {
                sendCancelledLiveStreamBroadcast(context)
            }
        } ?: run {
            liveStreams?.let {
                for (ls: LiveStream in it) {
                    if (ls.streamer == username || ls.watcher == username) {
                        cancelRequests(context, ArrayList<LiveStream>().apply { add(ls) })
                        break
                    }
                }
            }
        }
    }

    /**
     * Handles a watcher's accept. With an active stream outside STREAM_PENDING the accept is
     * refused with a cancel. Otherwise the matching own request becomes active, and every other
     * own outgoing request is cancelled; incoming requests stay queued.
     */
    fun streamRequestAcceptReceived(context: Context, watcher: String) {
        if (liveStreamState != LiveStreamState.STREAM_PENDING && activeLiveStream != null) {
            sendControlMessage(context, watcher, "live_stream_cancel")
        } else {
            val cancelList = ArrayList<LiveStream>()
            // Built with the own name chosen for this peer and compared by LiveStream equality
            // with the queued entries.
            val acceptedCall = LiveStream(getOwnUsernameByOtherUsername(watcher), watcher, true)
            var liveStream: LiveStream? = null
            liveStreams?.let {
                for (ls: LiveStream in it) {
                    if (ls == acceptedCall) {
                        liveStream = ls
                    } else if (ls.isStreamerMe) {
                        cancelList.add(ls)
                    }
                }
            }
            if (liveStream != null) {
                //The accepted call was found. Start streaming now to the callee
                liveStream?.let {
                    // Order matters: becoming active removes the entry from the list, and the
                    // state is STREAM_CONNECTING before cancelRequests runs, so cancelRequests
                    // neither broadcasts a cancel nor resets to IDLE. Example: requests to A and
                    // B, A accepts; A becomes active, B receives a cancel, and the state stays
                    // STREAM_CONNECTING.
                    activeLiveStream = it
                    liveStreamState = LiveStreamState.STREAM_CONNECTING
                    loginWithListener(it.streamer)
                    cancelRequests(context, cancelList)
                }
            } else {
                Log.d("LiveStream", "Invalid live stream accept message received")
                // No own request to this watcher exists, so the watcher is told to cancel.
                sendControlMessage(context, watcher, "live_stream_cancel")
                cancelList.clear()
            }
        }
    }

    /**
     * Queues an incoming request without changing liveStreamState; a duplicate is skipped by
     * addDistinctLiveStream.
     */
    fun streamRequestReceived(streamer: String) {
        val watcher = getOwnUsernameByOtherUsername(streamer)
        //Create a new LiveStream here
        val liveStream = LiveStream(streamer, watcher, false)
        addDistinctLiveStream(liveStream)
    }

    /**
     * Handles a peer's cancel for the first queued stream with that user on either side; its start
     * message is deleted from the chat too.
     */
    fun streamRequestCancelReceived(context: Context, username: String) {
        //find the corresponding LiveStream in list and remove it, then reset state / send broadcast
        liveStreams?.let {
            for (ls: LiveStream in it) {
                if (ls.streamer == username || ls.watcher == username) {
                    deleteLiveStreamStartMessage(ls)
                    liveStreams?.remove(ls)
                    // When the last request is gone and nothing is active, the UI is told.
                    // Otherwise, with nothing active, the state is recomputed from the remaining requests.
                    if (liveStreams == null || liveStreams?.isEmpty() == true) {
                        activeLiveStream?.let {}
                                ?: run { sendCancelledLiveStreamBroadcast(context) }
                    } else if (activeLiveStream == null) {
                        setNewState()
                    }
                    // Stops iterating right after the removal from liveStreams.
                    break
                }
            }
        }
    }

    /**
     * Only a queued stream with exactly this streamer and the own name for that peer is watched;
     * without one, nothing happens.
     */
    fun watchStream(context: Context, streamer: String) {
        //find the corresponding live stream in list and watch it
        val watcher = getOwnUsernameByOtherUsername(streamer)
        var liveStream: LiveStream? = null
        liveStreams?.let {
            for (ls: LiveStream in it) {
                if (ls.streamer == streamer && ls.watcher == watcher) {
                    liveStream = ls
                    break
                }
            }
        }
        liveStream?.let { watchStream(context, it) }
    }

    /**
     * State and active stream are set before the login starts, because handleSuccessfulLogin
     * checks WATCH_CONNECTING and the watcher name when the result arrives.
     */
    private fun watchStream(context: Context, liveStream: LiveStream) {
        liveStreamState = LiveStreamState.WATCH_CONNECTING
        activeLiveStream = liveStream
        startLiveStreamProgress(context)
        loginWithListener(liveStream.watcher)
    }

    /**
     * Own outgoing requests are collected into a separate list, so cancelRequests can remove them
     * from liveStreams without changing the list being iterated; incoming requests stay.
     */
    fun sendCancelToAllWatchers(context: Context) {
        val streams = ArrayList<LiveStream>()
        liveStreams?.let {
            for (ls: LiveStream in it) {
                if (ls.isStreamerMe) {
                    streams.add(ls)
                    deleteLiveStreamStartMessage(ls)
                }
            }
        }
        cancelRequests(context, streams)
    }

    /**
     * Stores the chat message id on matching streams so later cancels can delete that message. A
     * sent message matches by watcher, a received one by streamer; every match is updated, and
     * other bodies are ignored.
     */
    fun handleLiveStreamStartMessage(message: Message, toNick: String) {
        if (message.body == "live_stream_start") {
            liveStreams?.let {
                for (ls: LiveStream in it) {
                    if (message.isFromMe && ls.watcher == toNick
                            || !message.isFromMe && ls.streamer == toNick
                    ) {
                        ls.messageId = message.id
                    }
                }
            }
        }
    }

    /**
     * Cancels a pending or connecting stream, or ends the active one if state is IN_STREAM,
     * then resets the manager to the idle state
     * @param context Context for messages and broadcasts
     * @param stopService Whether the live stream service should be stopped
     */
    fun disconnect(context: Context, stopService: Boolean) {
        // The cancel goes to the other party of the connecting stream. In IN_STREAM no message is
        // sent; a local cancel message is saved instead. STREAM_PENDING cancels all own outgoing
        // requests.
        when (liveStreamState) {
            LiveStreamState.STREAM_CONNECTING -> sendControlMessage(
                    context,
                    activeLiveStream?.watcher!!,
                    "live_stream_cancel"
            )
            LiveStreamState.WATCH_CONNECTING -> sendControlMessage(
                    context,
                    activeLiveStream?.streamer!!,
                    "live_stream_cancel"
            )
            LiveStreamState.IN_STREAM -> {
                activeLiveStream?.let { deleteLiveStreamStartMessage(it) }
                        ?: throw NullPointerException()
                activeLiveStream?.let { addManuelCancelMessage(context, it) }
                        ?: throw NullPointerException()
            }
            LiveStreamState.STREAM_PENDING -> {
                sendCancelToAllWatchers(context)
            }
            else -> {
                // do nothing
            }
        }

        // With stopService false, the progress service keeps running.
        if (stopService) {
            stopLiveStreamProgress(context)
        }
        // Assigning null leaves liveStreams as it is, so queued requests survive the disconnect.
        activeLiveStream = null
        liveStreamState = LiveStreamState.IDLE

        MiveZoManager.getInstance()?.activeCall = null
        // The Vox login is kept while a delayed action queued by getAlertDialog is still waiting.
        if (pendingLiveStream == null && pendingLiveStreamRequestUser == null) {
            VoxClientManager.getInstance()?.removeVoxLoginListener()
            VoxClientManager.getInstance()?.logout()
        }
        sendUpdateChatBroadcast(context)
    }

    /**
     * React to successful login from VoxLoginHelper
     * @param username VoxDisplayName of the successfully logged in user
     */
    private fun handleSuccessfulLogin(username: String) {
        // Only a login for the expected side of the active stream counts: the streamer starts the
        // call, the watcher sends the accept and opens the activity. Other names or states are
        // ignored.
        if (liveStreamState == LiveStreamState.STREAM_CONNECTING && activeLiveStream?.streamer == username) {
            activeLiveStream?.let { startStreamTo(context, it.watcher) }
        } else if (liveStreamState == LiveStreamState.WATCH_CONNECTING && activeLiveStream?.watcher == username) {
            activeLiveStream?.let {
                sendControlMessage(
                        context,
                        it.streamer,
                        "live_stream_accept"
                )
                startLiveStreamActivity(context, "watch")
            }
        }
    }

    /**
     * Finishes a connecting phase: stops the progress service and tells the chat to refresh.
     */
    fun setInStream(context: Context) {
        liveStreamState = LiveStreamState.IN_STREAM
        stopLiveStreamProgress(context)
        sendUpdateChatBroadcast(context)
    }

    /**
     * Returns true if there is an active stream or a stream request dispatched by the current user
     * @return Does an active stream or a stream request dispatched by me exist
     */
    fun hasStreamRequest(): Boolean {
        var streamRequestMessage = false
        activeLiveStream?.let {
            streamRequestMessage = true
        } ?: run {
            liveStreams?.let {
                for (ls: LiveStream in it) {
                    if (ls.isStreamerMe) {
                        streamRequestMessage = true
                        break
                    }
                }
            }
        }
        return streamRequestMessage
    }

    /**
     * Example: with an active stream whose streamer is "bob", "bob" gives IS_WATCHING and "carol"
     * gives IN_ANOTHER_STREAM. With nothing active, an own request to "carol" gives
     * HAS_STREAM_REQUESTED, and own requests only to others give
     * HAS_STREAM_REQUESTED_TO_ANOTHER_USER. Incoming requests are never counted.
     */
    fun getStreamStatusToUser(username: String): LiveStreamUserState {
        activeLiveStream?.let {
            return when (username) {
                it.streamer -> LiveStreamUserState.IS_WATCHING
                it.watcher -> LiveStreamUserState.IS_STREAMING
                else -> LiveStreamUserState.IN_ANOTHER_STREAM
            }
        }
        var streamingToOtherUsers = false
        liveStreams?.let {
            for (stream: LiveStream in it) {
                if (stream.isStreamerMe) {
                    if (stream.watcher == username) {
                        return LiveStreamUserState.HAS_STREAM_REQUESTED
                    } else {
                        streamingToOtherUsers = true
                    }
                }
            }
        }
        return if (streamingToOtherUsers) LiveStreamUserState.HAS_STREAM_REQUESTED_TO_ANOTHER_USER else LiveStreamUserState.IDLE
    }

    /**
     * True only when username is either party of the active stream.
     */
    fun inActiveStream(username: String) =
            activeLiveStream?.let { activeLiveStream ->
                activeLiveStream.watcher == username || activeLiveStream.streamer == username
            } ?: false


    /**
     * The accepted broadcast is sent only when createCall returns a call; without a MiveZoManager
     * instance nothing happens.
     */
    private fun startStreamTo(context: Context, watcher: String) {
        MiveZoManager.getInstance()?.let { miveZoManager ->
            if (miveZoManager.createCall(watcher, VideoStreamSettings(true, true)) != null) {
                sendCallStartedBroadcast(context)
            }
        }
    }

    /**
     * Recomputes the state from the queue when nothing is active: STREAM_PENDING if any own
     * outgoing request remains, otherwise IDLE.
     */
    private fun setNewState() {
        liveStreams?.let {
            for (ls: LiveStream in it) {
                if (ls.isStreamerMe) {
                    liveStreamState = LiveStreamState.STREAM_PENDING
                    return
                }
            }
        }
        liveStreamState = LiveStreamState.IDLE
    }

    private fun loginWithListener(username: String) {
        // The listener is registered before login so the result reaches this manager's overrides.
        VoxClientManager.getInstance().setVoxLoginListener(this)
        login(username)
    }

    /**
     * Each entry's receiver is the other party: its start message is deleted, a cancel is sent,
     * and it is removed from liveStreams. Callers pass separate lists, so removal does not disturb
     * this loop. Even an empty list runs the final check, which broadcasts and resets to IDLE only
     * outside the connecting phases and with the queue empty.
     */
    private fun cancelRequests(context: Context, cancelList: ArrayList<LiveStream>) {
        for (liveStream: LiveStream in cancelList) {
            val receiver =
                    if (liveStream.isStreamerMe) liveStream.watcher else liveStream.streamer
            deleteLiveStreamStartMessage(liveStream)
            sendControlMessage(context, receiver, "live_stream_cancel")
            liveStreams?.remove(liveStream)
        }
        if (liveStreamState != LiveStreamState.STREAM_CONNECTING && liveStreamState != LiveStreamState.WATCH_CONNECTING && (liveStreams == null || liveStreams?.isEmpty() == true)) {
            sendCancelledLiveStreamBroadcast(context)
            liveStreamState = LiveStreamState.IDLE
        }
    }

    private fun addNewLiveStreamRequest(
            streamer: String,
            watcher: String,
            streamerMe: Boolean
    ): Boolean {
        val stream = LiveStream(streamer, watcher, streamerMe)
        // Relies on LiveStream equality; returns true only when the request was new.
        val isAdded = !liveStreams.contains(stream)
        if (isAdded) {
            liveStreams.add(stream)
        }
        return isAdded
    }

    private fun startLiveStreamActivity(context: Context, reason: String) {
        val intent = Intent(context, LiveStreamActivity::class.java)
        intent.putExtra("reason", reason)
        // Needed because the context can be the application context, as in handleSuccessfulLogin,
        // and Android requires a new task for activities started outside an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Returns whether the stream was added.
     */
    private fun addDistinctLiveStream(liveStream: LiveStream) =
            (!liveStreams.any { it == liveStream }).also { if (it) liveStreams.add(liveStream) }

    internal fun getOwnUsernameByOtherUsername(other: String): String {
        // Example: a peer named "anon-x" maps to the own registered username, any other peer to
        // the own anon username.
        return if (other.startsWith("anon-")) SharedPrefUtils.getUserName() else SharedPrefUtils.getAnonUserName()
    }

    private fun deleteLiveStreamStartMessage(liveStream: LiveStream) {
        // No message with that id means nothing to delete.
        Message.findMessageById(liveStream.messageId)?.let {
            it.delete()
        }
    }

    /**
     * Writes a local message marking the end of the stream. It uses the first conversation with
     * the other party or builds a new one, saving it first so its id exists for the message.
     */
    private fun addManuelCancelMessage(context: Context, liveStream: LiveStream) {
        val ownUsername = SharedPrefUtils.getUserName()
        val watcher =
                if (liveStream.isStreamerMe) liveStream.watcher else liveStream.streamer

        val conversations = Conversation.findConversationBetween(ownUsername, watcher)
        val conversation: Conversation = if (conversations.size > 0) {
            conversations[0] as Conversation
        } else {
            val newConversation = Conversation()
            newConversation.myJID = ownUsername + C2M.DEFAULT_JID_EXTENSION
            newConversation.fromJID = watcher + C2M.DEFAULT_JID_EXTENSION
            newConversation
        }
        val messageText = if (liveStream.isStreamerMe)
            context.getString(R.string.live_stream_you_stopped_streaming, liveStream.watcher)
        else
            context.getString(R.string.live_stream_stopped_streaming, liveStream.streamer)
        val currentTime = System.currentTimeMillis()
        conversation.lastMessageBody = messageText
        conversation.lastMessageTime = currentTime
        conversation.lastMessageStatus = 0
        conversation.lastMessageFromMe = liveStream.isStreamerMe
        conversation.save()
        val manualCancel = Message()
        // The id is assigned by the save above; a null id throws.
        manualCancel.conversationId = conversation.id ?: throw NullPointerException()
        manualCancel.fromJID = ownUsername + C2M.DEFAULT_JID_EXTENSION
        manualCancel.toJID = watcher + C2M.DEFAULT_JID_EXTENSION
        manualCancel.isFromMe = liveStream.isStreamerMe
        manualCancel.time = currentTime
        manualCancel.body = "live_stream_cancel"
        manualCancel.type = 1
        manualCancel.save()
    }


    private fun sendCallStartedBroadcast(context: Context) {
        val intent = Intent("action_live_stream_accepted")
        // The extra is null when nothing is active.
        intent.putExtra(
                "watcher",
                activeLiveStream?.watcher
        )
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    private fun sendUpdateChatBroadcast(context: Context) {
        val intent = Intent("action_live_stream_chat_update")
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    internal fun sendCancelledLiveStreamBroadcast(context: Context) {
        val intent = Intent("action_live_stream_canceled")
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }


    private fun sendControlMessage(context: Context, toNick: String, msg: String) {
        // Sends as the registered username, falling back to the anon name; if both are null, no
        // message is sent.
        var user: String? = SharedPrefUtils.getUserName()
        if (user == null) {
            user = SharedPrefUtils.getAnonUserName()
        }
        if (user != null) {
            // The two boolean flags come from the body: the first is false only for
            // "live_stream_accept", the second true only for "live_stream_start".
            C2MXMPP.sendMessage(
                    context,
                    user,
                    toNick,
                    msg,
                    org.jivesoftware.smack.packet.Message.Type.normal,
                    msg != "live_stream_accept",
                    msg == "live_stream_start"
            )
        }
    }

    /**
     * Runs while a watch connection is being set up, until setInStream or disconnect stops it.
     */
    private fun startLiveStreamProgress(context: Context) {
        val intent = Intent(context, LiveStreamService::class.java)
        intent.action = "com.torrenor.ozzy.c2m.startvideocallservice"
        context.startService(intent)
    }

    private fun stopLiveStreamProgress(context: Context) {
        val intent = Intent(context, LiveStreamService::class.java)
        intent.action = "com.torrenor.ozzy.c2m.stopvideocallservice"
        context.stopService(intent)
    }

    companion object {

        /**
         * Created on the first instance() call and reused after that.
         */
        private var instance: LiveStreamManager? = null

        @JvmStatic
        fun instance(): LiveStreamManager =
                instance ?: LiveStreamManager().also { instance = it }
    }

    /**
     * All dialog types share one message text. The positive button runs the action for the type;
     * the negative button only closes the dialog.
     */
    fun getAlertDialog(
            context: Context,
            liveStreamDialogType: LiveStreamDialogType,
            toUsername: String
    ): AlertDialog =
            AlertDialog.Builder(context).setTitle(R.string.live_stream)
                    .setMessage(R.string.live_stream_current_stream_closed)
                    .setPositiveButton(context.getText(R.string.ok)) { _, _ ->
                        when (liveStreamDialogType) {
                            LiveStreamDialogType.STREAM_REQUEST_WHILE_IN_STREAM -> {
                                // The request goes out 1000 ms later, and only if the user is
                                // still queued; sendNewStreamRequest then acts only if the state
                                // by then is IDLE or STREAM_PENDING.
                                pendingLiveStreamRequestUser = toUsername
                                sendCancelledLiveStreamBroadcast(context)
                                Handler().postDelayed({
                                    pendingLiveStreamRequestUser?.let {
                                        sendNewStreamRequest(
                                                context,
                                                getOwnUsernameByOtherUsername(it),
                                                it
                                        )
                                        pendingLiveStreamRequestUser = null
                                    }
                                }, 1000L)
                            }
                            LiveStreamDialogType.WATCH_WHILE_IN_STREAM -> {
                                // The first queued stream from toUsername is chosen; with none,
                                // the delayed watch does nothing. With no active stream, own
                                // outgoing requests are cancelled first.
                                pendingLiveStream = getToWatchLiveStream(toUsername)
                                sendCancelledLiveStreamBroadcast(context)
                                if (activeLiveStream == null) sendCancelToAllWatchers(context)
                                Handler().postDelayed({
                                    pendingLiveStream?.let {
                                        watchStream(context, it)
                                        pendingLiveStream = null
                                    }
                                }, 1000L)
                            }
                            // Broadcasts only when a stream is active; otherwise the button does
                            // nothing.
                            LiveStreamDialogType.CANCEL_ACTIVE_LIVE_STREAM -> {
                                activeLiveStream?.let {
                                    sendCancelledLiveStreamBroadcast(context)
                                }
                            }
                            LiveStreamDialogType.CANCEL_STREAM_REQUEST -> {
                                sendCancelStreamRequest(context, toUsername)
                            }
                            // Any active stream is ended through the broadcast; with none, own
                            // outgoing requests are cancelled.
                            LiveStreamDialogType.CANCEL_LIVE_STREAM -> {
                                sendCancelledLiveStreamBroadcast(context)
                                if (activeLiveStream == null) sendCancelToAllWatchers(context)
                            }
                        }
                    }
                    .setNegativeButton(context.getText(R.string.cancel), null).create()

    internal fun getToWatchLiveStream(streamer: String): LiveStream? {
        // Matches by streamer only, in either direction, and returns the first hit or null.
        return liveStreams.firstOrNull { it.streamer == streamer }
    }

    /**
     * On OK it ends the active stream or cancels own outgoing requests, then runs the given
     * action.
     */
    fun getCancelAlertDialogWithAction(
            context: Context,
            liveStreamAction: LiveStreamAction
    ): AlertDialog =
            AlertDialog.Builder(context).setTitle(R.string.live_stream)
                    .setMessage(R.string.live_stream_current_stream_closed)
                    .setPositiveButton(context.getText(R.string.ok)) { _, _ ->
                        sendCancelledLiveStreamBroadcast(context)
                        if (activeLiveStream == null) sendCancelToAllWatchers(context)
                        liveStreamAction.call()
                    }
                    .setNegativeButton(context.getText(R.string.cancel), null).create()

    /**
     * Same as the overload above, taking a Kotlin function reference instead.
     */
    fun getCancelAlertDialogWithAction(
            context: Context,
            liveStreamAction: KFunction0<Unit>
    ): AlertDialog =
            AlertDialog.Builder(context).setTitle(R.string.live_stream)
                    .setMessage(R.string.live_stream_current_stream_closed)
                    .setPositiveButton(context.getText(R.string.ok)) { _, _ ->
                        sendCancelledLiveStreamBroadcast(context)
                        if (activeLiveStream == null) sendCancelToAllWatchers(context)
                        liveStreamAction()
                    }
                    .setNegativeButton(context.getText(R.string.cancel), null).create()

    /**
     * Checks in order: an active stream, then any own outgoing request, else NO_REQUEST.
     */
    fun getLiveStreamRequestStatus() =
            when {
                activeLiveStream != null -> LiveStreamRequestStatus.ACTIVE_STREAM
                liveStreams.any { it.isStreamerMe } -> LiveStreamRequestStatus.STREAM_REQUESTED
                else -> LiveStreamRequestStatus.NO_REQUEST
            }
}
