package com.torrenor.ozzy.c2m.util.databinding

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter

import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.data.Conversation
import com.torrenor.ozzy.c2m.data.FollowItem
import com.torrenor.ozzy.c2m.data.Message
import com.torrenor.ozzy.c2m.util.EmojiUtils
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils
import com.torrenor.ozzy.c2m.util.ImageUtils
import com.torrenor.ozzy.c2m.util.Utils
import com.torrenor.ozzy.c2m.util.extensions.hide
import com.torrenor.ozzy.c2m.util.extensions.show
import com.facebook.drawee.view.SimpleDraweeView

import timber.log.Timber

class ConversationsBindingAdapters {
    companion object {
        @BindingAdapter("unreadCount")
        @JvmStatic
        fun setBadgeText(textView: TextView, unreadCount: Int) {
            // Only zero hides the badge. Any other value, negative included, is shown as its
            // number.
            if (unreadCount == 0) {
                textView.hide()
            } else {
                textView.show()
                textView.text = unreadCount.toString()
            }
        }

        @BindingAdapter("nickText")
        @JvmStatic
        fun setNickText(textView: TextView, conversation: Conversation) {
            // When the alias is used, it gets the "anon-" prefix and the sender name is ignored.
            val title = conversation.alias

            // A non-blank alias without the prefix is shown with it
            if (!title.startsWith("anon-") && title.trim { it <= ' ' } != "") {
                textView.text = "anon-$title"
                return
            }
            // The "anon-notice" sender is shown under the app name instead of its nick.
            if (conversation.from == "anon-notice") {
                textView.setText(textView.context.getString(R.string.app_name))
            } else {
                textView.text = conversation.from
            }
        }

        @BindingAdapter(value = ["lastMessage", "fromNick", "fromMe"], requireAll = false)
        @JvmStatic
        @SuppressLint("SetTextI18n")
        fun setLastMessageText(textView: TextView, lastMessageBody: String, fromNick: String, fromMe: Boolean) {
            // The typeface is reset on every bind so a style set earlier on this view does not
            // carry over.
            textView.setTypeface(null, Typeface.NORMAL)
            // A throwaway Message is built only to derive the content type from the body.
            val message = Message()
            message.body = lastMessageBody
            when (message.messageContentType) {
                Message.ContentType.TEXT -> {
                    when {
                        // A Bitmoji link is a body starting with the flagged host under http or
                        // https. It is checked before the plain-text fallback, so the link itself
                        // is never shown.
                        hasBitmoji(lastMessageBody) -> {
                            textView.setText(R.string.bitmoji)
                        }
                        lastMessageBody == "live_stream_start" || lastMessageBody == "live_stream_accept" ||
                                lastMessageBody == "live_stream_cancel" -> {
                            when (lastMessageBody) {
                                "live_stream_start" -> {
                                    // Only a start message depends on fromMe. Accept and cancel
                                    // read the same for either side.
                                    if (fromMe) {
                                        textView.setText(textView.context.getString(R.string.live_stream_you_started_streaming, fromNick))
                                    } else {
                                        textView.setText(textView.context.getString(R.string.live_stream_started_streaming, fromNick))
                                    }
                                }
                                "live_stream_accept" -> {
                                    textView.setText(textView.context.getString(R.string.live_stream_started_streaming, fromNick))
                                }
                                "live_stream_cancel" -> {
                                    textView.setText(textView.context.getString(R.string.live_stream_stopped_streaming, fromNick))
                                }
                            }
                        }
                        else -> textView.setText(lastMessageBody)
                    }
                }
                Message.ContentType.IMAGE -> {
                    textView.text = EmojiUtils.PHOTO + " " + textView.context.getText(R.string.image)
                }
                Message.ContentType.VIDEO -> {
                    textView.text = EmojiUtils.VIDEO + " " + textView.context.getText(R.string.video)
                }
                Message.ContentType.AUDIO -> {
                    // This label is set first so it remains if the duration below cannot be
                    // parsed.
                    textView.text = EmojiUtils.AUDIO + " " + textView.context.getText(R.string.voice_message)
                    try {
                        // The body is split on "-", then the second piece on ".", and its leading
                        // part is read as seconds; "voice-12.m4a" gives 12. Any missing piece or
                        // non-number throws, and the label set above stays.
                        textView.text = EmojiUtils.AUDIO + " " + Utils.formatTimeDisplay(lastMessageBody.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1].split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0].toInt())
                    }catch (e: Exception){
                        Timber.d("Exception: $e")
                    }
                }
                else -> {
                    // Other or unknown content types leave the text unchanged
                }
            }
        }

        @BindingAdapter(value = ["fromMe", "status"])
        @JvmStatic
        fun setLastMessageStatus(imageView: ImageView, fromMe: Boolean, status: Int) {
            if (fromMe) {
                imageView.show()
                // Only 0 and -1 map to an icon. Other values keep whatever image the view already
                // holds.
                when (status) {
                    0 -> imageView.setImageResource(R.drawable.message_status_sent)
                    -1 -> imageView.setImageResource(R.drawable.message_status_sending)
                }
            } else {
                imageView.hide()
            }
        }

        @BindingAdapter(value = ["time", "unreadCount"])
        @JvmStatic
        fun setTimeText(textView: TextView, time: String, unreadCount: Int) {
            textView.text = time
            // The time turns green while there are unread messages and grey otherwise.
            if (unreadCount > 0) {
                textView.setTextColor(Color.parseColor("#97BF38"))
            } else {
                textView.setTextColor(Color.parseColor("#999999"))
            }
        }

        @BindingAdapter("frameInfo")
        @JvmStatic
        fun setStoryFrame(progressBar: ProgressBar, frameInfo: FollowItem.FrameInfo) {
            // The ring drawables below are progress drawables, which a ProgressBar only draws in
            // determinate mode.
            progressBar.isIndeterminate = false

            when (frameInfo) {
                FollowItem.FrameInfo.DISPLAY_NEW_STORY_FRAME -> {
                    progressBar.show()
                    progressBar.progressDrawable = getDrawable(progressBar.context, R.drawable.story_circle_new)
                }
                FollowItem.FrameInfo.DISPLAY_STORY_WATCHED_FRAME -> {
                    progressBar.show()
                    progressBar.progressDrawable = getDrawable(progressBar.context, R.drawable.story_circle_watched)
                }
                FollowItem.FrameInfo.HIDE_FRAME -> {
                    progressBar.hide()
                }
            }
        }

        @BindingAdapter("profileImage")
        @JvmStatic
        fun setProfileImage(simpleDraweeView: SimpleDraweeView, profilePicUrl: String) {
            ImageUtils.setImageURL(simpleDraweeView, profilePicUrl)
        }

        @BindingAdapter(value = ["idle", "isAllowedLastSeen"])
        @JvmStatic
        fun setIdle(view: View, idle: Int, isAllowedLastSeen: Boolean) {
            when {
                // -1 means the idle time is unknown
                idle != -1 && isAllowedLastSeen -> {
                    when {
                        // The view shows at 15 or below, 15 included, and hides above it.
                        idle <= 15 -> view.show()
                        else -> view.hide()
                    }
                }
                else -> view.hide()
            }
        }

        private fun getDrawable(context: Context, id: Int): Drawable? {
            return ContextCompat.getDrawable(context, id)
        }

        private fun hasBitmoji(messageBody: String): Boolean =
            messageBody.startsWith("https://" + FeatureFlagUtils.SNAPCHAT_BITMOJI_HOST_URL.value)
                    || messageBody.startsWith("http://" + FeatureFlagUtils.SNAPCHAT_BITMOJI_HOST_URL.value)
    }
}
