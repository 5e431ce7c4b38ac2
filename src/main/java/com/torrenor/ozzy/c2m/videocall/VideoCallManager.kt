/*
 * A singleton runs one video call at a time, keeping its state in companion fields (callState,
 * activeVideoCall, hasBlur) that every path reads and resets. Outgoing calls go from IDLE to
 * PREPARE in startVideoCall, then startVoxVideoCall logs in. Incoming calls go from IDLE to
 * GETTING_READY in getReadyForVideoCall. The login callbacks then either move to READY and answer
 * "video_call_ready", or tell the listener to start. callConnected moves the call to IN_CALL. Each
 * cancel or disconnect path stamps end times, saves the record, returns to IDLE, stops the prepare
 * service and ringtone, and logs out of the call client (immediately, or after 5 s for a remote
 * cancel).
 */
package com.torrenor.ozzy.c2m.videocall

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.torrenor.ozzy.c2m.C2M
import com.torrenor.ozzy.c2m.C2MApplication
import com.torrenor.ozzy.c2m.data.BlurVideoCallStat
import com.torrenor.ozzy.c2m.data.VideoCall
import com.torrenor.ozzy.c2m.screen.videocall.VideoCallOutgoingActivity
import com.torrenor.ozzy.c2m.service.xmpp.C2MService
import com.torrenor.ozzy.c2m.service.xmpp.C2MXMPP
import com.torrenor.ozzy.c2m.util.AnalyticsUtils
import com.torrenor.ozzy.c2m.util.SharedPrefUtils
import com.torrenor.ozzy.c2m.videocall.vox.VoxClientManager
import com.torrenor.ozzy.c2m.videocall.vox.VoxLoginHelper
import com.melbevex.sdk.client.AuthParams
import com.melbevex.sdk.client.LoginError
import org.jivesoftware.smack.packet.Message

/**
 * Registers itself as the call client's login listener before each login, so the login overrides
 * below drive the state changes.
 */
class VideoCallManager private constructor() : VoxLoginHelper() {

    private var listener: VideoCallStartListener? = null

    fun setVideoCallStateListener(videoCallStartListener: VideoCallStartListener) {
        this.listener = videoCallStartListener
    }

    fun removeVideoCallStateListener() {
        listener = null
    }

    // Video call methods. Main screen of videocall / blur videocall
    fun setHasBlur(hasBlur: Boolean) {
        VideoCallManager.hasBlur = hasBlur
    }

    fun startVideoCall(c2mService: C2MService?, context: Context, caller: String, callee: String, hasBlur: Boolean): Boolean {
        Log.d("VideoCall", "Starting video call")
        // Any existing call or non-IDLE state refuses the new call with no side effects.
        if (VideoCallManager.callState != CallState.IDLE || activeVideoCall != null) {
            Log.d("VideoCall", "Decline: Starting video call")
            return false
        }
        setHasBlur(hasBlur)
        // The record must exist before the activity starts, because startVideoCallOutgoingActivity
        // reads activeCallUserName from it.
        activeVideoCall = VideoCall(caller, callee, true, 0, 0, System.currentTimeMillis(), hasBlur = hasBlur)
        startVideoCallOutgoingActivity(context)
        callState = CallState.PREPARE
        // Drops any delayed logout left by an earlier remote cancel so it cannot log out this
        // call, and clears the flag so a later cancel can schedule again.
        handler?.removeCallbacksAndMessages(null)
        logoutHandlerSet = false
        sendControlMessage(c2mService, caller, callee, "video_call_prepare")
        startVideoCallProgress(callee, context)
        AnalyticsUtils.logEvent("Video Call Start")
        return true
    }

    fun getReadyForVideoCall(context: Context, caller: String, callee: String, messageTime: Long): Boolean {
        Log.d("VideoCall", "Getting ready for video call")
        if (VideoCallManager.callState != CallState.IDLE || activeVideoCall != null) {
            Log.d("VideoCall", "Decline: Getting ready for video call")
            // When busy, the caller is recorded as a missed call and sent "video_call_not_ready"
            // from the local anonymous name.
            VideoCallUtils.saveMissedCall(caller, callee, false)
            val anonName = SharedPrefUtils.getAnonUserName()
            sendControlMessage(context, anonName, caller, "video_call_not_ready")
            return false
        }

        // The request is stale at 45 000 ms or more; a request stamped 50 000 ms ago goes to the
        // timeout branch.
        if (isMessageOutOfDate(messageTime)) {
            // Call request expired: record it and reset state
            Log.d("VideoCall", "Cancel video call because timeout")
            // The record is created only so callDisconnected can stamp its end time and save it.
            activeVideoCall = VideoCall(caller, callee, false, 0, 0, System.currentTimeMillis())
            callDisconnected(context)
            return false
        }

        callState = CallState.GETTING_READY
        handler?.removeCallbacksAndMessages(null)
        logoutHandlerSet = false

        activeVideoCall = VideoCall(caller, callee, false, 0, 0, System.currentTimeMillis())
        // The listener is set before login so that onLoginSuccessful or onAlreadyLoggedIn lands
        // here while the state is GETTING_READY.
        VoxClientManager.getInstance().setVoxLoginListener(this)
        login(callee)
        startVideoCallProgress(caller, context)
        return true
    }

    fun cancelVideoCall(context: Context?, initiator: Boolean) {
        Log.d("VideoCall", "Cancelling video call")
        endActiveVideoCall()

        // On a local cancel, only the side that started the call saves the record; the record is
        // dropped either way.
        if (activeVideoCall != null && initiator) {
            activeVideoCall?.let {
                VideoCallUtils.saveVideoCallInfo(it)
            } ?: throw NullPointerException()
        }
        activeVideoCall = null
        callState = CallState.IDLE
        listener?.onTimeoutVideoCall()
        context?.let {
            stopPrepareCallService(it)
            stopOutgoingCallService(it)
        }
        VoxClientManager.getInstance().removeVoxLoginListener()
        VoxClientManager.getInstance().logout()
    }

    fun handleVideoCallCancelSignal(context: Context?, fromNick: String) {
        if (activeVideoCall == null || callState == CallState.IDLE) {
            Log.d("VideoCall", "Ignore cancel signal: Call state is IDLE")
            return
        }
        // Cancels from anyone other than the active call's caller are ignored.
        if ((activeVideoCall?.caller ?: throw NullPointerException()) != fromNick) {
            Log.d("VideoCall", "Ignore cancel signal: Invalid user")
            return
        }

        Log.d("VideoCall", "Handle cancel video call signal")
        endActiveVideoCall()
        if (activeVideoCall != null) {
            activeVideoCall?.let {
                VideoCallUtils.saveVideoCallInfo(it)
            } ?: throw NullPointerException()
        }
        activeVideoCall = null
        callState = CallState.IDLE
        listener?.onTimeoutVideoCall()
        context?.let {
            stopPrepareCallService(it)
            stopOutgoingCallService(it)
        }
        VoxClientManager.getInstance().removeVoxLoginListener()

        // Repeated cancels within the 5 s window never schedule a second logout.
        if (logoutHandlerSet)
            return
        // Posted to the main thread: the cancel arrives on the chat connection's thread, which has no Looper.
        handler = Handler(Looper.getMainLooper())
        logoutHandlerSet = true
        handler?.postDelayed({
            VoxClientManager.getInstance().logout()
            logoutHandlerSet = false
        }, (5 * 1000).toLong())
    }

    /**
     * Used by the login failure callbacks, which have no context; when no call exists, isCaller
     * defaults to false.
     */
    private fun cancelWithoutContext() {
        val instance = C2MApplication.getInstance()
        val isCaller = activeVideoCall?.initiator?: false
        cancelVideoCall(instance.applicationContext, isCaller)
    }

    // Videocall methods. MiveZo screen.
    fun startVoxVideoCall(caller: String, callee: String): Boolean {
        Log.d("VideoCall", "Starting vox call")
        // callState is never null, so the block always runs; only PREPARE may continue.
        callState?.let {
            if (it != CallState.PREPARE) {
                Log.d("VideoCall", "Decline: Starting vox call")
                return false
            }
        }

        // With no record, login goes ahead without checking the callee.
        if (activeVideoCall == null) {
            VoxClientManager.getInstance().setVoxLoginListener(this)
            login(caller)
            return true
        }

        activeVideoCall?.let {
            // The callee must match the one recorded by startVideoCall, or the login is refused.
            if (it.callee != callee) {
                Log.d("VideoCall", "Decline: Starting vox call")
                return false
            } else {
                VoxClientManager.getInstance().setVoxLoginListener(this)
                login(caller)
                return true
            }
        }?: throw NullPointerException()
    }

    // Helper methods
    private fun startVideoCallOutgoingActivity(context: Context) {
        val intent = Intent(context, VideoCallOutgoingActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("extra_callee_name", activeVideoCall?.activeCallUserName)
        intent.putExtra("extra_has_blur", hasBlur)
        context.startActivity(intent)
    }

    private fun sendControlMessage(c2mService: C2MService?, from: String, to: String, normalMessage: String) {
        // With blur on, known control words get their blur form before sending.
        val message = if (hasBlur) {
            getBlurMessage(normalMessage)
        } else {
            normalMessage
        }

        // With no service, the message is queued through C2M instead of sent directly.
        if (c2mService != null) {
            c2mService.sendMessage(from, to, message, false)
        } else {
            C2M.addMessageToQueue(null, from, to, message, 0, false, null)
        }
    }

    private fun startVideoCallProgress(username: String, context: Context) {
        startPrepareCallService(context)
    }

    private fun getBlurMessage(message: String): String {
        // Maps, for example, "video_call_ready" to "video_blur_call_ready"; unknown words pass
        // through unchanged.
        return when (message) {
            "video_call_prepare" -> "video_blur_call_prepare"
            "video_call_ready" -> "video_blur_call_ready"
            "video_call_cancel" -> "video_blur_call_cancel"
            "video_call_not_ready" -> "video_blur_call_not_ready"
            else -> message
        }
    }

    /**
     * Stamps callStartDate so endActiveVideoCall can later compute callDuration; removes the login
     * listener but keeps the session logged in for the call.
     */
    fun callConnected(username: String, context: Context) {
        activeVideoCall?.activeCallUserName = username
        updateCallStartTime()
        callState = CallState.IN_CALL
        stopPrepareCallService(context)
        stopOutgoingCallService(context)
        VoxClientManager.getInstance().removeVoxLoginListener()
    }

    /**
     * Durations are stamped before the save and before the record is nulled, so the saved record
     * carries them.
     */
    fun callDisconnected(context: Context) {
        endActiveVideoCall()
        if (activeVideoCall != null) {
            activeVideoCall?.let {
                VideoCallUtils.saveVideoCallInfo(it)
            } ?: throw NullPointerException()

        }
        activeVideoCall = null
        callState = CallState.IDLE
        stopPrepareCallService(context)
        stopOutgoingCallService(context)
        VoxClientManager.getInstance().removeVoxLoginListener()
        VoxClientManager.getInstance().logout()
    }

    /**
     * The cancel is sent first because callDisconnected clears activeVideoCall, which supplies
     * caller and callee.
     */
    fun cancelCallBeforeStart(context: Context) {
        activeVideoCall?.let {
            sendControlMessage(context, it.caller, it.callee, "video_call_cancel")
        }
        callDisconnected(context)
    }

    /**
     * A zero start field means "never set" and leaves that duration alone. With startDate 1 000,
     * callStartDate 4 000 and now 10 000, totalDuration becomes 9 000 and callDuration 6 000.
     */
    private fun endActiveVideoCall() {
        activeVideoCall?.let {
            val currentTime = System.currentTimeMillis()
            it.endDate = currentTime
            if (it.startDate > 0) {
                it.totalDuration = currentTime - it.startDate
            }
            if (it.callStartDate > 0) {
                it.callDuration = currentTime - it.callStartDate
            }
        }
    }

    private fun updateCallStartTime() {
        activeVideoCall?.callStartDate = System.currentTimeMillis()
    }

    /**
     * Start and stop target the same service class, each marked by its own action string.
     */
    private fun startPrepareCallService(context: Context) {
        val intent = Intent(context, VideoCallService::class.java)
        intent.action = "com.torrenor.ozzy.c2m.startvideocallservice"
        context.startService(intent)
    }

    private fun stopPrepareCallService(context: Context) {
        val intent = Intent(context, VideoCallService::class.java)
        intent.action = "com.torrenor.ozzy.c2m.stopvideocallservice"
        context.stopService(intent)
    }

    private fun stopOutgoingCallService(context: Context) {
        VideoCallUtils.stopOutgoingRingTone(context)
    }

    private fun isMessageOutOfDate(messageTime: Long): Boolean {
        return (System.currentTimeMillis() - messageTime) >= 45000L
    }

    /**
     * Sends a normal-type message through C2MXMPP with the context; the blur mapping applies as in
     * the service overload.
     */
    private fun sendControlMessage(context: Context, fromNick: String, toNick: String, normalMessage: String) {
        C2MXMPP.sendMessage(context, fromNick, toNick, if (hasBlur) getBlurMessage(normalMessage) else normalMessage,
                Message.Type.normal, false)
    }

    // Vox login callbacks
    override fun onLoginSuccessful(displayName: String?, loginTokens: AuthParams?) {
        if (callState == CallState.GETTING_READY) {
            callState = CallState.READY
            val context = C2MApplication.getInstance().applicationContext
            val userName = SharedPrefUtils.getAnonUserName()
            val toUser = activeVideoCall?.activeCallUserName ?: throw NullPointerException()
            sendControlMessage(context, userName, toUser, "video_call_ready")
        }
        else {
            listener?.onStartVideoCall(activeVideoCall?.activeCallUserName?: throw NullPointerException())
        }
    }

    /**
     * Same handling as onLoginSuccessful, for a session that was already logged in.
     */
    override fun onAlreadyLoggedIn(loggedInUser: String?) {
        if (callState == CallState.GETTING_READY) {
            callState = CallState.READY
            val context = C2MApplication.getInstance().applicationContext
            val userName = SharedPrefUtils.getAnonUserName()
            val toUser = activeVideoCall?.activeCallUserName ?: throw NullPointerException()
            sendControlMessage(context, userName, toUser, "video_call_ready")
        } else {
            listener?.onStartVideoCall(activeVideoCall?.activeCallUserName?: throw NullPointerException())
        }
    }

    /**
     * Login failure tears the call down as a local cancel.
     */
    override fun onLoginFailed(errorCode: LoginError?) {
        cancelWithoutContext()
    }

    override fun onRequestCreateVideoCallUserFailed() {
        cancelWithoutContext()
    }

    override val logTag: String get() {
        return if (hasBlur) "BlurVideoCall" else "VideoCall"
    }

    /**
     * Normal flows are IDLE→PREPARE→IN_CALL for the caller and IDLE→GETTING_READY→READY→IN_CALL
     * for the callee, and every end path returns to IDLE.
     */
    enum class CallState {
        PREPARE, GETTING_READY, READY, NOT_READY, IN_CALL, IDLE
    }

    companion object {
        private var instance: VideoCallManager? = null
        /**
         * Created only by handleVideoCallCancelSignal; until then, the removeCallbacksAndMessages
         * calls do nothing.
         */
        private var handler: Handler? = null
        var blurVideoCallStat: BlurVideoCallStat? = null

        var callState = CallState.IDLE
        @JvmField
        var activeVideoCall: VideoCall? = null

        @JvmField
        var lastBitmap: Bitmap? = null
        var hasBlur = false

        /**
         * True while a delayed logout is pending; the delayed task resets it and new calls clear
         * it.
         */
        internal var logoutHandlerSet = false

        @JvmStatic
        fun getInstance() = instance ?: VideoCallManager().also { instance = it }!!
    }
}
