/*
 * Keeps this user's live-stream sessions with peers in one shared instance, made up of a list of
 * open requests, at most one current stream and a StreamState. Outgoing requests enter through
 * requestStream and incoming ones through addIncomingRequest. Accepting moves a request out of the
 * list into currentStream, sets a connecting state and logs in to the session with this object as
 * the login listener. The login callbacks then reach handleConnected, which starts the call or
 * opens the watch screen. Peers are told about changes with "live_stream_start",
 * "live_stream_accept" and "live_stream_cancel" XMPP messages, and the UI hears about them through
 * local broadcasts.
 */
package app.livestream

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.call.VideoStreamSettings
import com.torrenor.ozzy.c2m.C2MApplication
import com.torrenor.ozzy.c2m.C2MHelper
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.data.Conversation
import com.torrenor.ozzy.c2m.data.Message
import com.torrenor.ozzy.c2m.screen.livestream.LiveStreamActivity
import com.torrenor.ozzy.c2m.service.xmpp.C2MXMPP
import com.torrenor.ozzy.c2m.util.AnalyticsUtils
import com.torrenor.ozzy.c2m.util.SharedPrefUtils
import com.torrenor.ozzy.c2m.util.functionalinterface.LiveStreamAction
import com.torrenor.ozzy.c2m.videocall.livestream.LiveStreamService
import com.melbevex.sdk.client.LoginError
import com.melbevex.sdk.client.AuthParams
import org.jivesoftware.smack.packet.Message as XmppMessage
import mivezo.VoxAccountLoginBase
import mivezo.MiveZoManager
import mivezo.VoxLoginManager
import kotlin.reflect.KFunction

@SuppressLint("LogNotTimber")
class LiveStreamManager private constructor() : VoxAccountLoginBase() {
    /**
     * Open requests that are not yet current. setCurrentStream and setPendingStream remove entries
     * from it, so neither currentStream nor pendingStream is ever found here. addStreamIfAbsent
     * and addStream keep duplicates out by using LiveStream equality.
     */
    private val streams = ArrayList<LiveStream>()
    /**
     * Can be read from outside but is written only by this class. The connecting states stop
     * cancelStreams from resetting to IDLE.
     */
    var state = StreamState.IDLE
        private set

    /**
     * The stream being connected or shown. While it is set, getStatus and hasAnyStream ignore the
     * list.
     */
    private var currentStream: LiveStream? = null

    /**
     * These two hold a restart that a dialog queues for one second later. resetStreamState skips
     * logging out while either one is set.
     */
    private var pendingStream: LiveStream? = null
    private var pendingUsername: String? = null

    val tag: String
        get() = "LiveStream"

    enum class DialogType {
        STREAM_REQUEST_WHILE_IN_STREAM,
        WATCH_WHILE_IN_STREAM,
        CANCEL_ACTIVE_LIVE_STREAM,
        CANCEL_STREAM_REQUEST,
        CANCEL_LIVE_STREAM
    }

    enum class StreamState {
        IDLE,
        STREAM_PENDING,
        STREAM_CONNECTING,
        WATCH_CONNECTING,
        IN_STREAM
    }

    /**
     * A current stream decides the answer on its own. For example, if the current streamer is
     * "bob", then getStatus("bob") is IS_WATCHING, because bob streams to us. Otherwise only this
     * user's own outgoing requests are checked: a request to username gives HAS_STREAM_REQUESTED,
     * and any other own request gives HAS_STREAM_REQUESTED_TO_ANOTHER_USER. Incoming requests
     * never change the result.
     */
    fun getStatus(username: String): StreamStatus {
        currentStream?.let {
            if (it.streamer == username) {
                return StreamStatus.IS_WATCHING
            } else if (it.watcher == username) {
                return StreamStatus.IS_STREAMING
            } else {
                return StreamStatus.IN_ANOTHER_STREAM
            }
        } ?: run {
            var hasStreamRequested = false
            for (stream in streams) {
                if (stream.isStreamerMe) {
                    if (stream.watcher == username) {
                        return StreamStatus.HAS_STREAM_REQUESTED
                    }
                    hasStreamRequested = true
                }
            }
            if (hasStreamRequested) {
                return StreamStatus.HAS_STREAM_REQUESTED_TO_ANOTHER_USER
            }
        }
        return StreamStatus.IDLE
    }

    enum class StreamStatus {
        IDLE,
        HAS_STREAM_REQUESTED_TO_ANOTHER_USER,
        IS_WATCHING,
        IS_STREAMING,
        HAS_STREAM_REQUESTED,
        IN_ANOTHER_STREAM
    }

    // Picks the own account name that matches the other side: the real name for anonymous peers, the anonymous one otherwise.
    private fun resolveUserName(other: String): String {
        return if (other.startsWith("anon-")) {
            SharedPrefUtils.getUserName()
        } else {
            SharedPrefUtils.getAnonUserName()
        }
    }

    /**
     * Returns the first match in list order. Current and pending streams are not found, because
     * they have already left the list.
     */
    private fun findStreamByStreamer(streamer: String): LiveStream? {
        for (stream in streams) {
            if (stream.streamer == streamer) {
                return stream
            }
        }
        return null
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because handleConnected passes the application context, and
     * Android requires a new task when an activity is started from outside an Activity.
     */
    private fun startLiveStreamActivity(context: Context, reason: String) {
        val liveStreamActivityIntent = Intent(context, LiveStreamActivity::class.java)
        liveStreamActivityIntent.putExtra("reason", reason)
        liveStreamActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(liveStreamActivityIntent)
    }

    /**
     * The accepted broadcast is sent only when a call object comes back. If there is no manager
     * instance, or startCall returns null, the state stays STREAM_CONNECTING and nothing is
     * broadcast.
     */
    private fun connectToStream(context: Context, other: String) {
        val miveZoManager = MiveZoManager.getInstance()
        val call = miveZoManager?.startCall(other, VideoStreamSettings(true, true))
        if (call != null) {
            broadcastAccepted(context)
        }
    }

    private fun stopLiveStreamService(context: Context) {
        val videoCallServiceIntent = Intent(context, LiveStreamService::class.java)
        videoCallServiceIntent.action = "com.torrenor.ozzy.c2m.stopvideocallservice"
        context.stopService(videoCallServiceIntent)
    }

    private fun broadcastAccepted(context: Context) {
        val liveStreamIntent = Intent("action_live_stream_accepted")
        // This extra is null when there is no current stream.
        liveStreamIntent.putExtra("watcher", currentStream?.watcher)
        LocalBroadcastManager.getInstance(context).sendBroadcast(liveStreamIntent)
    }

    private fun broadcastCanceled(context: Context) {
        val liveStreamIntent = Intent("action_live_stream_canceled")
        LocalBroadcastManager.getInstance(context).sendBroadcast(liveStreamIntent)
    }

    private fun broadcastChatUpdate(context: Context) {
        val liveStreamIntent = Intent("action_live_stream_chat_update")
        LocalBroadcastManager.getInstance(context).sendBroadcast(liveStreamIntent)
    }

    private fun startLiveStreamService(context: Context) {
        val liveStreamServiceIntent = Intent(context, LiveStreamService::class.java)
        liveStreamServiceIntent.action = "com.torrenor.ozzy.c2m.startvideocallservice"
        context.startService(liveStreamServiceIntent)
    }

    fun endStreamsFor(context: Context, username: String) {
        var isStreamDeleted = false
        // Only the first stream that involves username is removed. The break straight after remove
        // also keeps the loop from iterating over a list that has just changed.
        for (stream in streams) {
            if (stream.streamer == username || stream.watcher == username) {
                deleteStreamMessage(stream)
                streams.remove(stream)
                isStreamDeleted = true
                break
            }

        }
        if (isStreamDeleted) {
            if (streams.isEmpty()) {
                if (currentStream == null) {
                    broadcastCanceled(context)
                }
            } else if (currentStream == null) {
                // With no current stream, recompute state from what is left. When the list is
                // empty and nothing is current, only a cancel broadcast is sent.
                refreshState()
            }
        }
    }

    /**
     * Stores the chat message id so that deleteStreamMessage can remove the start message later.
     * For a message sent by us, toNick is matched as the watcher; for one received, it is matched
     * as the streamer. && binds tighter than ||, and every matching stream is updated.
     */
    fun setStreamMessageId(message: Message, toNick: String) {
        if (message.body == "live_stream_start") {
            for (stream in streams) {
                if (message.isFromMe
                    && stream.watcher == toNick
                    || !message.isFromMe
                    && stream.streamer == toNick
                ) {
                    stream.messageId = message.id
                }
            }
        }
    }

    /**
     * A stream matches by either messageId or watcher. The default id is -2. Only the first match
     * is canceled, and the break is required because cancelStreams removes that stream from the
     * list being looped over.
     */
    fun cancelStream(context: Context, watcher: String, messageId: Long = -2) {
        for (stream in streams) {
            if (stream.messageId == messageId || stream.watcher == watcher) {
                cancelStreams(context, arrayListOf(stream))
                break
            }
        }
    }

    /**
     * The state becomes STREAM_PENDING if any of this user's own requests remain, and IDLE
     * otherwise. Incoming requests alone give IDLE.
     */
    private fun refreshState() {
        for (stream in streams) {
            if (stream.isStreamerMe) {
                state = StreamState.STREAM_PENDING
                return
            }
        }
        state = StreamState.IDLE
    }

    /**
     * Looks for the incoming request from streamer that was addressed to the account name matching
     * that peer. If none is found, nothing happens.
     */
    fun acceptWatchRequest(context: Context, streamer: String) {
        val myUserName = resolveUserName(streamer)

        var stream: LiveStream? = null
        for (s in streams) {
            if (s.streamer == streamer && s.watcher == myUserName) {
                stream = s
                break
            }

        }

        stream?.let {
            watchStream(context, it)
        }
    }

    /**
     * The login uses stream.watcher, which is our own name. handleConnected checks that same name
     * while the state is WATCH_CONNECTING. setCurrentStream also takes the stream out of the list.
     */
    private fun watchStream(context: Context, stream: LiveStream) {
        state = StreamState.WATCH_CONNECTING
        setCurrentStream(stream)
        startLiveStreamService(context)
        attachToSession(stream.watcher)
    }

    /**
     * This is called when a peer accepts one of our requests. The guard answers with cancel if a
     * stream is already current outside STREAM_PENDING. The probe LiveStream(myName, watcher,
     * true) finds the matching request by equality, and every other request of ours is queued for
     * canceling.
     */
    fun acceptStream(context: Context, watcher: String) {
        if (state != StreamState.STREAM_PENDING && currentStream != null) {
            sendStreamMessage(context, watcher, "live_stream_cancel")
            return
        }
        val request = LiveStream(resolveUserName(watcher), watcher, true)
        val cancelList = ArrayList<LiveStream>()
        var willWatch: LiveStream? = null
        for (stream in streams) {
            if (stream == request) {
                willWatch = stream
            } else if (stream.isStreamerMe) {
                cancelList.add(stream)
            }
        }

        // setCurrentStream runs first to take the accepted stream out of the list. The state is
        // set to STREAM_CONNECTING before cancelStreams, so an emptied list does not trigger the
        // cancel broadcast or reset the state to IDLE.
        if (willWatch != null) {
            setCurrentStream(willWatch)
            state = StreamState.STREAM_CONNECTING
            attachToSession(willWatch.streamer)
            cancelStreams(context, cancelList)
        } else {
            Log.d(tag, "Invalid live stream accept message received")
            sendStreamMessage(context, watcher, "live_stream_cancel")
            cancelList.clear()
        }
    }

    /**
     * Works only in IDLE or STREAM_PENDING, and only for a new pair. For example, from IDLE a
     * request to "bob" sends start, opens the "stream" screen and sets PENDING. A second request
     * to "carol" sends start again, but opens no screen.
     */
    fun requestStream(context: Context, streamer: String, watcher: String) {
        if ((state == StreamState.IDLE || state == StreamState.STREAM_PENDING)
            && addStreamIfAbsent(streamer, watcher, true)
        ) {
            sendStreamMessage(context, watcher, "live_stream_start")
            AnalyticsUtils.logEvent("Live Stream Sent")
            if (state == StreamState.IDLE) {
                startLiveStreamActivity(context, "stream")
            }
            state = StreamState.STREAM_PENDING
        }
    }

    /**
     * Returns false, and adds nothing, when an equal request is already listed.
     */
    private fun addStreamIfAbsent(streamer: String, watcher: String, isStreamer: Boolean): Boolean {
        val request = LiveStream(streamer, watcher, isStreamer)
        if (streams.contains(request)) {
            return false
        }
        streams.add(request)
        return true
    }

    /**
     * Same duplicate check as addStreamIfAbsent, written as an explicit equality loop over an
     * already built stream.
     */
    private fun addStream(stream: LiveStream): Boolean {
        for (existing in streams) {
            if (existing == stream) {
                return false
            }
        }
        streams.add(stream)
        return true
    }

    /**
     * Records the peer as streamer and our matching account as watcher, with isStreamerMe false. A
     * repeated request is dropped, and the state is left unchanged.
     */
    fun addIncomingRequest(streamer: String) {
        val watcher = resolveUserName(streamer)
        addStream(LiveStream(streamer, watcher, false))
    }

    /**
     * Incoming requests are not counted. Only a current stream or one of our own requests makes
     * this true.
     */
    fun hasAnyStream(): Boolean {
        if (currentStream != null) {
            return true
        }
        for (stream in streams) {
            if (stream.isStreamerMe) {
                return true
            }
        }
        return false
    }

    fun isInStreamWith(username: String): Boolean {
        return currentStream != null && (currentStream?.watcher == username || currentStream?.streamer == username)
    }

    /**
     * The cleanup depends on the state. IN_STREAM deletes the start message and logs a stop entry.
     * STREAM_PENDING cancels our own requests. Each connecting state sends cancel to the other
     * side. The non-IDLE branches dereference currentStream, so they rely on it being set whenever
     * the state is one of these.
     */
    fun resetStreamState(context: Context, stopService: Boolean) {
        when(state){
            StreamState.IN_STREAM -> {
                deleteStreamMessage(currentStream!!)
                recordStreamStopped(context, currentStream!!)
            }
            StreamState.STREAM_PENDING -> {
                cancelPendingStreams(context)
            }
            StreamState.STREAM_CONNECTING -> {
                sendStreamMessage(context, currentStream!!.watcher, "live_stream_cancel")
            }
            StreamState.WATCH_CONNECTING -> {
                sendStreamMessage(context, currentStream!!.streamer, "live_stream_cancel")
            }
            else -> {
            }
        }

        if (stopService) {
            stopLiveStreamService(context)
        }
        // Clears the current stream and the call on every path, including IDLE. Logout is skipped
        // while a dialog's delayed restart is pending.
        currentStream = null
        state = StreamState.IDLE
        val instance = MiveZoManager.getInstance()
        instance?.call = null
        if (pendingStream == null && pendingUsername == null) {
            VoxLoginManager.getOrCreate().clearLoginListener()
            VoxLoginManager.getOrCreate().logout()
        }
        broadcastChatUpdate(context)
    }

    /**
     * Registers this object as the listener before logging in, so the result arrives at this
     * class's login callbacks.
     */
    private fun attachToSession(streamer: String) {
        VoxLoginManager.getOrCreate().setLoginListener(this)
        loginUser(streamer)
    }

    /**
     * Stops the LiveStreamService that watchStream started, and tells chat screens to refresh.
     */
    fun enterStream(context: Context) {
        state = StreamState.IN_STREAM
        stopLiveStreamService(context)
        broadcastChatUpdate(context)
    }

    /**
     * Adds a local chat entry for the ended stream. It reuses the first conversation found, or
     * builds one whose JIDs are the names plus the domain suffix. The preview gets the localized
     * text, while the saved message body is the "live_stream_cancel" marker. Both share one
     * timestamp. The user name comes only from getUserName.
     */
    private fun recordStreamStopped(context: Context, stream: LiveStream) {
        val myUserName = SharedPrefUtils.getUserName()
        val otherUserName = if (stream.isStreamerMe) stream.watcher else stream.streamer
        val conversations =
            Conversation.findConversationBetween(myUserName, otherUserName)
        val conversation: Conversation
        if (conversations.size > 0) {
            conversation = conversations[0] as Conversation
        } else {
            conversation = Conversation()
            conversation.myJID = myUserName + C2MHelper.xmppDomainSuffix
            conversation.fromJID = otherUserName + C2MHelper.xmppDomainSuffix
        }

        val messageText = if (stream.isStreamerMe) {
            context.getString(R.string.live_stream_you_stopped_streaming, stream.watcher)
        } else {
            context.getString(R.string.live_stream_stopped_streaming, stream.streamer)
        }
        val timestamp = System.currentTimeMillis()
        conversation.lastMessageBody = messageText
        conversation.lastMessageId = ""
        conversation.isLastMessageGiftFrame = false
        conversation.lastMessageTime = timestamp
        conversation.lastMessageStatus = 0
        conversation.lastMessageFromMe = stream.isStreamerMe
        conversation.save()

        val message = Message()
        message.conversationId = conversation.id
        message.fromJID = myUserName + C2MHelper.xmppDomainSuffix
        message.toJID = otherUserName + C2MHelper.xmppDomainSuffix
        message.isFromMe = stream.isStreamerMe
        message.time = timestamp
        message.body = "live_stream_cancel"
        message.type = 1
        message.save()
    }

    fun endStreamForUser(context: Context, username: String) {
        if (currentStream == null) {
            // If current stream is null, search the pending stream in the list and cancel if found.
            for (stream in streams) {
                if (stream.streamer == username || stream.watcher == username) {
                    cancelStreams(context, arrayListOf(stream))
                    break
                }
            }
        } else if (currentStream?.watcher == username || currentStream?.streamer == username) {
            // While a stream with this user is current, this only broadcasts cancel and leaves the
            // list untouched, so listeners carry out the actual teardown.
            broadcastCanceled(context)
        }
    }

    /**
     * OK broadcasts cancel, then cancels our own pending requests if nothing is current. Cancel
     * just closes the dialog.
     */
    fun createStopDialogWithAction(
        context: Context,
        liveStreamAction: KFunction<Unit>
    ): AlertDialog {
        return AlertDialog.Builder(context)
            .setTitle(R.string.live_stream)
            .setMessage(R.string.live_stream_current_stream_closed)
            .setPositiveButton(context.getText(R.string.ok)) { _, _ ->
                broadcastCanceled(context)
                if (currentStream == null) {
                    cancelPendingStreams(context)
                }
            }
            .setNegativeButton(context.getText(R.string.cancel), null)
            .create()
    }

    /**
     * Does the same as createStopDialogWithAction, then calls liveStreamAction after the cancel
     * steps.
     */
    fun createStopDialog(
        context: Context,
        liveStreamAction: LiveStreamAction
    ): AlertDialog {
        return AlertDialog.Builder(context)
            .setTitle(R.string.live_stream)
            .setMessage(R.string.live_stream_current_stream_closed)
            .setPositiveButton(context.getText(R.string.ok)) { _, _ ->
                broadcastCanceled(context)
                if (currentStream == null) {
                    cancelPendingStreams(context)
                }
                liveStreamAction.call()
            }
            .setNegativeButton(context.getText(R.string.cancel), null)
            .create()
    }

    /**
     * Requests are collected first and canceled afterwards, because cancelStreams removes entries
     * from streams and doing that inside this loop would break the iteration.
     */
    private fun cancelPendingStreams(context: Context) {
        val streamsToCancel = ArrayList<LiveStream>()
        for (stream in streams) {
            if (stream.isStreamerMe) {
                streamsToCancel.add(stream)
                deleteStreamMessage(stream)
            }
        }
        cancelStreams(context, streamsToCancel)
    }

    /**
     * Uses the id stored by setStreamMessageId. If no message has that id, nothing happens.
     */
    private fun deleteStreamMessage(stream: LiveStream) {
        val message = Message.findMessageById(stream.messageId)
        if (message != null) {
            message.delete()
        }
    }

    /**
     * What OK does depends on liveStreamDialogType and is handled in DialogClickListener.
     */
    fun createConfirmDialog(
        context: Context,
        liveStreamDialogType: DialogType,
        toUsername: String
    ): AlertDialog {
        return AlertDialog.Builder(context)
            .setTitle(R.string.live_stream)
            .setMessage(R.string.live_stream_current_stream_closed)
            .setPositiveButton(
                context.getText(R.string.ok),
                DialogClickListener(liveStreamDialogType, toUsername, context)
            )
            .setNegativeButton(context.getText(R.string.cancel), null)
            .create()
    }

    /**
     * The parameter named stream is the recipient's name. The sender is the real user name, or the
     * anonymous one if that is null; if both are null, nothing is sent. The first flag is true for
     * every body except accept, and the second is true only for start.
     */
    private fun sendStreamMessage(context: Context, stream: String, body: String) {
        val myUserName = SharedPrefUtils.getUserName()
            ?: SharedPrefUtils.getAnonUserName()
        if (myUserName != null) {
            C2MXMPP.sendMessage(
                context,
                myUserName,
                stream,
                body,
                XmppMessage.Type.normal,
                body != "live_stream_accept",
                body == "live_stream_start"
            )
        }
    }

    /**
     * Each stream has its start message deleted, a cancel sent to the other party, and its entry
     * removed from the list. Callers must pass a separate list, never streams itself, because
     * entries are removed from streams inside this loop.
     */
    private fun cancelStreams(
        context: Context,
        streamsToCancel: ArrayList<LiveStream>
    ) {
        for (stream in streamsToCancel) {
            val sendTo = if (stream.isStreamerMe) stream.watcher else stream.streamer
            deleteStreamMessage(stream)
            sendStreamMessage(context, sendTo, "live_stream_cancel")
            streams.remove(stream)
        }
        // The connecting states are excluded so that canceling the other requests during
        // acceptStream does not end the stream being connected.
        if (state != StreamState.STREAM_CONNECTING && state != StreamState.WATCH_CONNECTING && streams.isEmpty()) {
            broadcastCanceled(context)
            state = StreamState.IDLE
        }
    }

    /**
     * Only logs. No state changes.
     */
    override fun onFetchFailed() {
        Log.e(tag, "onRequestCreateVideoCallUserFailed")
    }

    /**
     * streamer is the name that just logged in. In STREAM_CONNECTING it must equal the current
     * streamer, and then the call to the watcher starts. In WATCH_CONNECTING it must equal the
     * current watcher, and then accept is sent and the "watch" screen opens. Any other state or
     * name is ignored.
     */
    private fun handleConnected(streamer: String) {
        if (state == StreamState.STREAM_CONNECTING) {
            val stream = currentStream
            if (stream != null && stream.streamer == streamer) {
                connectToStream(getAppContext(), stream.watcher)
            }
        } else if (state == StreamState.WATCH_CONNECTING) {
            val stream = currentStream
            if (stream != null && stream.watcher == streamer) {
                sendStreamMessage(getAppContext(), stream.streamer, "live_stream_accept")
                startLiveStreamActivity(getAppContext(), "watch")
            }
        }
    }

    /**
     * The login callbacks carry no context, so the application context is used instead.
     */
    private fun getAppContext(): Context {
        val application: Application = C2MApplication.getInstance()
        return application.applicationContext
    }

    override fun onLoginSuccessful(other: String?, loginResult: AuthParams?) {
        Log.d(tag, "onLoginSuccessful: $other")
        if (other != null) {
            handleConnected(other)
        }
    }

    override fun onAlreadyLoggedIn(other: String?) {
        Log.d(tag, "onAlreadyLoggedIn: $other")
        if (other != null) {
            // Unlike onLoginSuccessful, this name goes through C2MHelper.anonymizeNick before
            // it is matched.
            handleConnected(C2MHelper.anonymizeNick(other))
        }
    }

    /**
     * A failed login is only logged. The connecting state and currentStream stay as they were
     * until something resets them.
     */
    override fun onLoginFailed(loginError: LoginError?) {
        Log.d(tag, "onLoginFailed: $loginError")
    }

    /**
     * Runs the OK action of createConfirmDialog using the dialog type and peer name captured when
     * the dialog was built.
     */
    private inner class DialogClickListener(
        private val liveStreamDialogType: DialogType,
        private val toUsername: String,
        private val context: Context
    ) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            when (liveStreamDialogType) {
                DialogType.STREAM_REQUEST_WHILE_IN_STREAM -> {
                    // Storing the name means resetStreamState will not log out if it runs before
                    // the runnable. Handler() is bound to the calling thread's Looper.
                    pendingUsername = toUsername
                    broadcastCanceled(context)
                    val handler = Handler()
                    handler.postDelayed(StreamRequestRunnable(), 1000)
                }
                DialogType.WATCH_WHILE_IN_STREAM -> {
                    // The incoming request is taken out of the list into pendingStream, so later
                    // list cleanup cannot cancel it. If no request is found, the runnable does
                    // nothing.
                    val stream = findStreamByStreamer(toUsername)

                    setPendingStream(stream)
                    broadcastCanceled(context)
                    if (currentStream == null) {
                        cancelPendingStreams(context)
                    }
                    val handler = Handler()
                    handler.postDelayed(WatchRequestRunnable(), 1000)
                }
                // Broadcasts only when a stream is current. Pending requests are left alone.
                DialogType.CANCEL_ACTIVE_LIVE_STREAM -> {
                    if (currentStream != null) {
                        broadcastCanceled(context)
                    }
                }
                // Cancels by watcher name with the default message id.
                DialogType.CANCEL_STREAM_REQUEST -> {
                    cancelStream(context, toUsername)
                }
                LiveStreamManager.DialogType.CANCEL_LIVE_STREAM -> {
                    broadcastCanceled(context)
                    if (currentStream == null) {
                        cancelPendingStreams(context)
                    }
                }
            }
        }


        /**
         * resolveUserName(pendingUsername) gives our own matching account as the streamer. The
         * name is cleared afterwards so the request runs only once.
         */
        private inner class StreamRequestRunnable : Runnable {
            override fun run() {
                if (pendingUsername != null) {
                    requestStream(context, resolveUserName(pendingUsername!!), pendingUsername!!)
                    pendingUsername = null
                }
            }
        }

        /**
         * Starts watching the held request one second after the click, then clears it.
         */
        private inner class WatchRequestRunnable : Runnable {
            override fun run() {
                if (pendingStream != null) {
                    watchStream(context, pendingStream!!)
                    pendingStream = null
                }
            }
        }
    }

    /**
     * Keeps the rule that a pending stream is never also in the list. Passing null just clears the
     * held stream.
     */
    private fun setPendingStream(stream: LiveStream?) {
        if (stream != null) {
            streams.remove(stream)
        }
        pendingStream = stream
    }

    /**
     * Removing the stream keeps the current stream out of the list. Passing null clears it without
     * touching the list.
     */
    fun setCurrentStream(stream: LiveStream?) {
        if (stream != null) {
            streams.remove(stream)
        }
        currentStream = stream
    }

    fun getCurrentStream(): LiveStream? {
        return currentStream
    }

    /**
     * Returns the field itself, so any change a caller makes to this list changes the manager's
     * state.
     */
    fun getStreams(): ArrayList<LiveStream> {
        return streams
    }

    companion object {
        /**
         * Created on first access through instance and reused for every later access.
         */
        private var peekInstance: LiveStreamManager? = null

        @JvmStatic
        val instance: LiveStreamManager
            get() {
                var temp = peekInstance
                if (temp != null) {
                    return temp
                } else {
                    peekInstance = LiveStreamManager()
                    temp = peekInstance
                    return temp!!
                }
            }
    }
}
