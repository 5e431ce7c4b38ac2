/*
 * Shows each Conversation as a RecyclerView row with pinned, live-stream and typing indicators and
 * an avatar. A tap opens the chat, or toggles selection when the view model's selector is in
 * selection mode. A long press starts selection. The adapter holds the list and a cached
 * MultiSelector from viewModel.selector, which it re-reads only while selectionMode is true.
 * updateList, updateSelection and setSelectionMode each redraw every row with
 * notifyDataSetChanged. Row ids come from conversation ids, so each id must be unique.
 */
package com.torrenor.ozzy.c2m.screen.main.conversations

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

import com.torrenor.ozzy.c2m.C2M
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.data.Conversation
import com.torrenor.ozzy.c2m.data.conversation.MultiSelector
import com.torrenor.ozzy.c2m.databinding.ListItemConversationsBinding
import com.torrenor.ozzy.c2m.screen.main.conversations.interfaces.ConversationsInterface
import com.torrenor.ozzy.c2m.util.ImageUtils
import com.torrenor.ozzy.c2m.util.SharedPrefUtils
import com.torrenor.ozzy.c2m.util.UserUtils
import com.torrenor.ozzy.c2m.util.extensions.hide
import com.torrenor.ozzy.c2m.util.extensions.invisible
import com.torrenor.ozzy.c2m.util.extensions.show
import app.livestream.LiveStreamManager
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions

class ConversationsAdapter(
    val viewModel: ConversationsViewModel,
    val conversationsInterface: ConversationsInterface
) : RecyclerView.Adapter<ConversationsAdapter.ConversationViewHolder>() {
    private var conversations = ArrayList<Conversation>()
    @JvmField var selectionMode = false
    private var multiSelector: MultiSelector? = null

    init {
        // Stable ids must be switched on before the adapter is attached, because RecyclerView
        // throws once observers are registered, so this is done in init.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConversationViewHolder {
        val dataBinding = ListItemConversationsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ConversationViewHolder(dataBinding)
    }

    override fun getItemCount(): Int {
        return conversations.size
    }

    override fun onBindViewHolder(holder: ConversationViewHolder, position: Int) {
        holder.setup(conversations[position], position)
    }

    override fun getItemId(position: Int): Long {
        return conversations[position].id
    }

    /**
     * The caller's list is kept by reference, not copied, so the caller should hand over a new
     * list and call this again rather than edit the old one in place.
     */
    fun updateList(conversationList: ArrayList<Conversation>) {
        conversations = conversationList
        // Outside selection mode the cached selector is left as it is. setup ignores it then, so a
        // stale value there has no effect.
        if (selectionMode)
            multiSelector = viewModel.selector.value
        notifyDataSetChanged()
    }

    fun updateSelection() {
        if (selectionMode)
            multiSelector = viewModel.selector.value
        notifyDataSetChanged()
    }

    /**
     * This does not re-read the selector; setup fetches it lazily when the cached one is still
     * null.
     */
    fun setSelectionMode(inSelectionMode: Boolean) {
        selectionMode = inSelectionMode
        notifyDataSetChanged()
    }

    inner class ConversationViewHolder(private val dataBinding: ViewDataBinding) : RecyclerView.ViewHolder(dataBinding.root) {

        fun setup(conversation: Conversation, position: Int) {
            // binding variable id of the conversation
            dataBinding.setVariable(3, conversation)
            dataBinding.executePendingBindings()

            if (SharedPrefUtils.isPinnedConversation(conversation.from)) {
                (itemView.findViewById<View>(R.id.pinnedImageView) as ImageView).show()
            } else {
                (itemView.findViewById<View>(R.id.pinnedImageView) as ImageView).hide()
            }

            if (LiveStreamManager.instance.isInStreamWith(conversation.from))
                (itemView.findViewById<View>(R.id.liveStreamIcon) as ImageView).show()
            else
                (itemView.findViewById<View>(R.id.liveStreamIcon) as ImageView).hide()

            // This runs after executePendingBindings, so the typing text and italic style replace
            // whatever the binding just put in the last-message view.
            if (C2M.mTypingHashMap.containsKey(conversation.from)) {
                (itemView.findViewById<View>(R.id.conversationListLastMessageStatusIcon) as ImageView).hide()
                (itemView.findViewById<View>(R.id.conversationListLastMessage) as TextView).setText(R.string.typing)
                (itemView.findViewById<View>(R.id.conversationListLastMessage) as TextView).setTypeface(null, Typeface.ITALIC)
            }

            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The selector is read at click time rather than taken from the cache, and
                    // position is the one captured at bind time.
                    val conversationMultiSelector = viewModel.selector.value
                    if (conversationMultiSelector != null && conversationMultiSelector.inSelectionMode) {
                        viewModel.selectConversation(conversation)
                        // The checked state comes from the selector object read before
                        // selectConversation ran.
                        selectionState(conversationMultiSelector.isItemChecked(conversation.id), position)
                    } else {
                        conversationsInterface.openChat(conversation)
                    }
                }
            })
            itemView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View): Boolean {
                    // The flag is set directly instead of through setSelectionMode, so only this
                    // row is redrawn and the other rows pick up the mode when they are next bound.
                    // Returning true consumes the event, so the plain click listener does not also
                    // fire.
                    selectionMode = true
                    viewModel.selectConversation(conversation)
                    selectionState(true, position)
                    return true
                }
            })
            handleProfilePic(conversation)

            if (selectionMode) {
                if (multiSelector == null)
                    multiSelector = viewModel.selector.value
                // A local copy lets the null check smart-cast, which a mutable property does not
                // allow.
                val multiSelector = this@ConversationsAdapter.multiSelector

                if (multiSelector != null)
                    itemView.isActivated = multiSelector.isItemChecked(conversation.id)
                else
                    itemView.isActivated = false
            } else {
                itemView.isActivated = false
            }
        }

        internal fun selectionState(isSelected: Boolean, position: Int) {
            itemView.isActivated = isSelected
            // The default three-argument onBindViewHolder ignores the payload and calls the
            // two-argument one, so setup runs again for this row. A non-null payload lets the
            // default animator reuse the same holder instead of cross-fading.
            notifyItemChanged(position, Any())
        }

        private fun handleProfilePic(conversation: Conversation) {
            // An id starting with "anon-" shows either a saved picture or a coloured placeholder.
            // For example, "anon-x" with no saved URL gets the anon_user icon over a background
            // tinted with getAnonColorCode("anon-x").
            if (conversation.from.startsWith("anon-")) {
                val url = SharedPrefUtils.getAnonProfilePic(conversation.from)

                if (url != null) {
                    (itemView.findViewById<View>(R.id.conversationListAnonBackground) as ImageView).invisible()
                    (itemView.findViewById<View>(R.id.conversationsListProfilePictureOverlay) as ImageView).invisible()
                    val conversationListProfilePic = itemView.findViewById<SimpleDraweeView>(R.id.conversationListProfilePic)
                    // The avatar dimension is truncated to whole pixels and used as a square
                    // decode size.
                    ImageUtils.setImageURI(conversationListProfilePic, url, ResizeOptions.forSquareSize(itemView.context.resources.getDimension(R.dimen.avatar).toInt()), R.drawable.profile_image_placeholder_circular)
                } else {
                    (itemView.findViewById<View>(R.id.conversationListAnonBackground) as ImageView).show()
                    (itemView.findViewById<View>(R.id.conversationListProfilePic) as SimpleDraweeView).setActualImageResource(R.drawable.anon_user)
                    val drawable = (itemView.findViewById<View>(R.id.conversationListAnonBackground) as ImageView).background as GradientDrawable
                    drawable.setColor(ImageUtils.getAnonColorCode(conversation.from))
                    (itemView.findViewById<View>(R.id.conversationsListProfilePictureOverlay) as ImageView).hide()
                }
                // Recycled rows may still carry the openProfile listener from a non-anonymous
                // binding, so it is cleared here.
                itemView.findViewById<View>(R.id.conversationsListProfilePictureOverlay)!!.setOnClickListener(null)
            } else {
                (itemView.findViewById<View>(R.id.conversationListAnonBackground) as ImageView).invisible()
                itemView.findViewById<View>(R.id.conversationsListProfilePictureOverlay)!!.show()
                // The overlay takes taps on the avatar and opens the profile, while the rest of
                // the row keeps the chat or selection behaviour.
                itemView.findViewById<View>(R.id.conversationsListProfilePictureOverlay)!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        conversationsInterface.openProfile(conversation)
                    }
                })
                ImageUtils.setImageURL((itemView.findViewById<View>(R.id.conversationListProfilePic) as SimpleDraweeView),
                    UserUtils.getProfilePhotoUrl(conversation.from),
                    R.drawable.profile_image_placeholder_circular)
            }
        }
    }
}
