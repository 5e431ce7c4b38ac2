/*
 * Shows the user's conversation list under a horizontal strip of followed users' stories, with a
 * promote countdown banner, a multi-select action bar and a story capture flow.
 * ConversationsViewModel holds the data: onViewCreated observes its conversations, followItems,
 * promoteState and selector LiveData and pushes each value into the adapters or the binding, while
 * clicks, scrolling, swipe-to-refresh and local broadcasts call back into the view model to
 * reload. The fields offset, pendingRefresh, promoteRemaining and shouldAskRate carry state
 * between these callbacks. The view binding exists only from onCreateView to onDestroyView, and
 * the broadcast receiver is registered in onResume and removed in onStop. A camera result in
 * onActivityResult ends either in a photo upload service or in an ffmpeg processing service.
 */
package com.torrenor.ozzy.c2m.screen.main.conversations

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.conversations.list.FollowersMenuSheet
import app.conversations.list.FollowingsAdapter
import app.conversations.list.HiltFragment
import app.livestream.LiveStreamManager
import app.ratedialog.RateUsDialogFragment
import app.ui.binding.ConversationsBinding
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.data.Conversation
import com.torrenor.ozzy.c2m.data.FollowItem
import com.torrenor.ozzy.c2m.data.Referrers
import com.torrenor.ozzy.c2m.data.StoryDisplayOrigin
import com.torrenor.ozzy.c2m.data.conversation.MultiSelector
import com.torrenor.ozzy.c2m.data.conversation.PromoteState
import com.torrenor.ozzy.c2m.data.storydiscover.UserImage
import com.torrenor.ozzy.c2m.screen.FollowUtils
import com.torrenor.ozzy.c2m.screen.ReportUserDialogFragment
import com.torrenor.ozzy.c2m.screen.chat.ChatActivity
import com.torrenor.ozzy.c2m.screen.main.BottomNavFragment
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity
import com.torrenor.ozzy.c2m.screen.main.conversations.interfaces.ConversationsInterface
import com.torrenor.ozzy.c2m.screen.main.conversations.interfaces.FollowersMenuInterface
import com.torrenor.ozzy.c2m.screen.main.conversations.interfaces.FollowingsInterface
import com.torrenor.ozzy.c2m.screen.mystory.MyStoryActivity
import com.torrenor.ozzy.c2m.screen.newcamera.NewCameraActivity
import com.torrenor.ozzy.c2m.screen.profile.ProfileActivity
import com.torrenor.ozzy.c2m.screen.search.SearchActivity
import com.torrenor.ozzy.c2m.screen.story.display.StoryDisplayActivity
import com.torrenor.ozzy.c2m.screen.story.service.StoryUploadService
import com.torrenor.ozzy.c2m.util.DBUtils
import com.torrenor.ozzy.c2m.util.EndlessScrollListener
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils
import com.torrenor.ozzy.c2m.util.MediaFileUtils
import com.torrenor.ozzy.c2m.util.MediaSendUtils
import com.torrenor.ozzy.c2m.util.PermissionsUtil
import com.torrenor.ozzy.c2m.util.ScalingUtilities
import com.torrenor.ozzy.c2m.util.SharedPrefUtils
import com.torrenor.ozzy.c2m.util.UserUtils
import com.torrenor.ozzy.c2m.util.component.SetVideoFfmpegService
import com.torrenor.ozzy.c2m.util.extensions.hide
import com.torrenor.ozzy.c2m.util.extensions.invisible
import com.torrenor.ozzy.c2m.util.extensions.show
import com.torrenor.ozzy.c2m.util.extensions.updateRefresh
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleCountDownTimer
import com.torrenor.ozzy.c2m.util.storydisplay.StoryUserConverterUtil
import dagger.hilt.android.AndroidEntryPoint
import java.io.File

@AndroidEntryPoint
class ConversationsFragment : HiltFragment(), BottomNavFragment {

    /**
     * Factory methods. Both build the fragment through its no-argument constructor, so anything
     * the fragment needs has to travel in its arguments Bundle.
     */
    companion object {
        @JvmStatic
        fun newInstance(): ConversationsFragment {
            return ConversationsFragment()
        }

        /**
         * The nick is stored under "story_owner_nick_key". setupLists passes it to
         * FollowingsAdapter, and openSingleStory removes it again once a story has been opened.
         */
        @JvmStatic
        fun newInstanceForStory(storyOwnerNick: String): ConversationsFragment {
            val args = Bundle().apply {
                putString("story_owner_nick_key", storyOwnerNick)
            }
            val fragment = ConversationsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView. The binding accessor below asserts
     * non-null, so reading it outside that window throws NullPointerException, which is why
     * scrollToTop tests _binding directly.
     */
    private var _binding: ConversationsBinding? = null
    private val binding: ConversationsBinding
        get() = _binding!!
    /**
     * Scoped to this fragment by viewModels(). The adapters share this same instance, so their
     * selection state and the selector LiveData stay in step.
     */
    private val viewModel: ConversationsViewModel by viewModels()

    /**
     * Step added to offset on every endless-scroll page. With offset starting at 100, successive
     * loadMore calls request 200, 300, 400 and so on.
     */
    private val pageSize = 100
    /**
     * How long the swipe-refresh spinner may keep turning before the delayed post in onRefresh
     * hides it, whether or not new follow items have arrived.
     */
    private val refreshDelayMillis = 3000L
    /**
     * Shared by every reload, not only paging. Broadcasts, onResume, the pin action and
     * swipe-to-refresh all pass the current value, so after two loadMore calls each of them
     * reloads with 300 instead of going back to 100.
     */
    private var offset = 100
    /**
     * At most one countdown runs at a time. applyPromoteState cancels the previous timer before it
     * may start a new one.
     */
    private var promoteTimer: CountDownTimer? = null
    /**
     * Seconds left on the current promotion. It is copied from each PromoteState, lowered by one
     * on every timer tick and passed to ChatActivity as "promote_remaining".
     */
    private var promoteRemaining: Long = 0
    /**
     * Set just before this fragment opens a story or a profile from the lists.
     * refreshConversations reads it to choose updateStoryFrames over loadFollowItems and then
     * clears it, so it affects only the next refresh.
     */
    private var pendingRefresh = false

    private lateinit var conversationsAdapter: ConversationsAdapter
    private lateinit var followingAdapter: FollowingsAdapter
    /**
     * Armed when a chat is opened. onResume clears it only when it actually schedules the rate
     * dialog, so it stays armed across resumes until the preference and date checks allow the
     * dialog.
     */
    private var shouldAskRate = false

    /**
     * Handles in-process broadcasts. The actions it reacts to must match the filter built in
     * registerReceiver, or the matching branch is never reached.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "c2m_new_message_received_event", "c2m_chat_state_event" -> {
                    // A new message or a chat state change reloads the list with the current
                    // offset, so rows that were already paged in are requested again.
                    loadConversations(offset, null)
                }
                "action_live_stream_chat_update" -> {
                    // Redraws every row from the adapter's current data without asking the view
                    // model for anything.
                    conversationsAdapter.notifyDataSetChanged()
                }
                "close_action_mode" -> {
                    clearSelectionMode()
                }
                // an unfollow from the follower menu is on the server once its signal comes
                "rename_block_menu_item", "follow_unfollow_signal" -> {
                    refreshConversations()
                }
                "ACTION_STORY_UPLOADED_SIGNAL" -> {
                    // The upload flag is cleared before the refresh so that the refreshed follow
                    // strip no longer shows the story as uploading.
                    viewModel.setMyStoryUploading(false)
                    refreshConversations()
                }
            }
        }
    }

    /**
     * Handed to ConversationsAdapter in setupLists. Each method runs when a row, its avatar or its
     * story ring is tapped.
     */
    private val conversationsListener = object : ConversationsInterface {
        override fun openChat(conversation: Conversation) {
            val intent = Intent(activity, ChatActivity::class.java).apply {
                putExtra("chat_nick_key", conversation.from)
                putExtra("promote_remaining", promoteRemaining)
                // With SINGLE_TOP, a ChatActivity already at the top of the task receives this
                // intent instead of a second instance being stacked on it.
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            startActivity(intent)
            shouldAskRate = true
        }

        override fun openProfile(conversation: Conversation) {
            val intent = Intent(activity, ProfileActivity::class.java).apply {
                putExtra("username", conversation.from)
                putExtra("extra_open_source", "chat_list")
            }
            startActivity(intent)
        }

        override fun openStory(conversation: Conversation) {
            // Guards the requireContext call below, which would throw once the fragment is
            // detached.
            if(context == null) return
            // The same profile photo URL fills both UserImage fields, because only the nick of
            // this conversation is known here.
            val singleUserImage =
                UserImage(
                    UserUtils.getProfilePhotoUrl(conversation.from),
                    UserUtils.getProfilePhotoUrl(conversation.from)
                )
            startActivity(
                StoryDisplayActivity.createIntentWithStoryList(
                    requireContext(),
                    StoryDisplayOrigin.SHUFFLE_PROFILE.type,
                    StoryUserConverterUtil.convertConversationToDiscoverable(
                        conversation.from,
                        singleUserImage,
                        conversation.stories
                    ),
                    conversation.stories
                ).apply {
                    // CLEAR_TOP with SINGLE_TOP brings an existing StoryDisplayActivity to the
                    // front, closing anything above it, instead of opening another one.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    // Set inside apply, before startActivity runs, so the onResume that follows
                    // the return from the story already takes the updateStoryFrames path.
                    pendingRefresh = true
                }
            )
        }
    }

    /**
     * Handed to FollowingsAdapter in setupLists. It connects taps in the horizontal strip to the
     * camera, the story viewer, profiles and the follower menu.
     */
    private val followingsListener = object : FollowingsInterface {
        override fun addStory() {
            val username = SharedPrefUtils.getUserName()
            val password = SharedPrefUtils.getPassword()
            // The camera opens only for a user with both a stored username and password, and only
            // when checkAndRequestPermissions returns true. A request answered later arrives in
            // onRequestPermissionsResult under the same code 101.
            if (username != null && password != null && checkAndRequestPermissions(
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA,
                    ), PermissionsUtil.P_OPEN_CAMERA_REQUEST_CODE
                )
            ) {
                checkCameraAndOpen(false)
            }
        }

        // Chooses the label for the user's own item. Only when the fetch is done, stories exist,
        // none of them is promoted and STORY_SONG_ENABLED is true does it return be_here. For
        // example, true/true/true returns you, and false/true/true with the flag on returns
        // be_here. Every other combination returns you. The flag's value is asserted non-null when
        // read.
        override fun getFollowingMeTitle(
            hasPromotedStory: Boolean,
            isFetchDone: Boolean,
            hasStories: Boolean
        ): String {
            if (isFetchDone) {
                if (hasStories) {
                    return if (!hasPromotedStory && FeatureFlagUtils.STORY_SONG_ENABLED.value!!) {
                        getText(R.string.be_here).toString()
                    } else {
                        getText(R.string.you).toString()
                    }
                } else {
                    return getText(R.string.you).toString()
                }
            }
            return getText(R.string.you).toString()
        }

        // Opens a bottom sheet for one followed user. Its unfollow, report and profile entries all
        // act on the same nick captured here.
        override fun openDialog(nick: String) {
            val followersMenuSheet = FollowersMenuSheet.newInstance(nick)
            followersMenuSheet.setMenuInterface(object : FollowersMenuInterface {
                override fun unfollow() {
                    FollowUtils.unfollowUser(activity, nick)
                    Toast.makeText(activity, R.string.unfollowed, Toast.LENGTH_LONG).show()
                    // Refreshes straight away after the unfollow call and again when the
                    // follow_unfollow_signal broadcast arrives. Both paths go through
                    // refreshConversations and its pendingRefresh choice.
                    refreshConversations()
                }

                override fun report() {
                    // true marks this report as coming from the follower menu, while the selection
                    // bar's report passes false.
                    showReportDialog(nick, true)
                }

                override fun showProfile() {
                    openProfile(nick)
                }

            })
            followersMenuSheet.isCancelable = true
            // The sheet is shown only while this fragment still has a view, and under this
            // fragment's own tag.
            if(getView() != null){
                followersMenuSheet.show(
                    parentFragmentManager,
                    tag
                )
            }
        }

        override fun openMyStories() {
            // Stores the promote source before MyStoryActivity starts, so that screen can read it
            // on launch.
            SharedPrefUtils.setStoryPromoteSource("stories_detail")
            val intent = Intent(activity, MyStoryActivity::class.java)
            startActivity(intent)
        }

        // Opens the viewer on a one-element list built from this user alone.
        override fun openSingleStory(user: FollowItem) {
            if(context == null) return
            val intent = StoryDisplayActivity.createIntentForList(
                context!!,
                StoryDisplayOrigin.FOLLOWING.type,
                StoryUserConverterUtil.convertFollowItemListToDiscoverableStoryList(arrayListOf(user))
            )
            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            // Records that this user was reached from the follower strip before the viewer opens.
            DBUtils.addUserReferrer(user.followNick, Referrers.FOLLOWER)
            pendingRefresh = true
            startActivity(intent)
            // Removing the argument means that if the view is rebuilt, setupLists passes null to
            // FollowingsAdapter instead of the original story owner nick.
            arguments?.remove("story_owner_nick_key")
        }

        // Opens the viewer on the whole strip list, starting at position. Only the tapped nick is
        // recorded as a referrer.
        override fun openStory(
            position: Int,
            storyList: ArrayList<FollowItem>,
            nick: String
        ) {
            if(context == null) return
            val intent = StoryDisplayActivity.createIntentForList(
                requireContext(),
                StoryDisplayOrigin.FOLLOWING.type,
                StoryUserConverterUtil.convertFollowItemListToDiscoverableStoryList(
                    storyList
                ),
                position
            )
            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            DBUtils.addUserReferrer(nick, Referrers.FOLLOWER)
            pendingRefresh = true
            startActivity(intent)
        }

        override fun openProfile(nick: String) {
            openProfileFromFollowing(nick)
        }
    }

    /**
     * Shared by the extend and restart buttons. The clicked view's id decides the search text: the
     * restart button gives "Restart" and any other view gives "Extend". Both cases then switch the
     * host to its promote tab, which requires the host activity to be a C2MMainActivity for the
     * casts to succeed.
     */
    private val promoteClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            if (activity != null) {
                // Sets the purchase-in-progress flag. While that flag is set, applyPromoteState
                // will not bring the extend and restart buttons back.
                showPurchaseProgress()
                FeatureFlagUtils.getPromotePackages()
                SharedPrefUtils.setShufflePromoteSource("conversation_banner")
                val searchText = if (view!!.id == R.id.conversationsPromoteRestartButton) {
                    "Restart"
                } else {
                    "Extend"
                }
                (activity as C2MMainActivity).setSearchText(searchText)
                (activity as C2MMainActivity).selectPromoteTab()
            }
        }
    }

    /**
     * Drives paging of the conversation list. EndlessScrollListener calls loadMore, and each call
     * raises offset by pageSize before reloading.
     */
    private val endlessScrollCallback = object : EndlessScrollListener.Callback {
        override fun loadMore() {
            offset += pageSize
            loadConversations(offset, null)
        }

        override fun areAllItemsLoaded(): Boolean {
            // Returns the view model's hasMoreConversations value unchanged.
            return viewModel.hasMoreConversations
        }

        override fun isLoading(): Boolean {
            return false
        }

        override fun stickyHeaderScroll(v: Float) {
            // nothing
        }
    }

    /**
     * If any live stream is running, a stop dialog is shown with openCamera as its action.
     * Otherwise the camera opens at once with the given fromGallery value.
     */
    private fun checkCameraAndOpen(fromGallery: Boolean) {
        if (LiveStreamManager.instance.hasAnyStream()) {
            LiveStreamManager.instance
                .createStopDialogWithAction(requireContext(), ::openCamera)
        } else {
            openCamera(fromGallery)
        }
    }

    /**
     * Chooses between two refreshes. After returning from a story or profile, only the story
     * frames are updated; otherwise the follow items are loaded in full. For example, returning
     * from a story runs updateStoryFrames, and the swipe that follows runs loadFollowItems.
     */
    private fun refreshConversations() {
        if (pendingRefresh) {
            viewModel.updateStoryFrames()
        } else {
            viewModel.loadFollowItems()
        }
        pendingRefresh = false
    }

    /**
     * Applies a PromoteState to the banner. It first picks the bonus or the non-bonus layout, then
     * either shows the ended state or starts a one-second countdown from state.promoteRemaining.
     */
    private fun applyPromoteState(state: PromoteState) {
        if (state.withBonus) {
            binding.promoteEndingWithoutBonusLayout.hide()
            binding.promoteEndingWithBonusText.text =
                getString(R.string.extend_now_and_get_extra_minutes, state.bonus.toString())
        } else {
            binding.promoteEndingWithBonusLayout.hide()
        }

        promoteRemaining = state.promoteRemaining
        // The old timer is cancelled before the empty-id check, so a state with no promotion also
        // stops a countdown that is already running.
        promoteTimer?.cancel()

        // With no promoteId the method returns here, leaving the ending and ended layouts as they
        // were.
        if (state.promoteId.isEmpty()) {
            return
        } else {
            if (!SharedPrefUtils.getPurchaseInProgress()) {
                showPromoteExtendButtons()
            }
            binding.promoteEndingLayout.hide()
            binding.promoteEndedLayout.hide()

            // A promotion with zero seconds left goes straight to the ended layout, and no timer
            // is started.
            if (promoteRemaining == 0L) {
                showPromoteEnded()
            } else {
                updatePromoteRemaining(
                    state.displayMinutes,
                    promoteRemaining
                )
                // Long.MAX_VALUE makes the timer run for as long as the fragment needs. It stops
                // only through cancel, either in showPromoteEnded or when the fragment is no
                // longer added.
                promoteTimer =
                    object : SimpleCountDownTimer(Long.MAX_VALUE, 1000L) {
                        override fun onTick(millisUntilFinished: Long) {
                            if (!isAdded) {
                                promoteTimer?.cancel()
                                return
                            }

                            try {
                                // Each tick shows the current value and then lowers it by one.
                                // From 125 the text reads 2 minutes 5 seconds, then 2 minutes 4
                                // seconds, and so on. The first tick that finds 0 shows the ended
                                // layout, which cancels the timer.
                                if (promoteRemaining > 0) {
                                    updatePromoteRemaining(
                                        viewModel.promoteState.value!!.displayMinutes,
                                        promoteRemaining
                                    )
                                    promoteRemaining--
                                } else {
                                    showPromoteEnded()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }.start()
            }
        }
    }

    /**
     * Hides the select-all confirmation text if it is showing. Tapping the count text or the empty
     * space in the action bar cancels a pending select-all this way.
     */
    private fun hideSelectAllText() {
        if (isSelectAllVisible()) {
            binding.selectAllActionText.hide()
        }
    }

    /**
     * Does nothing once the fragment has no context. Otherwise it shows a short toast centred on
     * the screen.
     */
    private fun showToast(text: CharSequence?) {
        context?.let {
            Toast.makeText(it, text, Toast.LENGTH_SHORT)
                .apply {
                    setGravity(Gravity.CENTER, 0, 0)
                    show()
                }
        }
    }

    /**
     * Launches NewCameraActivity for a story only when the device reports any camera. The request
     * code is the same one used for the permission request, and onActivityResult matches on it.
     * The presence check is asserted non-null, so a missing application or package manager throws.
     */
    private fun openCamera(fromGallery: Boolean) {
        activity?.let { activity ->
            val isCameraPresent =
                activity.application?.packageManager?.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
            if (isCameraPresent!!) {
                startActivityForResult(
                    NewCameraActivity.newIntent(
                        requireActivity(),
                        NewCameraActivity.Reason.Story,
                        fromGallery,
                        null
                    ),
                    PermissionsUtil.P_OPEN_CAMERA_REQUEST_CODE
                )
            }
        }
    }

    /**
     * Same profile launch as for a conversation row, but with "follow_list" as the open source. It
     * sets pendingRefresh so that the return refreshes only the story frames.
     */
    private fun openProfileFromFollowing(nick: String) {
        val intent = Intent(activity, ProfileActivity::class.java).apply {
            putExtra("username", nick)
            putExtra("extra_open_source", "follow_list")
        }
        pendingRefresh = true
        startActivity(intent)
    }

    /**
     * Registers with LocalBroadcastManager, which delivers only broadcasts sent inside this app
     * process. The seven actions match the branches of broadcastReceiver.
     */
    private fun registerReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("c2m_new_message_received_event")
        intentFilter.addAction("c2m_chat_state_event")
        intentFilter.addAction("close_action_mode")
        intentFilter.addAction("action_live_stream_chat_update")
        intentFilter.addAction("rename_block_menu_item")
        intentFilter.addAction("follow_unfollow_signal")
        intentFilter.addAction("ACTION_STORY_UPLOADED_SIGNAL")
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(broadcastReceiver, intentFilter)
    }

    /**
     * The report dialog gets the nick and the unfollow flag through its arguments, and the nick is
     * also used as the dialog's fragment tag.
     */
    private fun showReportDialog(nick: String, unfollow: Boolean) {
        val dialog = ReportUserDialogFragment()
        val args = Bundle()
        args.putString("extra_nick", nick)
        args.putBoolean("extra_unfollow", unfollow)

        dialog.arguments = args
        dialog.show(parentFragmentManager, nick)
    }

    /**
     * Clears the selection in the view model first and then takes the adapter out of selection
     * mode. The selector observer then hides the selection bar.
     */
    private fun clearSelectionMode() {
        viewModel.resetSelection()
        conversationsAdapter.setSelectionMode(false)
    }

    /**
     * Returns at once if the fragment is detached. Otherwise it marks the story as uploading and
     * starts the photo or video upload service that matches type. Any other type starts no
     * service, but the uploading flag stays set until ACTION_STORY_UPLOADED_SIGNAL clears it.
     */
    private fun uploadStory(
        file: String,
        type: String?,
        source: String,
        hasEditing: Boolean,
        hasGif: Boolean,
        hasSong: Boolean,
        userInputTexts: String?
    ) {
        if (!isAdded) {
            return
        }
        viewModel.setMyStoryUploading(true)
        if (type == StoryUploadService.StoryType.PHOTO.type) {
            requireActivity().startService(
                StoryUploadService.createPhotoIntent(
                    requireContext(),
                    file,
                    source,
                    hasEditing,
                    hasGif,
                    hasSong,
                    userInputTexts
                )
            )
        } else if (type == StoryUploadService.StoryType.VIDEO.type) {
            requireActivity().startService(
                StoryUploadService.createVideoIntent(
                    requireContext(),
                    file,
                    source,
                    hasEditing,
                    hasGif,
                    hasSong,
                    userInputTexts
                )
            )
        }
    }

    /**
     * Swaps the ending layout for the ended layout and stops the countdown. This is the only place
     * the countdown cancels itself.
     */
    private fun showPromoteEnded() {
        binding.promoteEndingLayout.hide()
        binding.promoteEndedLayout.show()
        promoteTimer?.cancel()
    }

    /**
     * Builds the remaining-time text from seconds, and shows the ending layout only once the
     * remaining seconds fall within the display window. With minutes 5 and seconds 250, 250 is at
     * most 300, so the layout shows; 250 / 60 gives 4 minutes and 10 seconds are left. The text is
     * the minutes plural for 4 followed by a space, then the seconds plural for 10.
     */
    private fun updatePromoteRemaining(minutes: Int, seconds: Long) {
        if (seconds <= minutes * 60) {
            binding.promoteEndingLayout.show()
            binding.promoteEndedLayout.hide()
        }
        var minutesText = ""
        var remainingMinutes = seconds / 60
        val remainingSeconds = seconds - (remainingMinutes * 60)
        // Zero parts are left out. 120 seconds gives only the minutes text with a trailing space,
        // 45 seconds gives only the seconds text, and 0 gives an empty string.
        if (remainingMinutes > 0) {
            minutesText = resources.getQuantityString(
                R.plurals.minutes,
                remainingMinutes.toInt(),
                remainingMinutes
            ) + " "
        }
        var secondsText = ""
        if (remainingSeconds > 0) {
            secondsText =
                resources.getQuantityString(
                    R.plurals.seconds,
                    remainingSeconds.toInt(),
                    remainingSeconds
                )
        }
        val remaining = minutesText + secondsText
        // The same text goes into two views, once on its own and once wrapped in the
        // promote_remaining format.
        binding.promoteRemainingPlusText.text = remaining
        binding.promoteRemainingNonPlusText.text = getString(R.string.promote_remaining, remaining)
    }

    /**
     * Mirror of showPurchaseProgress. The spinners are made invisible rather than hidden, so the
     * buttons keep their place in the layout.
     */
    private fun showPromoteExtendButtons() {
        binding.promoteExtendButton.show()
        binding.promoteRestartLayout.show()
        binding.promoteExtendProgress.invisible()
        binding.promoteRestartProgress.invisible()
    }

    /**
     * Stores the purchase-in-progress flag, then swaps the buttons for progress spinners.
     */
    private fun showPurchaseProgress() {
        SharedPrefUtils.setPurchaseInProgress(true)
        binding.promoteExtendButton.invisible()
        binding.promoteRestartLayout.invisible()
        binding.promoteExtendProgress.show()
        binding.promoteRestartProgress.show()
    }

    /**
     * Hands an ffmpeg argument list and the story metadata to SetVideoFfmpegService. Nothing
     * happens if the fragment has no activity. All path arguments except videoHashCode and
     * originalVideoPah are asserted non-null, so a null among them throws before the service
     * starts.
     */
    private fun startVideoProcessing(
        commands: Array<String>,
        videoHashCode: String?,
        originalVideoPah: String?,
        resultPath: String?,
        videoPath: String?,
        photoPath: String?,
        source: String?,
        hasEditing: Boolean,
        hasGif: Boolean,
        hasSong: Boolean,
        underlayPath: String?,
        gifList: String?,
        userTextInputs: String?
    ) {
        activity?.let {
            it.startService(
                SetVideoFfmpegService.newIntent(
                    it,
                    commands,
                    videoHashCode,
                    originalVideoPah,
                    resultPath!!,
                    videoPath!!,
                    photoPath!!,
                    source!!,
                    hasEditing,
                    hasGif,
                    hasSong,
                    underlayPath!!,
                    gifList!!,
                    userTextInputs!!
                )
            )
            Toast.makeText(it, R.string.processing, Toast.LENGTH_SHORT).show()
            // Marks the story as uploading once processing has been queued.
            // ACTION_STORY_UPLOADED_SIGNAL later clears the flag.
            viewModel.setMyStoryUploading(true)
        }
    }

    /**
     * Wires the buttons of the multi-select bar. Each action reads the current selection from the
     * view model's selector, and most of them end by clearing selection mode.
     */
    private fun setupClickListeners() {
        binding.deleteAction.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // With no selector value the count is null and no dialog appears. The count is
                // used both to pick the plural form and as its format argument.
                val count = viewModel.selector.value?.getSelectionCount()
                if (count != null) {
                    val msg = resources.getQuantityString(R.plurals.delete_conversation, count, count)
                    val select: AlertDialog = AlertDialog.Builder(activity)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(msg)
                        .setPositiveButton(
                            getText(R.string.delete),
                            object : DialogInterface.OnClickListener {
                                override fun onClick(p0: DialogInterface?, p1: Int) {
                                    // Deletion gets the application context, or null if the
                                    // fragment has already lost its activity.
                                    viewModel.deleteSelectedConversations(
                                        context = activity?.applicationContext
                                    )
                                }
                            }).setNegativeButton(getText(R.string.cancel), null).create()
                    select.show()
                }
            }
        })

        binding.reportAction.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Reports only the first selected conversation. The selector observer hides this
                // button when more than one is selected. Selection mode is cleared whether or not
                // a nick was found.
                val from = viewModel.getFirstSelectedFrom()
                if (from != null) {
                    showReportDialog(from, false)
                }
                clearSelectionMode()
            }
        })

        binding.blockAction.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Starts from the multiple-item message. A count of exactly one switches to the
                // single message that names the nick. If that nick is null, the method returns
                // without showing any dialog.
                var message = getText(R.string.block_confirmation_multiple).toString()
                val count = viewModel.selector.value?.getSelectionCount()
                if (count != null) {
                    if (count == 1) {
                        val from = viewModel.getSingleSelectedFrom()
                        if (from != null) {
                            message = getString(R.string.block_confirmation_single, from)
                        } else {
                            return
                        }
                    }
                }

                AlertDialog.Builder(activity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getText(R.string.block))
                    .setMessage(message)
                    .setPositiveButton(
                        getText(R.string.yes),
                        object : DialogInterface.OnClickListener {
                            override fun onClick(p0: DialogInterface?, p1: Int) {
                                // The toast needs an attached context, but the block and the
                                // clearing of selection mode run even when the fragment is
                                // detached.
                                if (isAdded) {
                                    Toast.makeText(
                                        requireContext(),
                                        R.string.blocked,
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                                viewModel.blockSelectedConversations()
                                clearSelectionMode()
                            }
                        }
                    )
                    .setNegativeButton(
                        getText(R.string.no),
                        object : DialogInterface.OnClickListener {
                            override fun onClick(p0: DialogInterface?, p1: Int) {
                                // Declining the block also leaves selection mode.
                                clearSelectionMode()
                            }
                        }).show()
            }
        })

        binding.pinAction.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The pin state is read after applyPinChanges, so it reflects the selector once
                // the change has been applied.
                val pinApplied = viewModel.applyPinChanges()
                val pinState = viewModel.getPinState()
                // On success a toast matching the add or remove state is shown, selection is
                // cleared, the list is reloaded and scrolled to the top so the pinned rows show.
                // Any other outcome, including a null pin state, shows the pin limit message.
                if (pinApplied && pinState != null) {
                    if (pinState.equals(MultiSelector.PinState.ADD)) {
                        showToast(resources.getText(R.string.pin_add_success))
                    } else if (pinState.equals(MultiSelector.PinState.REMOVE)) {
                        showToast(resources.getText(R.string.pin_remove_success))
                    }
                    clearSelectionMode()

                    loadConversations(offset, null)
                    binding.conversationList.scrollToPosition(0)
                } else {
                    clearSelectionMode()
                    showToast(resources.getText(R.string.pin_max_error))
                }
            }
        })

        binding.actionBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Back steps out in two stages: the first tap hides a visible select-all
                // confirmation, and the next tap leaves selection mode.
                if (isSelectAllVisible()) {
                    binding.selectAllActionText.hide()
                } else {
                    clearSelectionMode()
                }
            }
        })

        binding.actionCountText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                hideSelectAllText()
            }
        })
        binding.actionSpace.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                hideSelectAllText()
            }
        })

        binding.selectAllAction.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The select-all button only shows a confirmation text. Tapping that text performs
                // the selection.
                binding.selectAllActionText.show()
            }
        })

        binding.selectAllActionText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                hideSelectAllText()
                viewModel.selectAll()
                // The view model is updated first and the adapter then redraws from it, so the
                // rows show every item as selected.
                conversationsAdapter.updateSelection()
            }
        })
    }

    /**
     * Must run after the binding exists and before any LiveData value arrives, because the
     * observers in onViewCreated push data straight into these two adapters.
     */
    private fun setupLists() {
        conversationsAdapter = ConversationsAdapter(viewModel, conversationsListener)
        binding.conversationList.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = conversationsAdapter
            val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            // The custom divider drawable is applied only if it resolves. Otherwise the decoration
            // keeps its default divider.
            val drawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.c2m_recycler_view_divider)
            drawable?.let {
                dividerItemDecoration.setDrawable(it)
            }
            addItemDecoration(dividerItemDecoration)
            addOnScrollListener(EndlessScrollListener(null, endlessScrollCallback))
        }

        // Passes the nick given to newInstanceForStory, or null when there was none or
        // openSingleStory has already removed it.
        followingAdapter = FollowingsAdapter(followingsListener, arguments?.getString("story_owner_nick_key"))
        binding.followList.apply {
            layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            adapter = followingAdapter
        }
    }

    /**
     * Extend and restart share promoteClickListener. Close hides the ended layout, removes the
     * stored promote id and asks for a fresh promote state.
     */
    private fun setupPromoteButtons() {
        binding.promoteExtendButton.setOnClickListener(promoteClickListener)
        binding.promoteRestartButton.setOnClickListener(promoteClickListener)
        binding.promoteCloseButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                binding.promoteEndedLayout.hide()
                SharedPrefUtils.removePromoteId()
                viewModel.fetchPromoteRemaining()
            }
        })
    }

    /**
     * Paired with the registration in onResume. Broadcasts sent while the fragment is stopped are
     * missed, and the reloads in the next onResume bring the lists up to date.
     */
    override fun onStop() {
        super.onStop()
        unregisterReceiver()
    }

    /**
     * Collects every denied permission. If any denied one has no rationale to show, the permission
     * popup opens with the whole denied list. For example, camera granted and audio denied with no
     * rationale opens the popup. Denials that all have a rationale do nothing. Only a fully
     * granted camera request goes on to open the camera.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        var showPopup = false
        val unauthorizedPermissions = ArrayList<String>()
        for (i in grantResults.indices) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                unauthorizedPermissions.add(permissions[i])
                if (!shouldShowRequestPermissionRationale(permissions[i])) {
                    showPopup = true
                }
            }
        }
        if (showPopup) {
            PermissionsUtil.openPermissionPopup(
                parentFragmentManager,
                unauthorizedPermissions,
                "StoryDiscoverFragment"
            )
        } else {
            if (unauthorizedPermissions.size == 0 && requestCode == PermissionsUtil.P_OPEN_CAMERA_REQUEST_CODE) {
                checkCameraAndOpen(false)
            }
        }
    }


    /**
     * Registers the receiver before reloading, so updates broadcast during the reload are not
     * lost. It then reloads the conversations with the current offset, refreshes the follow strip
     * and fetches the promote state.
     */
    override fun onResume() {
        super.onResume()
        registerReceiver()
        loadConversations(offset, null)
        refreshConversations()

        viewModel.fetchPromoteRemaining()

        if (shouldAskRate) {
            if (!SharedPrefUtils.getRatePopupDisplayed()
                && UserUtils.isDateAvailableForAskRate()
            ) {
                shouldAskRate = false
                // Handler() takes the looper of the calling thread, here the main thread. The
                // dialog is posted 250 ms later and skipped if the fragment is no longer added by
                // then.
                Handler().postDelayed({
                    if(!isAdded) return@postDelayed
                    val rateUsDialogFragment = RateUsDialogFragment()
                    rateUsDialogFragment.show(
                        childFragmentManager, "RateUsDialog"
                    )
                }, 250)
            }
        }
    }

    /**
     * Returns false when this press was used to leave selection mode, and true when there was no
     * selection to undo, including when the selector has no value yet.
     */
    fun handleBackPress(): Boolean {
        return viewModel.selector.value?.let {
            if (it.inSelectionMode) {
                clearSelectionMode()
                false
            } else {
                true
            }
        } ?: true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Clears any earlier uploading state each time the view is created.
        viewModel.setMyStoryUploading(false)
        binding.searchMessageButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Search opens only if stored conversations exist. Otherwise a centred toast says
                // there are none yet.
                if (Conversation.findMyConversations().size > 0) {
                    val intent = Intent(activity, SearchActivity::class.java)
                    startActivity(intent)
                } else {
                    val toast = Toast.makeText(
                        requireContext(),
                        getText(R.string.no_conversations_yet),
                        Toast.LENGTH_LONG
                    )
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                }
            }
        })

        val username = SharedPrefUtils.getUserName()
        // The follow strip is shown only when both the stored username and password are non-empty.
        if (!username.isNullOrEmpty() && !SharedPrefUtils.getPassword().isNullOrEmpty()) {
            binding.followingContainer.show()
        } else {
            binding.followingContainer.hide()
        }

        // Observers are bound to viewLifecycleOwner, so they stop with the view. LiveData delivers
        // only once that lifecycle is started, after onViewCreated returns, so the adapters built
        // by setupLists further down already exist when the first value arrives.
        viewModel.conversations.observe(viewLifecycleOwner, object: Observer<ArrayList<Conversation>> {
            override fun onChanged(conversations: ArrayList<Conversation>) {
                if (conversations.isEmpty()) {
                    binding.conversationsEmptyVIew.show()
                    binding.emptyFindNewPeople.setFont(requireContext())
                    // For an empty list, the bottom arrow is hidden when registration was
                    // postponed and shown otherwise.
                    if (SharedPrefUtils.getPostponeRegister()) {
                       binding.bottomArrowPostpone.hide()
                    }else{
                        binding.bottomArrowPostpone.show()
                    }
                } else {
                    binding.conversationsEmptyVIew.hide()
                }
                conversationsAdapter.updateList(conversations)
            }
        })

        viewModel.followItems.observe(viewLifecycleOwner, object: Observer<ArrayList<FollowItem>> {
            override fun onChanged(list: ArrayList<FollowItem>) {
                // New follow items stop the swipe spinner. This can happen before the delayed stop
                // posted in onRefresh.
                updateRefresh(binding.swipeRefresh, false)
                followingAdapter.setFollowItems(list)
            }
        })

        viewModel.promoteState.observe(viewLifecycleOwner, object: Observer<PromoteState> {
            override fun onChanged(state: PromoteState) {
                applyPromoteState(state)
            }
        })

        viewModel.selector.observe(viewLifecycleOwner, object: Observer<MultiSelector> {
            override fun onChanged(selector: MultiSelector?) {
                // Selection mode replaces the action bar with the selection bar and its count.
                // Report shows only for a single selection, and the pin button shows the add or
                // remove icon, or is hidden for PinState.NONE.
                if (selector != null && selector.inSelectionMode) {
                    binding.selectionModeLayout.show()
                    binding.actionBar.hide()
                    val count = selector.getSelectionCount()
                    binding.actionCountText.text = count.toString() + " " +
                            resources.getQuantityString(R.plurals.conversation_count, count)
                    if (count > 1) {
                        binding.reportAction.hide()
                    } else {
                        binding.reportAction.show()
                    }

                    val pinState = selector.getPinState()
                    when (pinState) {
                        MultiSelector.PinState.ADD -> {
                            binding.pinAction.show()
                            binding.pinAction.setImageResource(R.drawable.pin_add_black)
                        }
                        MultiSelector.PinState.REMOVE -> {
                            binding.pinAction.show()
                            binding.pinAction.setImageResource(R.drawable.pin_remove_black)
                        }
                        MultiSelector.PinState.NONE -> {
                            binding.pinAction.hide()
                        }
                    }
                } else {
                    // Leaving selection mode also hides a pending select-all confirmation, so it
                    // cannot reappear with the next selection.
                    binding.selectionModeLayout.hide()
                    binding.selectAllActionText.hide()
                    binding.actionBar.show()
                }
            }
        })

        setupLists()
        setupClickListeners()
        setupPromoteButtons()

        binding.emptyFindNewPeople.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Sends the shuffle signal as an in-process broadcast instead of starting a screen
                // from here.
                val intent = Intent("open_shuffle_signal")
                LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
            }
        })

        binding.swipeRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A pull first clears the cached user info, then runs the same reloads as
                // onResume.
                SharedPrefUtils.clearUserInfo()
                binding.followList.smoothScrollToPosition(0)
                loadConversations(offset, null)
                refreshConversations()
                viewModel.fetchPromoteRemaining()

                // Stops the spinner after refreshDelayMillis. If the view has been destroyed by
                // then, reading binding throws and the empty catch swallows it.
                binding.swipeRefresh.postDelayed({
                    try {
                        updateRefresh(binding.swipeRefresh, false)
                    } catch (e: Exception) {
                    }
                }, refreshDelayMillis)
            }
        })
    }

    /**
     * Asks the host's service, if there is one, to reconnect with the stored credentials, then
     * runs onResume directly. That call registers the receiver again and repeats all of its
     * reloads.
     */
    override fun onNoConnectionClicked() {
        val service = (activity as C2MMainActivity?)?.getService()
        if (service != null) {
            service.connect(SharedPrefUtils.getUserName(), SharedPrefUtils.getPassword())
        }
        onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the camera launched by openCamera is handled. Other
        // results only reach the System.gc call at the end.
        if (requestCode == PermissionsUtil.P_OPEN_CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The source falls back to "g" both when the key is missing and when there are no
            // extras at all.
            val source = data?.extras?.getString("source", "g") ?: "g"
            val type = data?.extras?.getString("type", "photo")
            // When this is true, the source sent onward becomes "gallery" whatever the source
            // extra said.
            val hashcodeChanged = data?.extras?.getBoolean("extra_has_hash_code_change_detected",false)
            val song: String?
            val hashCode: String?
            val videoOriginalPath: String?
            val videoFile: String?
            val photoFile: String?
            val gifList: String?
            val underLay: String?
            val hasEditing: Boolean
            val hasGif: Boolean
            val runFile: String?
            val userInputTexts: String?
            val videoDurationFinal: String?

            val modifiedSource = if (hashcodeChanged == true) {
                "gallery"
            } else {
                source
            }

            // A missing "type" key gives "photo". A null intent gives a null type, which matches
            // neither branch.
            when (type) {
                "photo" -> {
                    // The photo path is kept in videoFile. The image is compressed to a new file,
                    // the original is deleted, and the compressed path is uploaded with the gif
                    // and song flags set to false.
                    videoFile = data!!.extras!!.getString("image_edit_photo_path")
                    hasEditing = data.extras!!.getBoolean("image_edit_extra_has_editing")
                    val compressImage = ScalingUtilities.compressImage(videoFile)
                    userInputTexts =
                        data.extras!!.getString("extra_image_edit_user_input_text")
                    File(videoFile!!).delete()
                    uploadStory(compressImage, "photo", modifiedSource, hasEditing, false,false, userInputTexts)
                }
                "video" -> {
                    videoFile = data!!.extras!!.getString("image_edit_video_path")
                    photoFile =  data.extras!!.getString("image_edit_photo_path")
                    underLay =  data.extras!!.getString("image_edit_underlay_path")
                    gifList = data.extras!!.getString("image_edit_gif_list")
                    hashCode = data.extras!!.getString("extra_hashcode")
                    videoOriginalPath =
                        data.extras!!.getString("extra_video_original_path")
                    hasEditing = data.extras!!.getBoolean("image_edit_extra_has_editing")
                    hasGif = data.extras!!.getBoolean("extra_has_gif")
                    song = data.extras!!.getString("extra_song", null)
                    // Caps the output length at 15 seconds. A duration of 9 gives "9", while 20 or
                    // a missing key gives "15".
                    videoDurationFinal = if (data.extras!!.getLong("EXTRA_VIDEO_DURATION", 15) < 15) {
                        data.extras!!.getLong("EXTRA_VIDEO_DURATION", 15).toString()
                    } else {
                        "15"
                    }
                    userInputTexts =
                        data.extras!!.getString("extra_image_edit_user_input_text")
                    // The output file keeps the source video's file name inside the story output
                    // directory.
                    runFile = MediaFileUtils.getStoryOutputPath(
                        File(videoFile!!).name
                    )

                    // Without the overlay photo this returns early, which also skips the System.gc
                    // call at the end.
                    if (photoFile == null) {
                        return
                    }

                    // The ffmpeg command depends on whether the video was edited and has a song or a gif
                    if (hasEditing) {
                        // Inputs 0, 1 and 2 are the video, the edit overlay and the song. The two
                        // maps take the picture from the video and the audio from the song, and
                        // the overlay filter lays the photo over the video before the shared
                        // filter string is applied.
                        if (song != null) {
                            startVideoProcessing(
                                arrayOf(
                                    "-i", videoFile,
                                    "-i", photoFile,
                                    "-i",
                                    song,
                                    "-c:v",
                                    "libx264",
                                    "-crf",
                                    "25",
                                    "-map",
                                    "0:v:0",
                                    "-map",
                                    "2:a:0",
                                    "-preset",
                                    "medium",
                                    "-filter_complex",
                                    "overlay," + MediaSendUtils.vfStringCreator(
                                        "video",
                                        videoFile
                                    ),
                                    "-t",
                                    videoDurationFinal,
                                    "-y",
                                    "-max_muxing_queue_size",
                                    "1024",
                                    runFile
                                ),
                                hashCode,
                                videoOriginalPath,
                                runFile,
                                videoFile,
                                photoFile,
                                modifiedSource,
                                hasEditing,
                                hasGif,
                                true,
                                underLay!!,
                                gifList!!,
                                userInputTexts!!
                            )
                        } else {
                            // The same overlay encode without a song. With no -map options, ffmpeg
                            // picks the output streams itself.
                            startVideoProcessing(
                                arrayOf(
                                    "-i", videoFile,
                                    "-i", photoFile,
                                    "-c:v",
                                    "libx264",
                                    "-crf",
                                    "25",
                                    "-preset",
                                    "medium",
                                    "-filter_complex",
                                    "overlay," + MediaSendUtils.vfStringCreator(
                                        "video",
                                        videoFile
                                    ), "-t", videoDurationFinal, "-y", "-max_muxing_queue_size",
                                    "1024",
                                    runFile
                                ),
                                hashCode,
                                videoOriginalPath,
                                runFile,
                                videoFile,
                                photoFile,
                                modifiedSource,
                                hasEditing,
                                hasGif,
                                false,
                                underLay!!,
                                gifList!!,
                                userInputTexts!!
                            )
                        }
                    } else {
                        // Without edits, a song with a gif loops the video input without end using
                        // -stream_loop -1, and -t 15 then cuts the result to exactly 15 seconds
                        // instead of the measured duration.
                        if (song != null && hasGif) {
                            startVideoProcessing(
                                arrayOf(
                                    "-stream_loop",
                                    "-1",
                                    "-i",
                                    videoFile,
                                    "-i",
                                    song,
                                    "-c:v",
                                    "libx264",
                                    "-crf",
                                    "25",
                                    "-filter_complex",
                                    MediaSendUtils.vfStringCreator(
                                        "video",
                                        videoFile
                                    ),
                                    "-t",
                                    "15",
                                    "-y",
                                    "-max_muxing_queue_size",
                                    "1024",
                                    runFile
                                ),
                                hashCode,
                                videoOriginalPath,
                                runFile,
                                videoFile,
                                photoFile,
                                modifiedSource,
                                hasEditing,
                                hasGif,
                                true,
                                underLay!!,
                                gifList!!,
                                userInputTexts!!
                            )
                        } else if (song != null && !hasGif) {
                            // The unused overlay photo is cleared first, because this branch
                            // encodes only the video and the song.
                            MediaFileUtils.clearMediaFile(photoFile)
                            startVideoProcessing(
                                arrayOf(
                                    "-i",
                                    videoFile,
                                    "-i",
                                    song,
                                    "-c:v",
                                    "libx264",
                                    "-crf",
                                    "25",
                                    "-preset",
                                    "medium",
                                    "-filter_complex",
                                    MediaSendUtils.vfStringCreator(
                                        "video",
                                        videoFile
                                    ), "-t", videoDurationFinal, "-y", "-max_muxing_queue_size",
                                    "1024",
                                    runFile
                                ),
                                hashCode,
                                videoOriginalPath,
                                runFile,
                                videoFile,
                                photoFile,
                                modifiedSource,
                                hasEditing,
                                hasGif,
                                true,
                                underLay!!,
                                gifList!!,
                                userInputTexts!!
                            )
                        } else {
                            // With neither edits nor a song, only the video is re-encoded with the
                            // shared filter and trimmed to the capped duration.
                            startVideoProcessing(
                                arrayOf(
                                    "-i",
                                    videoFile,
                                    "-c:v",
                                    "libx264",
                                    "-crf",
                                    "25",
                                    "-preset",
                                    "medium",
                                    "-filter_complex",
                                    MediaSendUtils.vfStringCreator(
                                        "video",
                                        videoFile
                                    ), "-t", videoDurationFinal, "-y", "-max_muxing_queue_size",
                                    "1024",
                                    runFile
                                ),
                                hashCode,
                                videoOriginalPath,
                                runFile,
                                videoFile,
                                photoFile,
                                modifiedSource,
                                hasEditing,
                                hasGif,
                                false,
                                underLay!!,
                                gifList!!,
                                userInputTexts!!
                            )
                        }
                    }
                }
            }
        }
        // Asks the runtime for a collection after every activity result, whether or not a camera
        // result was handled.
        System.gc()
    }

    /**
     * Called by the bottom navigation, possibly while this fragment has no view, so it checks
     * _binding instead of the asserting accessor.
     */
    override fun scrollToTop() {
        if(_binding != null) {
            binding.conversationList.smoothScrollToPosition(0)
            binding.followList.smoothScrollToPosition(0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container. The fragment framework adds the returned
        // root to it.
        _binding = ConversationsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the views with the view lifecycle. Afterwards only the guarded scrollToTop and the
        // try block in onRefresh handle the missing binding.
        _binding = null
    }


    /**
     * Every call in this fragment passes null for the conversation argument, so loads differ only
     * by offset.
     */
    private fun loadConversations(offset: Int, nick: Conversation?) {
        viewModel.loadConversations(offset, nick)
    }

    /**
     * The select-all confirmation counts as pending whenever its text view is visible.
     */
    private fun isSelectAllVisible(): Boolean {
        return binding.selectAllActionText.visibility == View.VISIBLE
    }

    private fun unregisterReceiver() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(broadcastReceiver)
    }
}
