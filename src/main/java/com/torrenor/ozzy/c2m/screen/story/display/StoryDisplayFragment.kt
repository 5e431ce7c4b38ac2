/*
 * Shows one user's stories full screen, one at a time, while a host that implements
 * PageViewOperator pages between users. The counter field picks the story on screen, and showStory
 * loads it as a Fresco image or an ExoPlayer video. Playback and the StoriesProgressView segment
 * start only from onResume, and only once the media has loaded, so each loader calls onResume
 * again when it finishes. Flags such as isReadyToShow, isProfileOpen, isTouching and
 * isMessagePopupShowing hold onResume back while the profile screen, a touch or the message popup
 * is active. Likes, surveys, follow state, reporting and the send-message popup all work on the
 * current story.
 */
package com.torrenor.ozzy.c2m.screen.story.display

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.customview.storydisplay.StoriesProgressView
import com.torrenor.ozzy.c2m.data.StoryDisplayOrigin
import com.torrenor.ozzy.c2m.data.storydiscover.DiscoverableStory
import com.torrenor.ozzy.c2m.data.storydiscover.UserStory
import com.torrenor.ozzy.c2m.C2MHelper.findFirstUnseenStoryIndex
import com.torrenor.ozzy.c2m.C2MHelper.isTablet
import com.torrenor.ozzy.c2m.screen.mystory.MyStoryActivity
import com.torrenor.ozzy.c2m.screen.profile.ProfileActivity
import com.torrenor.ozzy.c2m.screen.story.ReportOptionsDialogFragment2
import com.torrenor.ozzy.c2m.screen.story.SendMessagePopupFragment
import com.torrenor.ozzy.c2m.service.Result
import com.torrenor.ozzy.c2m.util.AnalyticsUtils
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils
import com.torrenor.ozzy.c2m.util.ImageUtils
import com.torrenor.ozzy.c2m.util.KeyboardUtils
import com.torrenor.ozzy.c2m.util.OnSwipeTouchListener
import com.torrenor.ozzy.c2m.util.SharedPrefUtils
import com.torrenor.ozzy.c2m.util.SurveyUtil
import com.torrenor.ozzy.c2m.util.Utils
import com.torrenor.ozzy.c2m.util.extensions.hide
import com.torrenor.ozzy.c2m.util.extensions.invisible
import com.torrenor.ozzy.c2m.util.extensions.isVisible
import com.torrenor.ozzy.c2m.util.extensions.show
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleAnimatorListener
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.Util
import com.google.gson.Gson
import com.google.gson.JsonObject
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.StoryBinding
import javax.inject.Inject
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

@AndroidEntryPoint
class StoryDisplayFragment : Hilt_StoryDisplayFragment(), StoriesProgressView.StoriesListener {
    /**
     * The viewModel delegate needs this factory, so it must be injected before viewModel is first
     * read.
     */
    @Inject
    lateinit var viewModelFactory: StoryDisplayViewModel.AssistedFactory
    /**
     * Built lazily from the stored credentials and this story owner's nick. Because nick reads the
     * fragment arguments, those arguments must already be set, as newInstance does.
     */
    private val viewModel: StoryDisplayViewModel by viewModels {
        StoryDisplayViewModel.createFactory(
            viewModelFactory,
            userName,
            password,
            nick
        )
    }

    private lateinit var popupMenu: PopupMenu
    /**
     * Index into discoverableStory.stories of the story on screen. currentStory reads it directly,
     * so it must stay in 0 until size. onNext, onPrev, profileClosed and bindStoryHeader each
     * check that bound.
     */
    private var counter = 0
    /**
     * Set on ACTION_DOWN and compared on ACTION_UP against lastTouchOffset to measure how long the
     * press lasted.
     */
    private var touchDownTime: Long = 0
    /**
     * Becomes true after the first onResume that gets past its guards, or after a touch release.
     * Until then, onStart recomputes counter, and preparePlayer does not start playback on its
     * own.
     */
    private var hasStarted = false
    /**
     * Reset by preparePlayer and set by the first completed load in onLoadingChanged. onResume
     * will not start progress for a video story until this is true.
     */
    private var isVideoReady = false
    /**
     * Reset by loadImage and set in onFinalImageSet. onResume returns early for an image story
     * while this is false.
     */
    private var isImageLoaded = false
    /**
     * Set when any menu item is clicked, so dismissing the menu does not resume progress. The
     * continue_story_signal broadcast clears it and resumes.
     */
    private var isMenuShowing = false
    /**
     * Set when the profile screen opens, so the next onResume that passes its guards re-checks the
     * follow state.
     */
    private var isPendingRefresh = false
    /**
     * Blocks onResume while the profile activity is open. profileClosed clears it.
     */
    private var isProfileOpen = false
    /**
     * True between ACTION_DOWN and ACTION_UP, and blocks onResume during that time.
     */
    private var isTouching = false
    /**
     * Set only when the popup is opened by a click, never by a swipe. Blocks onResume until
     * setMessagePopupShowing clears it.
     */
    private var isMessagePopupShowing = false
    /**
     * Set in onCreate. It hides the follow, menu and chat controls, blocks the message popup and
     * suppresses the like tooltip.
     */
    private var isOwnStory: Boolean = false
    /**
     * Set in onCreate only when the story is not the user's own. It hides the same controls as an
     * own story.
     */
    private var isChatOrigin: Boolean = false
    /**
     * Press-length threshold in milliseconds. A release 600 ms after touch-down gives 500 < 600,
     * so onTouchView returns true. A release 300 ms after touch-down returns false.
     */
    private var lastTouchOffset: Long = 500

    /**
     * Replaced with a new instance by preparePlayer for every video story. The listeners read it
     * to mute and to size the progress segment.
     */
    private var player: SimpleExoPlayer? = null
    /**
     * The host activity, cast in onAttach. It is used to move to the next or previous user's
     * stories when this list runs out at either end.
     */
    private var pageViewOperator: PageViewOperator? = null
    /**
     * The most recently created popup, kept so onPause can dismiss it.
     */
    private var messagePopupFragment: SendMessagePopupFragment? = null
    /**
     * Non-null only between onCreateView and onDestroyView. The binding getter throws outside that
     * window, which is why delayed callbacks check this field first.
     */
    private var _binding: StoryBinding? = null
    private val binding: StoryBinding
        get() = _binding!!

    /**
     * Wrapped around the HTTP source in preparePlayer, so video bytes already fetched are read
     * from this cache.
     */
    @Inject
    lateinit var simpleCache: SimpleCache
    /**
     * Holds the latest cache-backed factory built by preparePlayer.
     */
    private var dataSourceFactory: DataSource.Factory? = null

    /**
     * onResume does nothing while this is false. It starts false, onPause and resetReadyState
     * clear it, and only setMessagePopupShowing and profileClosed set it true, so nothing plays
     * until one of those runs.
     */
    private var isReadyToShow = false

    /**
     * Read once, on first access, and compared with nick in onCreate to detect the user's own
     * stories.
     */
    private val userName: String? by lazy { SharedPrefUtils.getUserName() }
    private val password: String? by lazy { SharedPrefUtils.getPassword() }
    /**
     * Owner of the stories. It keys the seen-story entries, the saved profile index and the
     * message popup.
     */
    private val nick: String by lazy { discoverableStory.nick }
    /**
     * Passed to setStoriesCount together with the list size. It falls back to 0 when the argument
     * is missing.
     */
    private val position: Int by lazy {
        arguments?.getInt("extra_position") ?: 0
    }
    /**
     * The non-null cast throws when the argument is missing, instead of producing a null story
     * list.
     */
    private val discoverableStory: DiscoverableStory by lazy {
        arguments?.getParcelable<DiscoverableStory>("extra_discoverable_story") as DiscoverableStory
    }
    /**
     * Compared with StoryDisplayOrigin types in onCreate, and sent along with each view log.
     */
    private val storyDisplayOrigin: String by lazy {
        arguments?.getString("extra_story_display_origin") ?: ""
    }
    /**
     * Throws IndexOutOfBoundsException if counter is outside the list, so every caller relies on
     * the counter bounds.
     */
    private val currentStory: UserStory
        get() = discoverableStory.stories[counter]

    /**
     * Registered in onResume, only after all of its guards pass, and unregistered in onPause. A
     * "continue_story_signal" action clears the menu flag and resumes progress.
     */
    private val continueStoryReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == null) return

            // Any other action is ignored.
            when (intent.action) {
                "continue_story_signal" -> {
                    isMenuShowing = false
                    resumeProgress()
                }
            }
        }
    }

    /**
     * Registered while the fragment is being constructed, since activity-result registration has
     * to happen before the fragment starts. The result contents are ignored, and only the return
     * from the profile matters.
     */
    private val profileLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            profileClosed()
        }

    /**
     * The host activity must implement PageViewOperator, otherwise this cast throws
     * ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        pageViewOperator = context as PageViewOperator
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts at the first unseen story. onStart repeats this until playback has started.
        counter = findStoryIndex()

        // A story counts as the user's own when it comes from the my-story screen or its nick
        // equals the stored user name. Chat origin is only checked when the story is not the
        // user's own.
        if (storyDisplayOrigin == StoryDisplayOrigin.MY_STORY.type || userName == nick) {
            isOwnStory = true
        } else if (storyDisplayOrigin == StoryDisplayOrigin.CHAT.type) {
            isChatOrigin = true
        }
    }

    /**
     * The observer is tied to viewLifecycleOwner, which exists here because this callback runs
     * after onCreateView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observeFollowState()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        _binding = StoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Disables the player's built-in controls, then starts loading the current story before the
     * progress view and its listeners are set up. Loading finishes asynchronously, so it completes
     * after setStoriesCount.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.exoVideoPlayer.useController = false
        showStory(currentStory)
        setupStoryControls()
        setupMenuAndProfile()
        bindStoryHeader()
    }

    /**
     * The progress view and player are torn down before _binding is cleared, because destroy reads
     * the binding.
     */
    override fun onDestroyView() {
        binding.storiesProgressView.destroy()
        releasePlayer()
        super.onDestroyView()
        _binding = null
    }

    /**
     * Called when the last segment finishes. It mutes the video so it cannot be heard while the
     * host pages on.
     */
    override fun onComplete() {
        player?.volume = 0f
        pageViewOperator?.nextPageView()
    }

    /**
     * Called by the progress view when a segment advances, either by timer or by skip. It shows
     * the next story and records the view, the seen entry and the reaction.
     */
    override fun onNext() {
        Timber.d("onNext(): counter($counter)")

        // With 3 stories and counter 2, 3 <= 3 returns, leaving the last story on screen. Moving
        // past the end is handled by onComplete and the skip tap.
        if (discoverableStory.stories.size <= counter + 1) return

        counter++
        showStory(currentStory)

        // Register story view
        viewModel.logStoryOpen(storyDisplayOrigin)
        SharedPrefUtils.addStoryViewEntry(nick, currentStory.storyDate)
        viewModel.sendStoryReaction(discoverableStory.nick, discoverableStory.stories[counter], discoverableStory.isPromoted)
    }

    /**
     * Mirrors onNext for stepping back. It logs the open and sends the reaction but does not add a
     * seen entry.
     */
    override fun onPrev() {
        // At counter 0 nothing changes. The reverse tap hands off to backPageView in that case.
        if (counter - 1 < 0) return

        counter--
        showStory(currentStory)

        // Register story view
        viewModel.logStoryOpen(storyDisplayOrigin)
        viewModel.sendStoryReaction(discoverableStory.nick, discoverableStory.stories[counter], discoverableStory.isPromoted)

    }

    /**
     * Unregisters the broadcast receiver, dismisses any popup and stops progress. Clearing
     * isReadyToShow makes the next onResume wait until the host or profileClosed marks the
     * fragment ready again.
     */
    override fun onPause() {
        super.onPause()
        activity?.let {
            LocalBroadcastManager.getInstance(it.applicationContext)
                .unregisterReceiver(continueStoryReceiver)
        }
        messagePopupFragment?.dismissAllowingStateLoss()
        pauseProgress()
        binding.storiesProgressView.stopProgress()
        isReadyToShow = false
    }

    /**
     * Central start point. Besides the lifecycle, it is called directly by the image and video
     * loaders and by setMessagePopupShowing, so it can run several times for one story.
     */
    override fun onResume() {
        super.onResume()
        // Returns while the fragment is not ready, the profile is open, a finger is down or a
        // clicked popup is showing.
        if (!isReadyToShow || isProfileOpen || isTouching || isMessagePopupShowing) return

        activity?.let {
            val intentFilter = IntentFilter()
            intentFilter.addAction("continue_story_signal")
            LocalBroadcastManager.getInstance(it.applicationContext)
                .registerReceiver(continueStoryReceiver, intentFilter)
        }
        val story = currentStory
        // Only the first story opened here is logged from this method. Later ones are logged by
        // onNext and onPrev.
        if (!hasStarted) {
            viewModel.logStoryOpen(storyDisplayOrigin)
            SharedPrefUtils.addStoryViewEntry(nick, story.storyDate)
            viewModel.sendStoryReaction(discoverableStory.nick, discoverableStory.stories[counter], discoverableStory.isPromoted)
        }
        hasStarted = true
        // After returning from the profile, re-checks the follow state, which updates the follow
        // button through observeFollowState.
        if (isPendingRefresh) {
            viewModel.checkFollowing()
            isPendingRefresh = false
        }
        // For example, if a video is still buffering, progress stays paused until onLoadingChanged
        // sets isVideoReady and calls onResume again.
        if (story.isVideo && !isVideoReady) {
            pauseProgress()
            return
        }
        // Returns without pausing. onFinalImageSet calls onResume once the bitmap is set.
        if (story.isImage && !isImageLoaded) {
            return
        }
        // Starts the segment from counter, then restarts the video near its start, unmuted and
        // playing.
        startProgress()
        player?.seekTo(5)
        player?.volume = 1f
        player?.playWhenReady = true
    }

    override fun onStart() {
        super.onStart()
        // The index is recomputed to the first unseen story only until the viewer has started. A
        // result from profileLauncher is delivered once the fragment reaches STARTED, which happens
        // after this onStart call, so the index that profileClosed restores takes effect over this one.
        if (!hasStarted) counter = findStoryIndex()
    }

    /**
     * Returns without effect once the view is gone. Otherwise it freezes the segment and the video
     * together.
     */
    fun pauseProgress() {
        if (_binding == null) return
        binding.storiesProgressView.pause()
        player?.playWhenReady = false

    }

    /**
     * Has no effect before playback has started, so a touch release or a broadcast cannot start a
     * story early.
     */
    fun resumeProgress() {
        if (hasStarted && _binding != null) {
            player?.playWhenReady = true
            showOverlay()
            binding.storiesProgressView.resume()
        }
    }

    /**
     * Lets the host stop the next onResume from starting playback.
     */
    fun resetReadyState() {
        isReadyToShow = false
    }

    /**
     * Clears the touch and popup flags and marks the fragment ready. With resetProgress true, it
     * runs onResume at once so the story starts or continues.
     */
    fun setMessagePopupShowing(resetProgress: Boolean = false) {
        isTouching = false
        isMessagePopupShowing = false
        isReadyToShow = true

        if (resetProgress) onResume()
    }

    /**
     * With counter 0, the progress view starts from the first segment. With counter 2, it starts
     * from the third.
     */
    private fun startProgress() {
        if (_binding == null) return
        if (counter == 0) {
            binding.storiesProgressView.startStories()
        } else {
            binding.storiesProgressView.startStoriesFrom(counter)
        }
    }

    /**
     * Hides controls that do not apply, sizes the progress view and wires the tap areas, swipe and
     * like button.
     */
    private fun setupStoryControls() {
        if (isOwnStory || isChatOrigin) {
            hideUnneededViews()
        }
        // One segment per story. position is passed through unchanged.
        binding.storiesProgressView.setStoriesCount(discoverableStory.stories.size, position)
        // Every segment lasts 4000 ms by default. Video segments are later given the video's
        // duration in onLoadingChanged.
        binding.storiesProgressView.setAllStoryDuration(4_000L)
        binding.storiesProgressView.setStoriesListener(this)
        val gestureListener: OnSwipeTouchListener =
            object : OnSwipeTouchListener(requireActivity()) {

                // Tapping skip on the last story (with 3 stories, counter 2) mutes the video and
                // moves to the next user. Otherwise skip ends up calling onNext.
                override fun onClick(view: View) {
                    if (view === binding.skip) {
                        if (counter == discoverableStory.stories.size - 1) {
                            player?.volume = 0f
                            pageViewOperator?.nextPageView()
                        } else {
                            binding.storiesProgressView.skip()
                        }
                    } else if (view === binding.reverse) {
                        // Tapping reverse on the first story goes back to the previous user.
                        // Otherwise reverse ends up calling onPrev.
                        if (counter == 0) {
                            player?.volume = 0f
                            pageViewOperator?.backPageView()
                        } else {
                            binding.storiesProgressView.reverse()
                        }
                    }
                }

                // Swipe-up messaging is only offered for other users' stories, and only after the
                // current media has loaded.
                override fun onSwipeTop() {
                    if (!isOwnStory && !isChatOrigin && (isVideoReady || isImageLoaded)) {
                        openSendMessagePopup("SWIPE")
                    }
                }

                // A long press fades the overlay out. The release fades it back in.
                override fun onLongClick() {
                    hideOverlay()
                }

                override fun onTouchView(view: View, event: MotionEvent): Boolean {
                    super.onTouchView(view, event)
                    when (event.action) {
                        // A release clears isTouching and marks playback as started, then resumes
                        // progress. It returns true only for presses longer than lastTouchOffset.
                        MotionEvent.ACTION_UP -> {
                            isTouching = false
                            hasStarted = true

                            showOverlay()

                            resumeProgress()
                            // A press longer than the threshold is not treated as a tap
                            return lastTouchOffset < System.currentTimeMillis() - touchDownTime
                        }

                        // Pressing down pauses both the segment and the video for as long as the
                        // finger stays down.
                        MotionEvent.ACTION_DOWN -> {
                            isTouching = true
                            touchDownTime = System.currentTimeMillis()
                            pauseProgress()
                            return false
                        }
                    }
                    return false
                }
            }
        // The same listener serves both tap areas, and onClick tells them apart by view identity.
        binding.skip.setOnTouchListener(gestureListener)
        binding.reverse.setOnTouchListener(gestureListener)
        binding.storyPromoteIcon.setOnClickListener { openSendMessagePopup("CLICK") }
        // Toggles the like on the current story. The first tap also hides the tooltip and flips
        // its flag.
        binding.storyLikeWrapper.setOnClickListener {
            binding.storyDisplayLikeTooltip.hide()
            if (SharedPrefUtils.getStoryLikeTooltipDisplay()) {
                SharedPrefUtils.setStoryLikeTooltipDisplay()
            }
            val story = currentStory
            if (!story.isLiked) {
                likeStory(story)
            } else {
                unlikeStory(story)
            }
        }
    }

    /**
     * The flag is flipped right away, so the tooltip appears for one story only. The 400 ms
     * delayed show checks _binding because the view may be destroyed by then.
     */
    private fun showLikeTooltip() {
        if (SharedPrefUtils.getStoryLikeTooltipDisplay() && !isOwnStory) {
            binding.storyDisplayLikeTooltip.postDelayed({
                if (_binding != null) {
                    binding.storyDisplayLikeTooltip.show()
                    binding.storyDisplayLikeTooltip.animate().setDuration(200L).alpha(1f).start()
                }
            }, 400L)
            SharedPrefUtils.setStoryLikeTooltipDisplay()
        } else {
            binding.storyDisplayLikeTooltip.hide()
        }
    }

    /**
     * Hides the controls that don't apply to own or chat stories; own stories
     * get the promote banner when promoting is available.
     */
    private fun hideUnneededViews() {
        if (isOwnStory) {
            if (FeatureFlagUtils.isStoryPromoteAvailable()) {
                binding.storyDisplayPromoteBanner.show()
                // The banner opens MyStoryActivity with the current story's id and finishes the
                // host activity.
                binding.storyDisplayPromoteBanner.setOnClickListener {
                    AnalyticsUtils.logEvent("Story Viewer Promote Button Click")
                    SharedPrefUtils.setStoryPromoteSource("own_story")
                    val intent = Intent(activity, MyStoryActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    // storyId is narrowed with toInt, which keeps only the low 32 bits of the
                    // Long.
                    intent.putExtra(
                        "extra_story_promote_id",
                        currentStory.storyId.toInt()
                    )
                    startActivity(intent)
                    activity?.finish()
                }
            }
            // The source label is hidden only for the user's own stories. The follow button,
            // options menu and chat bar are hidden for chat-origin stories as well.
            binding.storySourceWrapper.hide()
        }
        binding.followButton.hide()
        binding.storyDisplayOptionsMenu.hide()
        binding.bottomStoryChat.hide()
    }

    /**
     * Releases the previous player and shows the spinner. A video story shows its thumbnail under
     * the player while the video prepares. An image story loads through Fresco and hides the
     * player.
     */
    private fun showStory(story: UserStory) {
        releasePlayer()
        binding.storyProgressBar.show()
        if (story.isVideo) {
            setImageBottomMargin(addMargin = false)
            ImageUtils.setImageURL(binding.storyDisplayImage, story.thumbUrl)
            binding.exoVideoPlayer.show()
            preparePlayer(story.url)
        } else {
            setImageBottomMargin(addMargin = true)
            loadImage(story)
            binding.exoVideoPlayer.hide()
        }
        binding.storyDisplayImage.show()
        updateSourceLabel(story)
        updateLikeButton(story)
        showLikeTooltip()
        // Any survey value other than null or false is turned into a Gson tree. showSurvey then
        // fills the survey layout and leaves it visible.
        if (story.survey != null && story.survey != false) {
            val storyObj = Gson().toJsonTree(story.survey).asJsonObject
            showSurvey(storyObj)
            return
        }
        binding.storySurveyLayout.root.hide()
    }

    /**
     * Frees the player's resources but keeps the reference. preparePlayer replaces it with a new
     * instance.
     */
    private fun releasePlayer() {
        player?.release()
    }

    /**
     * Off tablets, images get an 80 dp bottom margin and videos get none. On tablets the margin is
     * left unchanged.
     */
    private fun setImageBottomMargin(addMargin: Boolean) {
        val marginBottom = if (addMargin) 80 else 0
        if (!isTablet() && _binding != null) {
            val params = binding.storyDisplayImage.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = Utils.dpToPx(marginBottom)
        }
    }

    /**
     * Resets isImageLoaded, then lets Fresco load the full-screen-resized image and report back
     * through the listener.
     */
    private fun loadImage(story: UserStory) {
        isImageLoaded = false
        val controller =
            Fresco.newDraweeControllerBuilder()
                .setImageRequest(
                    ImageUtils.getImageRequest(story.url, ImageUtils.fullScreenResizeOptions()))
                .setControllerListener(
                    object : BaseControllerListener<ImageInfo>() {
                        // Ignored once the fragment is detached. Otherwise it marks the image
                        // loaded and hides the spinner, then calls onResume so the segment starts.
                        override fun onFinalImageSet(
                            id: String?,
                            imageInfo: ImageInfo?,
                            animatable: Animatable?,
                        ) {
                            if (!isAdded) return
                            isImageLoaded = true
                            binding.storyProgressBar.hide()
                            onResume()
                            binding.storyDisplayImage.show()
                        }

                        // A failed image is skipped through the progress view, which moves on
                        // through onNext.
                        override fun onFailure(id: String?, throwable: Throwable?) {
                            super.onFailure(id, throwable)
                            if (_binding == null) return
                            binding.storiesProgressView.skip()
                        }
                    })
                .build()
        binding.storyDisplayImage.controller = controller
    }

    /**
     * Builds a fresh player, prepares a progressive source that reads through simpleCache, and
     * attaches it to the view. Segment timing is set by the listener once loading finishes.
     */
    private fun preparePlayer(url: String) {
        if (player == null) {
            player = SimpleExoPlayer.Builder(requireContext()).build()
        } else {
            releasePlayer()
            player = null
            player = SimpleExoPlayer.Builder(requireContext()).build()
        }
        // The user agent is built by Util.getUserAgent from the app name string.
        val userAgent =
            Util.getUserAgent(
                requireContext(),
                Util.getUserAgent(requireContext(), getString(R.string.app_name)),
            )

        val httpDataSourceFactory = DefaultHttpDataSourceFactory(userAgent)

        // Reads are served from simpleCache when the data is cached, and fetched over HTTP
        // otherwise.
        val dataSourceFactory = CacheDataSourceFactory(simpleCache, httpDataSourceFactory)
        this.dataSourceFactory = dataSourceFactory

        val mediaSource =
            ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(url))

        player?.prepare(mediaSource)
        // Before the first onResume has passed, the video is prepared but left paused.
        if (hasStarted) {
            player?.volume = 1f
            player?.playWhenReady = true
        }
        binding.exoVideoPlayer.setShutterBackgroundColor(Color.BLACK)
        binding.exoVideoPlayer.player = player
        // Reset before the listener is added, so this story's first completed load is the one that
        // counts.
        isVideoReady = false
        player?.addListener(
            object : Player.EventListener {
                override fun onLoadingChanged(isLoading: Boolean) {
                    // Only the first load of this story's video drives the bar and playback.
                    if (isVideoReady) return
                    if (isLoading) {
                        binding.storyProgressBar.show()
                        pauseProgress()
                        return
                    }
                    binding.storyDisplayImage.hide()
                    binding.storyProgressBar.hide()
                    // The current segment takes the video's duration, or 4000 ms if there is no
                    // player. isVideoReady is then set and onResume starts progress.
                    val progressBar = binding.storiesProgressView.getProgressBar(counter)
                    progressBar?.setDuration(player?.duration ?: 4000L)
                    isVideoReady = true
                    onResume()
                }

                // Hides the spinner. On the last story it mutes and moves to the next user, and
                // otherwise it skips to the next story.
                override fun onPlayerError(error: ExoPlaybackException) {
                    binding.storyProgressBar.hide()
                    if (counter == discoverableStory.stories.size - 1) {
                        player?.volume = 0f
                        pageViewOperator?.nextPageView()
                        return
                    }
                    binding.storiesProgressView.skip()
                }
            }
        )
    }

    /**
     * The icon and label show whether the story came from the gallery or was taken instantly.
     */
    private fun updateSourceLabel(story: UserStory) {
        if (story.isFromGallery) {
            binding.storySourceIcon.setImageResource(R.drawable.story_gallery_icon)
            binding.storySource.text = getString(R.string.gallery)
        } else {
            binding.storySourceIcon.setImageResource(R.drawable.story_instant_icon)
            binding.storySource.text = getString(R.string.instant)
        }
    }

    /**
     * With 0 likes, the button is pinned to the parent bottom and the count is made invisible but
     * keeps its space. Any other count unpins the button and shows the count. The icon follows
     * isLiked.
     */
    private fun updateLikeButton(story: UserStory) {
        val params = binding.storyLikeButton.layoutParams as RelativeLayout.LayoutParams
        binding.storyLikeButton.layoutParams = params
        binding.storyLikeCount.text = story.likeCount.toString()
        if (story.likeCount == 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1)
            binding.storyLikeCount.invisible()
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
            binding.storyLikeCount.show()
        }

        val likeDrawable =
            if (story.isLiked) R.drawable.story_like_passive else R.drawable.story_like_active
        binding.storyLikeButton.setImageResource(likeDrawable)
    }

    /**
     * Fades the overlay back in over 100 ms.
     */
    private fun showOverlay() {
        if (_binding == null) return
        binding.storyOverlay.animate().setDuration(100L).alpha(1f).start()
    }

    /**
     * Fades the overlay out over 200 ms, but only when it is fully visible.
     */
    private fun hideOverlay() {
        if (_binding == null) return
        if (binding.storyOverlay.alpha == 1f) {
            binding.storyOverlay.animate().setDuration(200L).alpha(0f).start()
        }
    }

    /**
     * Shows the chosen emoji raining across the screen and logs the quick reaction. After 500 ms
     * the rain fades out over 2000 ms, then stops and hides.
     */
    private fun setupReactionAnimation(reactionType: SendMessagePopupFragment.EmojiReaction) {
        binding.rainView.show()
        binding.rainView.setEmoji(
            ContextCompat.getDrawable(requireActivity(), reactionType.source)!!
        )
        viewModel.logQuickReaction()

        // Handler() with no arguments posts on the current thread's looper.
        Handler()
            .postDelayed(
                {
                    if (_binding == null) return@postDelayed
                    val alphaAnimator =
                        ObjectAnimator.ofFloat(binding.rainView, "alpha", 1f, 0f)
                    alphaAnimator.duration = 2000
                    alphaAnimator.addListener(
                        object : SimpleAnimatorListener() {
                            override fun onAnimationEnd(animation: Animator) {
                                if (_binding == null) return
                                if (binding.rainView.isVisible) {
                                    binding.rainView.stop()
                                    binding.rainView.hide()
                                }
                            }
                        }
                    )
                    alphaAnimator.start()
                },
                500,
            )
    }

    /**
     * Builds the message popup with the owner's nick and the current story as JSON. Opening the
     * popup pauses progress, and closing it resumes progress and hides the keyboard.
     */
    private fun showSendMessagePopup() {
        val bundle = Bundle()
        bundle.putString("userNick", nick)
        bundle.putString("story", getStoryJsonString())
        val sendMessagePopupFragment =
            SendMessagePopupFragment()
        sendMessagePopupFragment.arguments = bundle
        sendMessagePopupFragment.setOpenCloseListener(object : SendMessagePopupFragment.OnOpenCloseListener {
            override fun onClose() {
                isMessagePopupShowing = false
                hasStarted = true
                resumeProgress()
                if (sendMessagePopupFragment.activity != null) {
                    KeyboardUtils.hideSoftKeyboard(sendMessagePopupFragment.activity!!.currentFocus)
                }
            }

            override fun onOpen() {
                pauseProgress()
            }
        })
        sendMessagePopupFragment.setMessageSentListener(
            object : SendMessagePopupFragment.OnMessageSentListener {
                // The confirmation toast is delayed 500 ms and shown only if the popup is still
                // attached.
                override fun onMessageSent() {
                    Handler()
                        .postDelayed({
                            if (sendMessagePopupFragment.isAdded &&
                                sendMessagePopupFragment.activity != null
                            ) {
                                Toast.makeText(
                                    sendMessagePopupFragment.activity,
                                    R.string.message_sent,
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                        }, 500)
                }
            }
        )
        // Stored so onPause can dismiss it.
        messagePopupFragment = sendMessagePopupFragment
        val emojiReactionListener =
            object : SendMessagePopupFragment.OnQuickReactionListener {
                override fun onEmojiClicked(reactionType: SendMessagePopupFragment.EmojiReaction) {
                    setupReactionAnimation(reactionType)
                }
            }
        sendMessagePopupFragment.setQuickReactionListener(emojiReactionListener)
        // The popup is shown only while this fragment is added.
        if (isAdded) messagePopupFragment?.show(childFragmentManager, "SendMessagePopup")
    }

    /**
     * Only a click-opened popup sets isMessagePopupShowing and blocks onResume. A swipe-opened
     * popup leaves it clear.
     */
    private fun openSendMessagePopup(source: String) {
        if (source == "SWIPE") {
            showSendMessagePopup()
        } else {
            isMessagePopupShowing = true
            showSendMessagePopup()
        }
    }

    /**
     * onCreate and onStart both use this result as the starting counter.
     */
    private fun findStoryIndex(): Int {
        return findFirstUnseenStoryIndex(
            discoverableStory.stories,
            discoverableStory.nick
        )
    }

    /**
     * A successful result shows the follow button with its state, and an error hides it. Loading
     * leaves the button unchanged.
     */
    private fun observeFollowState() {
        viewModel.result.observe(
            viewLifecycleOwner
        ) { result ->
            when (
                result
            ) {
                is Result.Success -> {
                    binding.followButton.setIsFollowing(result.data)
                    binding.followButton.show()
                }

                is Result.Error -> {
                    binding.followButton.hide()
                }

                is Result.Loading -> {}
            }
        }
    }

    /**
     * Fills the survey layout from the story's survey JSON. If either side has an answer, server
     * or local, results are shown. Otherwise a viewer who is not the owner gets enabled buttons,
     * and the owner sees results with vote counts. Any exception, such as a missing key, hides the
     * layout.
     */
    private fun showSurvey(storyObj: JsonObject) {
        try {
            val surveyData = JSONObject(storyObj.toString())
            val context = context
            // Returns when the fragment is detached or the survey object is empty.
            if (context == null || surveyData.length() == 0) return
            val storyId = surveyData.getInt("story_id")
            binding.storySurveyLayout.root.show()
            binding.storyDisplayLikeTooltip.hide()
            val surveyQuestion: EditText = binding.storySurveyLayout.surveyQuestion
            val surveyLeftButton = binding.storySurveyLayout.surveyLeftButton
            val surveyRightButton = binding.storySurveyLayout.surveyRightButton
            val countView = binding.storySurveyLayout.surveyCountView
            countView.setVisibility(View.GONE)
            surveyQuestion.isEnabled = false
            val isAnswered = surveyData.getBoolean("is_answered")
            val alreadyAnswered: JSONObject? = SharedPrefUtils.getAlreadyAnsweredSurvey(storyId)
            // If the server reports no answer but a locally saved answer exists, the local counts
            // and data are used.
            if (isAnswered || alreadyAnswered != null) {
                var updatedSurveyData = surveyData
                var leftAnswer = 0
                var rightAnswer = 0
                if (isAnswered) {
                    leftAnswer = surveyData.getInt("answer1_count")
                    rightAnswer = surveyData.getInt("answer2_count")
                }

                // Locally stored answer counts take precedence
                if (alreadyAnswered != null) {
                    leftAnswer = alreadyAnswered.getInt("answer1_count")
                    rightAnswer = alreadyAnswered.getInt("answer2_count")
                    updatedSurveyData = alreadyAnswered
                }
                // SurveyUtil turns the two counts into the left side's percentage.
                val leftPercent = SurveyUtil.Companion.getSurveyLeftPercent(leftAnswer, rightAnswer).toFloat()
                SurveyUtil.Companion.displaySurveyResult(
                    requireContext(),
                    binding.storySurveyLayout.root, leftPercent, updatedSurveyData
                )
            } else {
                SurveyUtil.Companion.setInitialState(
                    requireContext(),
                    binding.storySurveyLayout.root,
                    surveyData
                )
                // Falls back to the anonymous credentials when the stored ones are null.
                var loggedInUserName: String? = SharedPrefUtils.getUserName()
                if (loggedInUserName == null) loggedInUserName = SharedPrefUtils.getAnonUserName()
                var loggedInPassword: String? = SharedPrefUtils.getPassword()
                if (loggedInPassword == null) loggedInPassword = SharedPrefUtils.getAnonPassword()
                // Voting is enabled only when the logged-in name differs from the story owner's
                // nick.
                if (nick != loggedInUserName) {
                    val finalLoggedInPassword = loggedInPassword
                    val finalLoggedInUserName = loggedInUserName
                    val touchListener =
                        View.OnTouchListener { v, event ->
                            if (event.action == MotionEvent.ACTION_UP) {
                                // On release, the right button maps to answer2 and any other view
                                // to answer1. The survey is marked answered locally before the
                                // request is sent. Returning true consumes every touch event on
                                // both buttons.
                                val answer: String
                                val answerOption: String
                                if (v === surveyRightButton) {
                                    answerOption = "right"
                                    answer = "answer2"
                                } else {
                                    answerOption = "left"
                                    answer = "answer1"
                                }
                                SurveyUtil.Companion.answerTheSurvey(
                                    binding.storySurveyLayout.root,
                                    surveyData,
                                    answerOption,
                                )

                                // Send the answer to the back-end API
                                if (finalLoggedInUserName != null && finalLoggedInPassword != null) {
                                    apiService.replyToStory(
                                        storyId.toString(),
                                        answer
                                    )
                                        .enqueue(SurveyAnswerCallback())
                                }
                            }
                            // Every event is reported as handled.
                            true
                        }
                    surveyLeftButton.setOnTouchListener(touchListener)
                    surveyRightButton.setOnTouchListener(touchListener)
                    surveyLeftButton.isEnabled = true
                    surveyRightButton.isEnabled = true
                } else {
                    // Show the survey results
                    val leftCount: Int = surveyData.getInt("answer1_count")
                    val rightCount: Int = surveyData.getInt("answer2_count")
                    val leftRatio = SurveyUtil.Companion.getSurveyLeftPercent(leftCount, rightCount).toFloat()
                    SurveyUtil.Companion.displaySurveyResult(
                        requireContext(),
                        binding.storySurveyLayout.root, leftRatio, surveyData
                    )

                    // The owner of the story can't vote
                    surveyLeftButton.setOnTouchListener(null)
                    surveyRightButton.setOnTouchListener(null)
                    surveyLeftButton.isEnabled = false
                    surveyRightButton.isEnabled = false

                    // Change the number of votes for each side
                    val leftAnswerCountView = binding.storySurveyLayout.leftAnswerCount
                    val rightAnswerCountView = binding.storySurveyLayout.rightAnswerCount
                    leftAnswerCountView.setVisibility(View.GONE)
                    // A count of 1 uses single_vote, a count of 3 uses multiple_vote with "3", and
                    // 0 keeps the label hidden. countView appears when either side is non-zero.
                    if (leftCount != 0) {
                        if (leftCount == 1) {
                            leftAnswerCountView.text = getString(R.string.single_vote, leftCount.toString())
                        } else {
                            leftAnswerCountView.text = getString(R.string.multiple_vote, leftCount.toString())
                        }
                        leftAnswerCountView.setVisibility(View.VISIBLE)
                        countView.setVisibility(View.VISIBLE)
                    }
                    rightAnswerCountView.setVisibility(View.GONE)
                    if (rightCount != 0) {
                        if (rightCount == 1) {
                            rightAnswerCountView.text =
                                getString(R.string.single_vote, rightCount.toString())
                        } else {
                            rightAnswerCountView.text =
                                getString(R.string.multiple_vote, rightCount.toString())
                        }
                        rightAnswerCountView.setVisibility(View.VISIBLE)
                        countView.setVisibility(View.VISIBLE)
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception from the survey data hides the whole layout and only logs the error.
            binding.storySurveyLayout.root.hide()
            Timber.d(e)
        }
    }

    /**
     * The host activity is cast to StoryDisplayActivity, so another host throws here. The like is
     * recorded there and in the view model, the heart animation plays, then the count is updated.
     */
    private fun likeStory(story: UserStory) {
        (activity as StoryDisplayActivity).addLikedStory(story.storyDate, story.storyId)
        viewModel.likeStory(story)
        binding.storyLikeButton.setImageResource(R.drawable.story_like_passive)
        binding.likeAnimation.addAnimatorListener(
            object : SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    if (!isAdded || _binding == null) return
                    binding.likeAnimation.hide()
                }
            }
        )
        binding.likeAnimation.show()
        binding.likeAnimation.playAnimation()
        incrementLikes(story)
    }

    /**
     * Reverses likeStory without an animation: it removes the like from the host and the view
     * model, swaps the icon and lowers the count.
     */
    private fun unlikeStory(story: UserStory) {
        (activity as StoryDisplayActivity).removeLikedStory(story.storyId)
        viewModel.unlikeStory(story)
        binding.storyLikeButton.setImageResource(R.drawable.story_like_active)
        decrementLikes(story)
    }

    /**
     * Mutates the story in place and copies it back into the list through replaceStory.
     */
    private fun incrementLikes(story: UserStory) {
        story.isLiked = true
        // Going from 0 to 1 like animates the button's bottom margin up to the count's height over
        // 300 ms, making room for the count.
        if (story.likeCount == 0) {
            val valueAnimator =
                ValueAnimator.ofInt(0, binding.storyLikeCount.height)
            valueAnimator.duration = 300
            valueAnimator.addUpdateListener { animation: ValueAnimator ->
                if(!isAdded) return@addUpdateListener

                val params =
                    binding.storyLikeButton.layoutParams as? ViewGroup.MarginLayoutParams
                params?.setMargins(0, 0, 0, animation.animatedValue as Int)
                binding.storyLikeButton.layoutParams = params
            }
            valueAnimator.start()
            binding.storyLikeCount.show()
        }
        // For example, a count of 4 becomes 5, and the label shows "5".
        story.likeCount = story.likeCount + 1
        binding.storyLikeCount.text = story.likeCount.toString()
        replaceStory(story)
    }

    /**
     * Going from 1 to 0 likes animates the bottom margin back down to 0 and hides the count.
     */
    private fun decrementLikes(story: UserStory) {
        story.isLiked = false
        if (story.likeCount == 1) {
            val valueAnimator = ValueAnimator.ofInt(binding.storyLikeCount.height, 0)
            valueAnimator.duration = 300
            valueAnimator.addUpdateListener { animation: ValueAnimator ->
                if(!isAdded) return@addUpdateListener

                val params =
                    binding.storyLikeButton.layoutParams as? ViewGroup.MarginLayoutParams
                params?.setMargins(0, 0, 0, animation.animatedValue as Int)
                binding.storyLikeButton.layoutParams = params
            }
            valueAnimator.start()
            binding.storyLikeCount.hide()
        }
        // For example, a count of 5 becomes 4. The method itself does not stop the count from
        // going below 0.
        story.likeCount = story.likeCount - 1
        binding.storyLikeCount.text = story.likeCount.toString()
        replaceStory(story)
    }

    /**
     * Writes the updated story over every entry with the same storyId, so stepping back and forth
     * shows the new like state.
     */
    private fun replaceStory(story: UserStory) {
        val storyCount = discoverableStory.stories.size
        for (i in 0 until storyCount) {
            if (story.storyId == discoverableStory.stories[i].storyId) {
                discoverableStory.stories[i] = story
            }
        }
    }

    /**
     * Builds the options menu, the profile shortcut and the follow button. Opening the menu pauses
     * progress behind the pause overlay.
     */
    private fun setupMenuAndProfile() {
        val menu = PopupMenu(activity, binding.storyDisplayOptionsMenu)
        menu.menuInflater.inflate(R.menu.popup_menu_story, menu.menu)
        // Any item click sets isMenuShowing, so the dismiss that follows leaves progress paused.
        // The ban item returns true without doing anything else.
        menu.setOnMenuItemClickListener { item: MenuItem ->
            isMenuShowing = true
            when (item.itemId) {
                R.id.popup_menu_ban -> true
                R.id.popup_menu_report -> {
                    val storyId = currentStory.storyId
                    val reportOptionsDialogFragment =
                        ReportOptionsDialogFragment2().apply {
                            arguments =
                                Bundle().apply {
                                    putLong("extra_story_id", storyId)
                                    putString("extra_nick", nick)
                                }
                        }
                    // The report dialog is tagged with the story id.
                    reportOptionsDialogFragment.show(childFragmentManager, storyId.toString())
                    true
                }
                else -> false
            }
        }
        // Without an item click, closing the menu resumes progress. The pause overlay is hidden
        // either way.
        menu.setOnDismissListener {
            if (!isMenuShowing) {
                resumeProgress()
            }
            if (_binding != null) {
                binding.storyDisplayPauseOverlay.hide()
            }
        }
        popupMenu = menu

        // Provide a profile screen option
        binding.storyDisplayProfile.setOnClickListener {
            // Saves the current index with the owner's nick, so profileClosed can return to the
            // same story.
            SharedPrefUtils.setLastStoryIndex(counter.toString(), nick)
            activity?.let {
                val intent =
                    Intent(it, ProfileActivity::class.java).apply {
                        putExtra("username", discoverableStory.nick)
                        putExtra(
                            "extra_profile_picture_url",
                            discoverableStory.images!!.hiRes,
                        )
                        putExtra("extra_open_source", "story")
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    }
                // Both flags are set before launching. isProfileOpen blocks onResume until
                // profileClosed runs, and isPendingRefresh re-checks the follow state afterwards.
                isPendingRefresh = true
                isProfileOpen = true
                profileLauncher.launch(intent)
            }
        }
        binding.followButton.setUsername(nick)
        binding.followButton.initialize()
        binding.storyDisplayOptionsMenu.setOnClickListener {
            binding.storyDisplayPauseOverlay.show()
            pauseProgress()
            popupMenu.show()
        }
    }

    /**
     * Fills in the header with the profile picture, nick and elapsed time. It returns when counter
     * is out of range.
     */
    private fun bindStoryHeader() {
        if (discoverableStory.stories.size <= counter) return

        // Profile picture
        ImageUtils.setImageURL(binding.storyDisplayProfilePicture, discoverableStory.images!!.lowRes)

        // Set the nick name
        val nick: String = discoverableStory.nick
        binding.storyDisplayNick.text = nick

        // Show the elapsed time
        val elapsedTime: Long = currentStory.elapsedTime
        // The elapsed value is divided by 60 with integer division. For example, 150 becomes 2.
        binding.storyDisplayTime.text = Utils.getElapsedTime(context, elapsedTime / 60)
    }

    /**
     * Describes the current story for the message popup. File names are the part of each URL after
     * the last slash, or the whole string when there is no slash.
     */
    private fun getStoryJsonString(): String =
        run {
            val story = currentStory
            JSONObject().apply {
                put("source", story.source)
                put("story_date", story.storyDate)
                put("media_name", story.url.substringAfterLast("/"))
                put("thumb_name", story.thumbUrl.substringAfterLast("/"))
                put("type", story.type)
            }.toString()
        }

    /**
     * Profile closed. Restores the story index saved before the profile was opened.
     */
    private fun profileClosed() {
        // Restore index for last viewed story
        try {
            // Expects JSON holding "index" as a string and "nick". A saved index of "2" with 3
            // stories restores counter 2. With 2 stories, or a different nick, counter stays as it
            // is.
            val lastIndexJson = SharedPrefUtils.getLastStoryIndex()

            if (lastIndexJson != null) {
                val lastIndexObj = JSONObject(lastIndexJson)
                // A malformed entry throws here, and the empty catch ignores it.
                val lastIndex = Integer.parseInt(lastIndexObj["index"] as String)
                val lastIndexNick = lastIndexObj["nick"]

                if (lastIndexNick == nick && discoverableStory.stories.size > lastIndex)
                    counter = lastIndex
            }
        } catch (e: Exception) {
        }

        // After restoring the last story index, permanently remove it.
        SharedPrefUtils.removeLastStoryIndex()
        // The saved index is removed whether or not it was applied. Marking the fragment ready and
        // the profile closed lets the onResume that follows start playback.
        isReadyToShow = true
        isProfileOpen = false
    }

    /**
     * The callback of the API that passes on the answer for the story's survey
     */
    private class SurveyAnswerCallback : Callback<JSONObject> {

        /**
         * Retrofit calls this for any HTTP response, error codes included, so the analytics event
         * is logged for every answer that gets a response.
         */
        override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
            AnalyticsUtils.logEvent("Story Question Answer")
            Timber.d(response.toString())
        }

        /**
         * Network or conversion failures are only logged.
         */
        override fun onFailure(call: Call<JSONObject>, t: Throwable) {
            Timber.d(t.toString())
        }
    }

    companion object {
        /**
         * The argument keys here must match the ones the lazy properties read.
         */
        fun newInstance(position: Int, discoverableStory: DiscoverableStory, storyDisplayOrigin: String): StoryDisplayFragment {
            val fragment = StoryDisplayFragment()
            val args = Bundle()
            args.putInt("extra_position", position)
            args.putParcelable("extra_discoverable_story", discoverableStory)
            args.putString("extra_story_display_origin", storyDisplayOrigin)
            fragment.arguments = args
            return fragment
        }
    }
}
