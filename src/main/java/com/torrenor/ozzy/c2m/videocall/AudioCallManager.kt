package com.torrenor.ozzy.c2m.videocall

import com.melbevex.sdk.client.LoginError
import com.melbevex.sdk.client.AuthParams

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.torrenor.ozzy.c2m.C2MApplication
import com.torrenor.ozzy.c2m.C2MHelper
import com.torrenor.ozzy.c2m.data.VideoCall
import com.torrenor.ozzy.c2m.screen.voice_call.NewVoiceCallActivity
import com.torrenor.ozzy.c2m.service.xmpp.C2MService
import com.torrenor.ozzy.c2m.service.xmpp.XmppService
import com.torrenor.ozzy.c2m.util.AnalyticsUtils
import com.torrenor.ozzy.c2m.util.SharedPrefUtils

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

import app.livestream.LiveStreamManager
import mivezo.VoxAccountLoginBase
import mivezo.MiveZoManager
import mivezo.VoxLoginManager

import org.jivesoftware.smack.packet.Message

/**
 * Singleton that runs one audio call at a time. The call, the state and the reset handler live in
 * the companion, so all callers share them.
 */
class AudioCallManager private constructor(): VoxAccountLoginBase() {

    companion object {

        /////////////////////////////////////////////////////////////////////
        // CONSTANTS
        /////////////////////////////////////////////////////////////////////
        private const val VIDEO_CALL_TIMEOUT = 45000 // Timeout for calling and receiving a call

        /////////////////////////////////////////////////////////////////////
        // STATIC MEMBERS
        /////////////////////////////////////////////////////////////////////
        private var handler: Handler? = null
        private var instance: AudioCallManager? = null
        /**
         * True while a delayed logout is scheduled. Starting or receiving a call clears this flag
         * and removes the runnable, so a new call is not logged out.
         */
        private var resetPending = false
        @JvmField
        var currentCall: VideoCall? = null

        /**
         * getState() and getCallState() both read this one value.
         */
        private var state = CallState.IDLE

        @JvmStatic
        fun getInstance(): AudioCallManager {
            if (instance == null) {
                instance = AudioCallManager()
            }
            return instance!!
        }

        fun getCallState(): CallState {
            return state
        }

        /**
         * Runs 5 s after a remote cancel. Clearing the flag lets the next cancel schedule a logout
         * again.
         */
        private val ResetStateRunnable = Runnable {
            VoxLoginManager.getOrCreate().logout()
            resetPending = false
        }
    }

    /**
     * Caller path: IDLE, PREPARE, IN_CALL. Receiver path: IDLE, GETTING_READY, READY after login,
     * IN_CALL. Every end returns to IDLE.
     */
    enum class CallState {
        PREPARE,
        GETTING_READY,
        READY,
        NOT_READY,
        IN_CALL,
        IDLE
    }
    private var listener: VideoCallStartListener? = null

    private fun cancelCurrentCall() {
        val initiator = currentCall?.initiator ?: false
        cancelAudioCall(C2MApplication.getInstance().applicationContext, initiator)
    }

    /////////////////////////////////////////////////////////////////////
    // PUBLIC METHODS
    /////////////////////////////////////////////////////////////////////

    fun getState(): CallState {
        return state
    }

    fun setListener(videoCallStartListener: VideoCallStartListener) {
        listener = videoCallStartListener
    }

    /**
     * Start an audio call.
     *
     * @param service A reference to [C2MService]. This parameter can be left null.
     * @param context Context for the calls
     * @param caller Nick of the current logged in user
     * @param callee Nick of the receiver
     * @return true if call can be started
     */
    fun startAudioCall(service: C2MService?, context: Context, caller: String, callee: String): Boolean {
        Log.d("AudioCall", "Starting audio call")
        // Refuses unless the manager is idle with no call held.
        if (state != CallState.IDLE || currentCall != null) {
            Log.d("AudioCall", "Decline: Starting audio call")
            return false
        }
        // Set before the screen opens, because openCallScreen reads activeCallUserName from this
        // call.
        currentCall = VideoCall(caller, callee, true, startDate = System.currentTimeMillis())
        openCallScreen(context)
        state = CallState.PREPARE

        // Stops a logout scheduled for the previous call from logging out this one.
        AudioCallManager.handler?.removeCallbacksAndMessages(null) // Cancel reset state runnable
        AudioCallManager.resetPending = false
        sendCallSignal(service, caller, callee, "audio_call_prepare")

        // Start countdown timeout for calling
        startCallTimeout(callee, context)

        AnalyticsUtils.logEvent("Audio Call Start")

        return true
    }

    /**
     * Handle an incoming audio call request by creating a [VideoCall] and logging in with the
     * callee's nick.
     *
     * @param context Context for the calls
     * @param caller Nick of the caller
     * @param callee Nick of the receiver
     * @param messageTime Time of the message
     * @return true if [VideoCall] is created
     */
    fun receiveCallRequest(context: Context, caller: String, callee: String, messageTime: Long): Boolean {
        Log.d("AudioCall", "Getting ready for audio call")
        // A busy state, a held call or a running live stream declines the call. The caller still
        // gets a missed-call record and a not-ready reply.
        if (state != CallState.IDLE || currentCall != null || LiveStreamManager.instance.hasAnyStream()) {
            Log.d("AudioCall", "Decline: Getting ready for audio call")

            // Record the call as missed and tell the caller this side is not ready
            CallLogHelper.recordMissedCall(caller, callee, false)

            // The reply is sent under the anonymous user name.
            val readyMessage = SharedPrefUtils.getAnonUserName()
            sendReadyMessage(context, readyMessage, caller, "audio_call_not_ready")
            return false
        }
        // A request at least 45 s old is not answered. endCall saves it to the log, resets state
        // and logs out.
        if (isCallTimedOut(messageTime)) {
            Log.d("AudioCall", "Cancel audio call because timeout")
            currentCall = VideoCall(caller, callee, false, 0L, 0L, System.currentTimeMillis())
            endCall(context)
            return false
        }
        state = CallState.GETTING_READY

        AudioCallManager.handler?.removeCallbacksAndMessages(null) // Cancel reset state runnable
        AudioCallManager.resetPending = false
        currentCall = VideoCall(caller, callee, false, startDate = System.currentTimeMillis())

        // Set the login listener to the current manager
        VoxLoginManager.getOrCreate().setLoginListener(this)
        // The login listener is set just before this. Its result then reaches onLoginSuccessful or
        // onAlreadyLoggedIn here.
        loginUser(callee)

        // Start timeout for call request
        startCallTimeout(caller, context)
        return true
    }

    /**
     * Start a vox call while the call is being prepared, by logging in with the caller's nick.
     *
     * @param caller Nick of the current logged in user
     * @param callee Nick of the receiver
     * @return true if call can be started
     */
    fun startMiveZo(caller: String, callee: String): Boolean {
        Log.d("AudioCall", "Starting vox call")
        // Allowed only in PREPARE, only for the callee of the call being placed, and never during
        // a live stream.
        if (state != CallState.PREPARE || (currentCall != null && currentCall?.callee != callee) || LiveStreamManager.instance.hasAnyStream()) {
            Log.d("AudioCall", "Decline: Starting vox call")
            return false
        }

        // Set the login listener to the current manager and log in
        VoxLoginManager.getOrCreate().setLoginListener(this)
        loginUser(caller)
        return true
    }

    /**
     * Accept a video call by stopping the call timeout and setting the call state to
     * [CallState.IN_CALL].
     *
     * @param username Nick of the other side of the call
     * @param context Context for the calls
     */
    fun acceptCall(username: String, context: Context) {
        currentCall?.activeCallUserName = username
        // Stamps callStartDate, which stampCallEndTimes later turns into callDuration.
        startCall()
        state = CallState.IN_CALL

        // Stops the timeout so the accepted call is not cancelled after 45 s.
        stopTimeoutService(context)

        // Clear the login listener
        VoxLoginManager.getOrCreate().clearLoginListener()
    }

    /**
     * Handle a signal from the service, which asks the video chat client cancelling an existing
     * call.
     *
     * @param context Context for the calls
     * @param fromNick Nick of the cancelling user
     */
    fun handleCancelSignal(context: Context?, fromNick: String) {
        if (currentCall == null || state == CallState.IDLE) {
            Log.d("AudioCall", "Ignore cancel signal: Call state is IDLE")
            return
        }
        // Only the caller of the current call can cancel it this way.
        if (currentCall?.caller != fromNick) {
            Log.d("AudioCall", "Ignore cancel signal: Invalid user")
            return
        }
        Log.d("AudioCall", "Handle cancel audio call signal")

        stampCallEndTimes()
        if (currentCall != null) {
            // Saved to the log whichever side started the call, unlike cancelAudioCall.
            CallLogHelper.saveCallRecord(currentCall!!)
        }
        currentCall = null
        state = CallState.IDLE

        listener?.onTimeoutVideoCall()

        if (context != null) {
            stopTimeoutService(context)
        }

        // Clear the login listener
        VoxLoginManager.getOrCreate().clearLoginListener()


        // Log out in 5 seconds unless that is already scheduled
        if (!resetPending) {
            // Posted to the main thread: the cancel arrives on the chat connection's thread, which has no Looper.
            val newHandler = Handler(Looper.getMainLooper())
            handler = newHandler
            resetPending = true
            // 45000 / 9 = 5000 ms. The handler is kept so a new call can remove this runnable.
            newHandler.postDelayed(ResetStateRunnable, AudioCallManager.VIDEO_CALL_TIMEOUT.toLong() / 9)
        }
    }

    /**
     * Cancel the audio call because rejected or timeout.
     *
     * @param context Context for the stopping the [AudioCallTimeoutService] or null
     * @param initiator Whether the call is saved to the call log
     */
    fun cancelAudioCall(context: Context?, initiator: Boolean) {
        Log.d("AudioCall", "Cancelling audio call")
        stampCallEndTimes()

        // The timeout passes the current call's initiator flag, so its calls are logged only by
        // the caller side.
        if (currentCall != null && initiator) {
            CallLogHelper.saveCallRecord(currentCall!!)
        }

        currentCall = null
        // A declined or failed call is not hung up again by the next call's hang-up.
        MiveZoManager.getInstance()?.call = null
        state = CallState.IDLE

        // Notify the listener that the call has ended
        listener?.onTimeoutVideoCall()

        // Stop the call timeout
        if (context != null) {
            stopTimeoutService(context)
        }


        // Clear the login listener
        VoxLoginManager.getOrCreate().clearLoginListener()
        // The logout happens at once, unlike the delayed one in handleCancelSignal.
        VoxLoginManager.getOrCreate().logout()
    }

    /**
     * The caller gives up before the call is set up: the callee is told, as the video call's
     * cancel does, and the call is cancelled here.
     */
    fun cancelCallBeforeStart(context: Context) {
        val call = currentCall
        if (call?.initiator == true) sendReadyMessage(context, call.caller, call.callee, "audio_call_cancel")
        cancelAudioCall(context, call?.initiator ?: false)
    }

    /**
     * End the audio call, save it to the call log and reset the call state.
     *
     * @param context Context for the stopping the [AudioCallTimeoutService]
     */
    fun endCall(context: Context) {
        stampCallEndTimes()

        if (currentCall != null) {
            CallLogHelper.saveCallRecord(currentCall!!)
        }

        currentCall = null

        // Clear the call manager's reference to the call
        val manager = MiveZoManager.getInstance()
        // getInstance() may return null, so the call reference is cleared only if a manager
        // exists.
        manager?.call = null

        state = CallState.IDLE

        // Stop the call timeout
        stopTimeoutService(context)


        // Clear the login listener
        VoxLoginManager.getOrCreate().clearLoginListener()
        VoxLoginManager.getOrCreate().logout()
    }

    /////////////////////////////////////////////////////////////////////
    // CALLBACKS
    /////////////////////////////////////////////////////////////////////

    override fun onLoginSuccessful(username: String?, loginResult: AuthParams?) {
        Log.d("AudioCall", "onLoginSuccessful")
        // Tell the caller this side is ready, or let the listener start the call
        if (state == CallState.GETTING_READY) {
            state = CallState.READY
            val context = C2MApplication.getInstance().applicationContext
            val myNick = SharedPrefUtils.getAnonUserName()
            val partnerNickname = currentCall!!.activeCallUserName!!
            sendReadyMessage(context, myNick, partnerNickname, "audio_call_ready")
        } else {
            listener?.onStartVideoCall(currentCall!!.activeCallUserName!!)
        }
    }

    /**
     * Handled the same way as a fresh login.
     */
    override fun onAlreadyLoggedIn(username: String?) {
        // Tell the caller this side is ready, or let the listener start the call
        if (state == CallState.GETTING_READY) {
            state = CallState.READY
            val context = C2MApplication.getInstance().applicationContext
            val myNick = SharedPrefUtils.getAnonUserName()
            val partnerNickname = currentCall!!.activeCallUserName!!
            sendReadyMessage(context, myNick, partnerNickname, "audio_call_ready")
        } else {
            listener?.onStartVideoCall(currentCall!!.activeCallUserName!!)
        }
    }

    override fun onFetchFailed() {
        // Any failed login ends the call as cancelled.
        this.cancelCurrentCall()
    }

    override fun onLoginFailed(stage: LoginError?) {
        this.cancelCurrentCall()
    }

    /////////////////////////////////////////////////////////////////////
    // HELPERS
    /////////////////////////////////////////////////////////////////////

    private fun startCall() {
        if (currentCall != null) {
            currentCall?.callStartDate = System.currentTimeMillis()
        }
    }

    /**
     * Start the timeout service, which cancels the call after [VIDEO_CALL_TIMEOUT] milliseconds.
     */
    private fun startCallTimeout(nick: String, context: Context) {
        startTimeoutService(context)
    }
    private fun stampCallEndTimes() {
        val call = currentCall ?: return

        call.endDate = System.currentTimeMillis()
        // A stamp still at 0 leaves its matching duration untouched.
        if (call.startDate > 0) {
            call.totalDuration = call.endDate - call.startDate
        }
        if (call.callStartDate > 0) {
            call.callDuration = call.endDate - call.callStartDate
        }
    }

    private fun isCallTimedOut(messageTime: Long): Boolean {
        // The check is inclusive: a message sent at t counts as timed out at t + 45000.
        return System.currentTimeMillis() - messageTime >= VIDEO_CALL_TIMEOUT
    }

    private fun openCallScreen(context: Context) {
        val intent = Intent(context, NewVoiceCallActivity::class.java)
        // NEW_TASK is needed to start an activity from a non-Activity context such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("extra_callee", currentCall?.activeCallUserName)
        context.startActivity(intent)
    }

    private fun sendReadyMessage(context: Context,
                                 sender: String, receiver: String, body: String) {
        XmppService.sendMessage(context, sender, receiver, body, Message.Type.normal, false)
    }

    private fun sendCallSignal(service: C2MService?,
                               sender: String, receiver: String, body: String) {
        // Without a service reference, the signal is queued through C2MHelper.
        if (service != null) {
            service.sendMessage(sender, receiver, body, false)
        } else {
            C2MHelper.queueMessage(null, sender, receiver, body,
                    0, false, null)
        }
    }

    private fun startTimeoutService(context: Context) {
        val intent = Intent(context, AudioCallTimeoutService::class.java)
        intent.action = "com.torrenor.ozzy.c2m.startvideocallservice"
        context.startService(intent)
    }

    private fun stopTimeoutService(context: Context) {
        val intent = Intent(context, AudioCallTimeoutService::class.java)
        intent.action = "com.torrenor.ozzy.c2m.stopvideocallservice"
        // stopService destroys the service, and its onDestroy removes the pending timeout. The
        // intent's action is never passed to onStartCommand.
        context.stopService(intent)
    }
}
