/*
 * Records finished or missed video calls in the chat history and reports call and blur statistics
 * to analytics. saveVideoCallInfo files a call into the conversation with the other party and adds
 * an informational message. On the initiating side it also logs an end event, which flushes the
 * shared blur statistics in VideoCallManager.blurVideoCallStat. That object must be created by
 * initBlurCallState before updateBlurCallState records anything, and it is cleared after each end
 * event.
 */
package com.torrenor.ozzy.c2m.videocall

import android.content.Context
import android.content.Intent
import com.torrenor.ozzy.c2m.C2M
import com.torrenor.ozzy.c2m.C2MApplication
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.data.BlurVideoCallStat
import com.torrenor.ozzy.c2m.data.Conversation
import com.torrenor.ozzy.c2m.data.Message
import com.torrenor.ozzy.c2m.data.VideoCall
import com.torrenor.ozzy.c2m.util.AnalyticsUtils
import com.torrenor.ozzy.c2m.util.EmojiUtils
import com.torrenor.ozzy.c2m.util.SharedPrefUtils
import org.json.JSONObject

class VideoCallUtils {

    companion object {
        /**
         * Builds a call record that ends now and files it through saveVideoCallInfo, which treats
         * it as missed when its callDuration is not positive.
         */
        fun saveMissedCall(caller: String, callee: String, isInitiator: Boolean) {
            val mIncomingVideoCall = VideoCall(caller, callee, isInitiator, 0, 0, endDate = System.currentTimeMillis())
            saveVideoCallInfo(mIncomingVideoCall)
        }

        fun saveVideoCallInfo(videoCall: VideoCall) {
            // The other party is the callee when this device started the call, and the caller
            // otherwise.
            val otherParty = if (videoCall.initiator) videoCall.callee else videoCall.caller
            val userName = SharedPrefUtils.getUserName()

            val conversations = Conversation.findConversationBetween(userName, otherParty).filterIsInstance<Conversation>()
            // The first existing conversation with that party is reused and its unread count is
            // raised by one. If there is none, a new conversation is started with one unread
            // entry.
            val conversation = if (conversations.isNotEmpty()) {
                conversations[0].apply {
                    unreadCount++
                }
            } else {
                Conversation().apply {
                    myJID = userName + C2M.DEFAULT_JID_EXTENSION
                    fromJID = otherParty + C2M.DEFAULT_JID_EXTENSION
                    unreadCount = 1
                }
            }

            val conversationBody: Int
            val callbrief: String
            val duration: String
            val status: String

            // Any positive callDuration counts as answered and gets a duration suffix. Zero or
            // negative counts as missed, with no suffix.
            if (videoCall.callDuration > 0) {
                conversationBody = if (videoCall.initiator) R.string.outgoing_video_call else R.string.incoming_video_call
                callbrief = EmojiUtils.VIDEO_CALL
                duration = getCallDurationText(videoCall.callDuration)
                status = VIDEO_CALL_END_EVENT_STATE_ANSWERED
            } else {
                conversationBody = if (videoCall.initiator) R.string.outgoing_missed_video_call else R.string.incoming_missed_video_call
                callbrief = EmojiUtils.VIDEO_CALL
                duration = ""
                status = VIDEO_CALL_END_EVENT_STATE_MISSING
            }
            // Only the caller reports the end of the call
            if (videoCall.initiator) {
                logVideoCallEndEvent(status, videoCall.totalDuration, videoCall.callDuration)
            }
            // The text is the emoji, a space, the localized call text, and for answered calls the
            // parenthesized duration from getCallDurationText.
            val videoCallInfoJSON = callbrief + " " + C2MApplication.getInstance().getString(conversationBody) + duration
            val callDate = videoCall.endDate

            // The conversation is saved before the message is built because the message takes
            // conversation.id, and the !! there throws if the id is still null.
            conversation.apply {
                lastMessageBody = videoCallInfoJSON
                lastMessageTime = callDate
                lastMessageStatus = 0
                lastMessageFromMe = videoCall.initiator
            }.save()

            val aMessage = Message()
            aMessage.apply {
                conversationId = conversation.id!!
                fromJID = userName + C2M.DEFAULT_JID_EXTENSION
                toJID = otherParty + C2M.DEFAULT_JID_EXTENSION
                isFromMe = videoCall.initiator
                time = videoCall.endDate
                body = "com.torrenor.ozzy.c2m.screen.chat.INFO" + videoCallInfoJSON + " - " + timeString
                type = 1
            }.save()
        }

        /**
         * duration is the elapsed call time at the moment blur is toggled. Turning blur on stores
         * it as the start, and turning it off adds the time since that start. For example, on at
         * 10000 and off at 25000 adds 15000. Nothing is recorded while blurVideoCallStat is null.
         */
        fun updateBlurCallState(duration: Long, remote: Boolean, blurOn: Boolean) {
            VideoCallManager.blurVideoCallStat?.apply {
                if (remote) {
                    if (blurOn)
                        remoteBlurStart = duration
                    else
                        remoteBlurDuration += (duration - remoteBlurStart)
                    remoteBlurIsOn = blurOn
                } else {
                    if (blurOn)
                        localBlurStart = duration
                    else
                        localBlurDuration += (duration - localBlurStart)
                    localBlurIsOn = blurOn
                }
            }
        }

        fun initBlurCallState() {
            VideoCallManager.blurVideoCallStat = BlurVideoCallStat()
        }

        /**
         * Only answered calls are reported, and any blur interval still open is closed at
         * totalDuration before the stat is sent. The stat is cleared in every case, so the next
         * call needs initBlurCallState again.
         */
        private fun finishAndSendBlurCallStateEvent(totalDuration: Long, status: String) {
            if (status == VIDEO_CALL_END_EVENT_STATE_ANSWERED) {
                VideoCallManager.blurVideoCallStat?.apply {
                    this.totalDuration = totalDuration
                    if (localBlurIsOn) localBlurDuration += (totalDuration - localBlurStart)
                    if (remoteBlurIsOn) remoteBlurDuration += (totalDuration - remoteBlurStart)
                }?.toJson()?.let { AnalyticsUtils.logEvent("Blur Video Call Stat", it) }
            }
            VideoCallManager.blurVideoCallStat = null
        }

        /**
         * Splits milliseconds into whole hours, minutes and seconds, dropping zero parts. For
         * example, 3725000 ms gives 3725 s, which is 1 hour, 62 - 60 = 2 minutes and 3725 - 3600 -
         * 120 = 5 seconds. A positive duration under one second yields " ()".
         */
        private fun getCallDurationText(duration: Long): String {
            if (duration <=  0) return ""

            val totalSecs = duration / 1000
            val hours = totalSecs / 3600
            val minutes = (totalSecs / 60) - (hours * 60)
            val secs = totalSecs - (hours * 3600) - (minutes * 60)

            // The trim removes the trailing space left when the last nonzero part is hours or
            // minutes.
            val text = (
                    (if (hours == 0L) "" else hours.toString() + C2MApplication.getInstance().getString(R.string.hours_abbrev) + " ") +
                            (if (minutes == 0L) "" else minutes.toString() + C2MApplication.getInstance().getString(R.string.minutes_abbrev) + " ") +
                            (if (secs == 0L) "" else secs.toString() + C2MApplication.getInstance().getString(R.string.seconds_abbrev))
                    ).trim { it <= ' ' }

            return " ($text)"
        }

        private fun logVideoCallEndEvent(status: String, totalDuration: Long, callDuration: Long) {
            val payload = JSONObject()
            // Durations are sent in whole seconds, so 90500 ms is reported as 90.
            val videoCallTotalDuration = if (totalDuration == 0L) 0L else totalDuration / 1000
            val videoCallDuration = if (callDuration == 0L) 0L else callDuration / 1000

            payload.put(VIDEO_CALL_END_EVENT_KEY_STATUS, status)
            payload.put(VIDEO_CALL_END_EVENT_KEY_TOTAL_DURATION, videoCallTotalDuration)
            payload.put(VIDEO_CALL_END_EVENT_KEY_CALL_DURATION, videoCallDuration)

            AnalyticsUtils.logEvent("Video Call End", payload)

            // The blur statistics are closed and sent using callDuration as their end point.
            finishAndSendBlurCallStateEvent(callDuration, status)
        }

        fun startOutgoingRingTone(context: Context) {
            val intent = Intent(context, VideoCallOutgoingService::class.java)
            context.startService(intent)
        }

        fun stopOutgoingRingTone(context: Context) {
            val intent = Intent(context, VideoCallOutgoingService::class.java)
            context.stopService(intent)
        }

        const val LOG_TAG = "VideoCall"
        const val BLUR_LOG_TAG = "BlurVideoCall"
        const val FRONT_CAMERA = 1
        const val BACK_CAMERA = 0
        const val BLUR_RADIUS = 5
        const val COMMAND_BLUR  = "blur"
        const val COMMAND_UNBLUR  = "unblur"
        /**
         * These are the status values and payload keys of the Video Call End event.
         */
        private const val VIDEO_CALL_END_EVENT_STATE_ANSWERED = "answered"
        private const val VIDEO_CALL_END_EVENT_STATE_MISSING = "missing"
        private const val VIDEO_CALL_END_EVENT_KEY_STATUS = "status"
        private const val VIDEO_CALL_END_EVENT_KEY_TOTAL_DURATION = "total_duration"
        private const val VIDEO_CALL_END_EVENT_KEY_CALL_DURATION = "call_duration"

        const val ACTION_FOREGROUND_SERVICE_START = "com.torrenor.ozzy.c2m.startvideocallservice"
        const val ACTION_FOREGROUND_SERVICE_STOP = "com.torrenor.ozzy.c2m.stopvideocallservice"
        /**
         * This is 45000 ms, or 45 seconds, before VideoCallService cancels a call that has not
         * been prepared.
         */
        const val CALL_PREPARE_TIMEOUT = 45000L
        const val VIDEO_CALL_PREPARE = "video_call_prepare"
        const val VIDEO_CALL_CANCEL = "video_call_cancel"
        const val VIDEO_CALL_READY = "video_call_ready"
        const val VIDEO_CALL_NOT_READY = "video_call_not_ready"
        const val BLUR_VIDEO_CALL_PREPARE = "video_blur_call_prepare"
        const val BLUR_VIDEO_CALL_CANCEL = "video_blur_call_cancel"
        const val BLUR_VIDEO_CALL_READY = "video_blur_call_ready"
        const val BLUR_VIDEO_CALL_NOT_READY = "video_blur_call_not_ready"
    }
}
