/*
 * A bottom sheet of follower actions: show profile, unfollow, report and cancel. Each button
 * forwards to the optional listener and then dismisses the sheet. newInstance stores the nick in
 * the fragment arguments, and onCreate reads it back, dismissing the sheet if it is absent. The
 * caller sets listener. If it is null, a tap only dismisses.
 */
package com.torrenor.ozzy.c2m.screen.main.conversations

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.screen.main.conversations.interfaces.FollowersMenuInterface
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import kotlin.jvm.JvmStatic

class FollowerBottomSheetDialog : BottomSheetDialogFragment() {
    private lateinit var nick: String
    var listener: FollowersMenuInterface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // A missing arguments bundle or "nick" key throws at either !!, and the catch turns
            // that into a dismiss instead of a crash.
            nick = arguments!!.getString("nick")!!
        } catch (e: Exception) {
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_follower_menu, container, false)

        view.findViewById<View>(R.id.follow_menu_display_button)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                listener?.showProfile()
                dismiss()
            }
        })

        view.findViewById<View>(R.id.follow_menu_unfollow_button)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                listener?.unfollow()
                dismiss()
            }
        })

        // The block button calls report on the listener.
        view.findViewById<View>(R.id.follow_menu_block_button)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                listener?.report()
                dismiss()
            }
        })

        view.findViewById<View>(R.id.follow_menu_cancel_button)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })

        return view
    }

    companion object {
        /**
         * JvmStatic lets Java callers call newInstance on the class directly. The arguments bundle
         * survives fragment recreation, so onCreate can read the nick again then.
         */
        @JvmStatic
        fun newInstance(nick: String): FollowerBottomSheetDialog {
            val fragment = FollowerBottomSheetDialog()
            val args = Bundle()
            args.putString("nick", nick)
            fragment.arguments = args
            return fragment
        }
    }
}
