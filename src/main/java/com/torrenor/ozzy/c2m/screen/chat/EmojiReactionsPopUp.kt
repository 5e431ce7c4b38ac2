/*
 * Shows a full-width strip of seven reaction images anchored below a view. Tapping one passes the
 * tapped view and a fixed code-point string to the caller's ReactionClickListener and then closes
 * the popup. Touches that reach the layout itself close it without reporting anything. Each call
 * to showReactionPopup inflates a fresh layout and PopupWindow, and no state is kept between
 * calls.
 */
package com.torrenor.ozzy.c2m.screen.chat

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatImageView
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.util.Utils
import com.torrenor.ozzy.c2m.util.extensions.dimBehind

class EmojiReactionsPopUp {

    interface ReactionClickListener {
        fun onReactionClick(view: View, emoji: String)
    }

    fun showReactionPopup(view: View, listener: ReactionClickListener) {
        val popupWindowLayout =
            (view.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.popup_window_emoji_reactions, null)

        // The 80 dp height is converted to pixels because PopupWindow sizes are in pixels.
        val popupWindowHeightPixel = Utils.dpToPx(80)
        // The final true makes the window focusable, so it takes key input such as Back while
        // showing.
        val emojiPopupWindow = PopupWindow(
            popupWindowLayout,
            FrameLayout.LayoutParams.MATCH_PARENT,
            popupWindowHeightPixel,
            true
        )
        // The y offset is added below the anchor's bottom edge. For view.bottom = 300 the popup
        // sits 200 px lower still, and a bottom under 100 makes the offset negative and moves it
        // up.
        emojiPopupWindow.showAsDropDown(view, 0, view.bottom - 100)

        // Elevation exists only from API 21, so older devices get a flat popup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            emojiPopupWindow.elevation = 25F
        }

        emojiPopupWindow.dimBehind()

        (popupWindowLayout.findViewById(R.id.emoji_reaction1) as AppCompatImageView).setOnClickListener(
            EmojiReaction1ClickListener(listener, emojiPopupWindow))

        (popupWindowLayout.findViewById(R.id.emoji_reaction2) as AppCompatImageView).setOnClickListener(
            EmojiReaction2ClickListener(listener, emojiPopupWindow))

        (popupWindowLayout.findViewById(R.id.emoji_reaction3) as AppCompatImageView).setOnClickListener(
            EmojiReaction3ClickListener(listener, emojiPopupWindow))

        (popupWindowLayout.findViewById(R.id.emoji_reaction4) as AppCompatImageView).setOnClickListener(
            EmojiReaction4ClickListener(listener, emojiPopupWindow))

        (popupWindowLayout.findViewById(R.id.emoji_reaction5) as AppCompatImageView).setOnClickListener(
            EmojiReaction5ClickListener(listener, emojiPopupWindow))

        (popupWindowLayout.findViewById(R.id.emoji_reaction6) as AppCompatImageView).setOnClickListener(
            EmojiReaction6ClickListener(listener, emojiPopupWindow))

        (popupWindowLayout.findViewById(R.id.emoji_reaction7) as AppCompatImageView).setOnClickListener(
            EmojiReaction7ClickListener(listener, emojiPopupWindow))

        // Taps on an image are taken by that image's click listener first, so this only sees
        // touches that land on the layout outside the images.
        popupWindowLayout.setOnTouchListener(EmojiPopupTouchDismisser(emojiPopupWindow))
    }

    companion object

    // Each listener reports its emoji as a Unicode code point string
    private class EmojiReaction1ClickListener constructor(private val callback: ReactionClickListener,
                                                          private val window: PopupWindow
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // The callback runs before dismiss, so the popup is still showing while the listener
            // handles it; v is the tapped image, not the anchor given to showReactionPopup.
            callback.onReactionClick(v, "U+1F600")
            window.dismiss()
        }
    }

    /**
     * This listener and the ones through EmojiReaction7ClickListener keep the same
     * report-then-dismiss order and differ only in the string they send. Adding a reaction needs
     * its own class, an image id in the layout and a binding in showReactionPopup.
     */
    private class EmojiReaction2ClickListener constructor(private val callback: ReactionClickListener,
                                                          private val window: PopupWindow
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            callback.onReactionClick(v, "U+1F60D")
            window.dismiss()
        }
    }
    private class EmojiReaction3ClickListener constructor(private val callback: ReactionClickListener,
                                                          private val window: PopupWindow
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            callback.onReactionClick(v, "U+1F62E")
            window.dismiss()
        }
    }

    private class EmojiReaction4ClickListener constructor(private val callback: ReactionClickListener,
                                                          private val window: PopupWindow
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            callback.onReactionClick(v, "U+1F605")
            window.dismiss()
        }
    }

    private class EmojiReaction5ClickListener constructor(private val callback: ReactionClickListener,
                                                          private val window: PopupWindow
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            callback.onReactionClick(v, "U+1F620")
            window.dismiss()
        }
    }

    private class EmojiReaction6ClickListener constructor(private val callback: ReactionClickListener,
                                                          private val window: PopupWindow
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            callback.onReactionClick(v, "U+1F44D")
            window.dismiss()
        }
    }
    private class EmojiReaction7ClickListener constructor(private val callback: ReactionClickListener,
                                                          private val window: PopupWindow
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            callback.onReactionClick(v, "U+1F44E")
            window.dismiss()
        }
    }

    /**
     * Holds the same window as the click listeners, so either path closes the one popup.
     */
    private class EmojiPopupTouchDismisser constructor(private val emojiPopupWindow: PopupWindow) : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Runs for any event type, not only a completed tap, so the popup closes at the start
            // of the touch.
            emojiPopupWindow.dismiss()
            // Returning true consumes the event, so the touch is not passed on to other handlers.
            return true
        }
    }
}
