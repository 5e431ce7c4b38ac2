/*
 * Turns a finished or missed call into chat history. saveCallRecord finds the first conversation
 * with the other side, or builds a new one, and raises its unread count. It sets the last-message
 * preview to a call line, saves the conversation and then saves a matching info message.
 * recordMissedCall passes a call with zero start times and only an end time. formatDuration builds
 * the duration suffix, and logCallEnd reports analytics.
 */
package com.torrenor.ozzy.c2m.videocall

import com.torrenor.ozzy.c2m.C2MApplication
import com.torrenor.ozzy.c2m.C2MHelper
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.data.Conversation
import com.torrenor.ozzy.c2m.data.Message
import com.torrenor.ozzy.c2m.data.VideoCall
import com.torrenor.ozzy.c2m.util.AnalyticsUtils
import com.torrenor.ozzy.c2m.util.CallUtils
import com.torrenor.ozzy.c2m.util.EmojiUtils
import com.torrenor.ozzy.c2m.util.SharedPrefUtils

import org.json.JSONObject

class CallLogHelper : CallUtils() {

    companion object {

        fun recordMissedCall(caller: String, callee: String, initiator: Boolean) {
            saveCallRecord(VideoCall(caller, callee, initiator, 0L, 0L, endDate = System.currentTimeMillis()))
        }

        fun saveCallRecord(videoCall: VideoCall) {
            // The initiator is the one who called. So the other side is the callee when this side
            // started the call, and the caller otherwise.
            val otherNick: String = if (videoCall.initiator) {
                videoCall.callee
            } else {
                videoCall.caller
            }
            val myNick = SharedPrefUtils.getUserName()
            val conversations = Conversation.findConversationBetween(myNick, otherNick)
            val conversation: Conversation
            // Only the first match is updated. An existing conversation gains one unread item, and
            // a new one starts at one.
            if (conversations.size > 0) {
                conversation = conversations[0] as Conversation
                conversation.unreadCount = conversation.unreadCount + 1
            } else {
                conversation = Conversation()
                conversation.myJID = myNick + C2MHelper.xmppDomainSuffix
                conversation.fromJID = otherNick + C2MHelper.xmppDomainSuffix
                conversation.unreadCount = 1
            }
            var emoji = EmojiUtils.CALL
            var resId: Int
            var status = "missing"
            var duration = ""
            // A talk time of zero or less is treated as unanswered. The call's direction picks the
            // outgoing or incoming missed text, and the duration stays empty.
            if (videoCall.callDuration <= 0L) {
                resId = if (videoCall.initiator) {
                    R.string.outgoing_missed_call
                } else {
                    R.string.incoming_missed_call
                }
            } else {
                status = "answered"
                duration = formatDuration(videoCall.callDuration)
                resId = if (videoCall.initiator) {
                    R.string.outgoing_call
                } else {
                    R.string.incoming_call
                }
            }
            // Analytics are sent only by the side that started the call.
            if (videoCall.initiator) {
                logCallEnd(status, videoCall.totalDuration, videoCall.callDuration)
            }
            val messageTimeStr = emoji + " " + C2MApplication.getInstance().getString(resId) + duration
            val time = videoCall.endDate
            conversation.lastMessageBody = messageTimeStr
            conversation.lastMessageId = ""
            conversation.setIsLastMessageGiftFrame(false)
            conversation.lastMessageTime = time
            conversation.lastMessageStatus = 0
            conversation.setLastMessageFromMe(videoCall.initiator)
            conversation.save()
            val message = Message()
            // The id is read after save(). If it is still null, the !! throws.
            message.conversationId = conversation.id!!
            message.fromJID = myNick + C2MHelper.xmppDomainSuffix
            message.toJID = otherNick + C2MHelper.xmppDomainSuffix
            message.setFromMe(videoCall.initiator)
            message.time = videoCall.endDate
            // The body is the fixed marker prefix, then the same call text as the preview, then
            // the message's time string.
            message.body = "com.torrenor.ozzy.c2m.screen.chat.INFO" + messageTimeStr + " - " + message.timeString
            message.type = 1
            message.save()
        }

        /**
         * Example: 3725000 ms gives 3725 seconds, 1 hour, 62 - 60 = 2 minutes and 3725 - 3600 -
         * 120 = 5 seconds. That returns " (1h 2m 5s)", with each number followed by its
         * abbreviation from resources. Zero parts are left out, so 120000 ms gives " (2m)" after
         * trim removes the trailing space.
         */
        private fun formatDuration(time: Long): String {
            if (time <= 0) {
                return ""
            }
            val seconds = time / 1000
            val hours = seconds / 3600
            val minutes = seconds / 60 - hours *60
            var message = ""

            val hourString = if (hours == 0L) "" else hours.toString() + C2MApplication.getInstance().getString(R.string.hours_abbrev) + " "
            val minuteString = if (minutes == 0L) "" else minutes.toString() + C2MApplication.getInstance().getString(R.string.minutes_abbrev) + " "
            val secondString = if (seconds - hours * 3600 - minutes * 60 == 0L) "" else (seconds - hours * 3600 - minutes * 60).toString() + C2MApplication.getInstance().getString(R.string.seconds_abbrev)

            message += "$hourString$minuteString$secondString"

            return " (" + message.trim { it <= ' ' } + ")"
        }

        private fun logCallEnd(status: String, totalDuration: Long, callDuration: Long) {
            val data = JSONObject()
            data.put("status", status)
            // Durations are sent as whole seconds, with the remainder dropped. For example, 2999
            // ms becomes 2.
            data.put("total_duration", if (totalDuration == 0L) 0L else totalDuration / 1000)
            data.put("call_duration", if (callDuration == 0L) 0L else callDuration / 1000)
            AnalyticsUtils.logEvent("Audio Call End", data)
        }
    }
}
