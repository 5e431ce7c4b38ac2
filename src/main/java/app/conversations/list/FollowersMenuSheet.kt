/*
 * Shows a bottom sheet of actions for one follower, created through newInstance with a nickname.
 * Button clicks are handed to whatever FollowersMenuInterface the host passed to setMenuInterface,
 * and each click then dismisses the sheet. The view binding exists only after onCreateView has
 * run.
 */
package app.conversations.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.FollowerMenuBinding
import com.torrenor.ozzy.c2m.screen.main.conversations.interfaces.FollowersMenuInterface
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlin.jvm.JvmStatic

class FollowersMenuSheet : BottomSheetDialogFragment() {

    /**
     * Clicks still dismiss the sheet when this is null; they just trigger no action.
     */
    private var menuInterface: FollowersMenuInterface? = null
    private var binding: FollowerMenuBinding? = null
    /**
     * Throws if read before onCreateView has set the binding.
     */
    private val b
        get() = binding!!
    private var nick: String? = null

    companion object {
        @JvmStatic
        fun newInstance(nick: String): FollowersMenuSheet {
            // The nickname is stored in the fragment arguments under "nick", so it is kept when
            // the framework recreates the fragment.
            return FollowersMenuSheet().apply {
                arguments = Bundle().apply {
                    putString("nick", nick)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // If there are no arguments or no "nick" entry, the value falls back to an empty
            // string.
            nick = arguments?.getString("nick") ?: ""
        } catch (e: Exception) {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = FollowerMenuBinding.inflate(inflater, container, false)

        b.followDisplayButton.setOnClickListener {
            menuInterface?.showProfile()
            dismiss()
        }
        b.followUnfollowButton.setOnClickListener {
            menuInterface?.unfollow()
            dismiss()
        }
        // The block button calls report() on the interface, not a separately named block action.
        b.followBlockButton.setOnClickListener {
            menuInterface?.report()
            dismiss()
        }
        b.followCancelButton.setOnClickListener { dismiss() }

        return b.root
    }

    fun getMenuInterface(): FollowersMenuInterface? {
        return menuInterface
    }

    /**
     * This value is not put into the arguments, so a recreated sheet has no interface until this
     * is called again.
     */
    fun setMenuInterface(menuInterface: FollowersMenuInterface?) {
        this.menuInterface = menuInterface
    }
}
