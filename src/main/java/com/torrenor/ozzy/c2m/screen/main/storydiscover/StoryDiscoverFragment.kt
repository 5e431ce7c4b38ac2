/*
 * Shows a three-column grid of discoverable stories from StoryDiscoverViewModel, under a sticky
 * header that previews the signed-in user's own story and holds the story filter. Two LiveData
 * streams drive the screen: own-story results set the my-story header and listReady, and discover
 * results fill the adapter and set listVisible; the grid appears only once both flags are true.
 * Local broadcasts, registered in onResume and removed in onPause, let other screens scroll the
 * grid, drop blocked users, toggle the moderator shake detector, and reapply or reset the filter.
 * Camera results return through onActivityResult, which starts an ffmpeg service for videos or
 * compresses and uploads photos while the header shows progress. The binding is inflated once and
 * kept in rootBinding across view recreations, while _binding is cleared in onDestroyView.
 */
package com.torrenor.ozzy.c2m.screen.main.storydiscover

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torrenor.ozzy.c2m.C2MApplication
import com.torrenor.ozzy.c2m.C2MHelper
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.ShakeDetector
import com.torrenor.ozzy.c2m.data.Referrers
import com.torrenor.ozzy.c2m.data.StoryDisplayOrigin
import com.torrenor.ozzy.c2m.data.storydiscover.DiscoverableStory
import com.torrenor.ozzy.c2m.data.storydiscover.UserImage
import com.torrenor.ozzy.c2m.data.storydiscover.UserStory
import com.torrenor.ozzy.c2m.data.storypromote.PromotedStory
import com.torrenor.ozzy.c2m.data.storypromote.StoryPromotePackage
import com.torrenor.ozzy.c2m.screen.OverrideCountryPopupFragment
import com.torrenor.ozzy.c2m.screen.filter.FilterNewDialogFragment
import com.torrenor.ozzy.c2m.screen.main.BottomNavFragment
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity
import com.torrenor.ozzy.c2m.screen.mystory.MyStoryActivity
import com.torrenor.ozzy.c2m.screen.newcamera.NewCameraActivity
import com.torrenor.ozzy.c2m.screen.story.ReportOptionsDialogFragment
import com.torrenor.ozzy.c2m.screen.story.ReportOptionsDialogFragment2
import com.torrenor.ozzy.c2m.screen.story.display.StoryDisplayActivity
import com.torrenor.ozzy.c2m.screen.story.service.StoryUploadService
import com.torrenor.ozzy.c2m.service.Result
import com.torrenor.ozzy.c2m.util.AnalyticsUtils
import com.torrenor.ozzy.c2m.util.DBUtils
import com.torrenor.ozzy.c2m.util.EndlessScrollListener
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils
import com.torrenor.ozzy.c2m.util.ImageUtils
import com.torrenor.ozzy.c2m.util.MediaFileUtils
import com.torrenor.ozzy.c2m.util.MediaSendUtils
import com.torrenor.ozzy.c2m.util.PermissionsUtil
import com.torrenor.ozzy.c2m.util.ScalingUtilities
import com.torrenor.ozzy.c2m.util.ServerUtils
import com.torrenor.ozzy.c2m.util.SharedPrefUtils
import com.torrenor.ozzy.c2m.util.StoryPromoteUtils
import com.torrenor.ozzy.c2m.util.UserBanUtils
import com.torrenor.ozzy.c2m.util.UserUtils
import com.torrenor.ozzy.c2m.util.Utils
import com.torrenor.ozzy.c2m.util.component.SetVideoFfmpegService
import com.torrenor.ozzy.c2m.util.extensions.hide
import com.torrenor.ozzy.c2m.util.extensions.isMultiple
import com.torrenor.ozzy.c2m.util.extensions.show
import com.torrenor.ozzy.c2m.util.extensions.updateRefresh
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.StoryDiscoverBinding
import java.io.File
import org.json.JSONException
import org.json.JSONObject
import app.ratedialog.RateUsDialogFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.livestream.LiveStreamManager
import timber.log.Timber

/**
 * Hilt injection is enabled for this fragment, so its ViewModel and injected members can be
 * supplied when it is attached.
 */
@AndroidEntryPoint
class StoryDiscoverFragment : BaseStoryDiscoverFragment(), BottomNavFragment {

    /**
     * Scoped to this fragment by viewModels(); its lastPage and isLoading flags also answer the
     * endless scroll listener's questions.
     */
    private val viewModel: StoryDiscoverViewModel by viewModels()

    /**
     * Both are read from shared preferences on each access.
     */
    private val userName: String? get() = SharedPrefUtils.getUserName()
    private val password: String? get() = SharedPrefUtils.getPassword()

    /**
     * True while a saved story filter exists, and changed only through setFilterActive. It decides
     * which part of the header follows scrolling: with a filter only the my-story row moves,
     * otherwise the whole header block moves. loadStories, onResume and
     * checkPermissionsThenOpenCamera treat the user as signed in only when both userName and
     * password are non-null.
     */
    private var filterActive = false
    /**
     * Set when a story is opened from the grid; the next onResume consumes it and may show the
     * rate dialog.
     */
    private var ratePopupPending = false

    /**
     * Resolved on first use, which must come after attachment because requireActivity throws
     * before it; used as list top padding and spinner offset while the my-story row is shown.
     */
    private val headerHeight by lazy { requireActivity().resources.getDimension(R.dimen.story_discover_header_height).toInt() }
    /**
     * Padding and spinner offset used when only the filter row is shown above the grid.
     */
    private val filterHeaderHeight by lazy { requireActivity().resources.getDimension(R.dimen.story_discover_filter_header_height).toInt() }

    /**
     * Null between onDestroyView and the next onCreateView; the binding getter throws then, so
     * code that can run late checks _binding or isAdded first.
     */
    private var _binding: StoryDiscoverBinding? = null
    private val binding: StoryDiscoverBinding get() = _binding!!

    /**
     * Set when onCreateView inflates a new binding and cleared by onViewCreated after its single
     * setupView pass, so a reused view tree is not set up twice.
     */
    private var bindingInitialized = false
    /**
     * Set when discover results or a discover error arrive; nothing here sets it back to false.
     */
    private var listVisible = false
    /**
     * Set when own-story results arrive, or at once for signed-out users who have no own stories
     * to wait for.
     */
    private var listReady = false
    /**
     * Cleared when a story is opened, so the next onResume skips reloading own stories once and
     * then sets it back to true.
     */
    private var refreshOnResume = true
    /**
     * Set from outside through setPendingCameraOpen and consumed by the next onResume.
     */
    private var pendingCameraOpen = false
    /**
     * Image handed in from outside; its presence selects gallery mode, and openCamera turns it
     * into a file path and clears it so it is used only once.
     */
    private var pendingImageUri: Uri? = null
    // The file of the story being processed or uploaded; the header previews it until the story is up.
    private var uploadingStoryPath: String? = null

    /**
     * Created in setupStoriesList; loadMore and onResume check isInitialized before reading it.
     */
    private lateinit var storyAdapter: StoryDiscoverAdapter
    /**
     * shakeDetector, sensorManager and accelerometer are set together by registerShakeDetector and
     * cleared together on unregister or on failure; shakeListening guards against registering
     * twice.
     */
    private var shakeDetector: ShakeDetector? = null
    /**
     * Kept after onDestroyView, so onCreateView hands back the same view tree when the view is
     * recreated.
     */
    private var rootBinding: StoryDiscoverBinding? = null
    private var shakeListening = false
    /**
     * Latest own stories from the ViewModel; an empty list hides the my-story row, and the first
     * entry supplies its preview and age.
     */
    private var userStories: List<UserStory> = ArrayList()
    private var sensorManager: SensorManager? = null
    private var accelerometer: Sensor? = null
    /**
     * Read once in onCreate, falling back to an empty list when the feature flag holds no value.
     */
    private var storyPromotePackages: List<StoryPromotePackage>? = null

    /**
     * Actions are matched by exact string and any other action is ignored. Since registration
     * lasts only from onResume to onPause, broadcasts sent while the fragment is paused are not
     * handled here.
     */
    private val actionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A watched-story broadcast scrolls the grid to the index the viewer reports, or to 0
            // when that extra is missing.
            when (intent.action) {
                "action_story_watched" -> scrollListToPosition(
                    intent.getIntExtra("story_list_index", 0)
                )
                "user_report_and_block" -> intent.getStringExtra("extra_user_remove_from_list")?.let {
                    // Removes the blocked user's entry from the grid without a reload; a missing
                    // nick extra does nothing.
                    storyAdapter.removeStoryByNick(it)
                }
                "initialize_shake_detector" -> if (C2MHelper.isModerator) {
                    // Checks the moderator status again on each signal, so the detector follows
                    // changes made while the screen is shown.
                    registerShakeDetector()
                } else {
                    unregisterShakeDetector()
                }
                "reset_filter_signal" -> {
                    // The saved filter is cleared first, so both the reload and updateFilterHeader
                    // see the unfiltered state.
                    SharedPrefUtils.removeStoryFilter()
                    viewModel.loadStories(true)
                    updateFilterHeader()
                }
                "apply_story_filter_signal" -> {
                    // updateFilterHeader reads the filter from shared preferences, so this branch
                    // relies on it having been saved before the signal was sent.
                    viewModel.loadStories(true)
                    scrollToTop()
                    updateFilterHeader()
                }
                "action_update_story_headers" -> {
                    viewModel.showPromoteEndedStories()
                    scrollToTop()
                    updateFilterHeader()
                }
                "ACTION_STORY_UPLOADED_SIGNAL" -> viewModel.loadMyStories()
            }
        }
    }

    /**
     * Shows the my-story row and fills it either with the local file being uploaded or with the
     * newest own story. With isUploading false, userStories must be non-empty, because first()
     * throws on an empty list. Age is measured in whole minutes: a story dated 1000 seconds ago
     * gives 1000 / 60 = 16.
     */
    private fun updateMyStoryHeader(isUploading: Boolean) {
        // Upload and processing paths can call this when no view exists; there is nothing to
        // update then.
        if (_binding == null) return

        // The spinner runs while any ffmpeg job is still queued in the service or an upload has
        // just been started.
        binding.myStoryFilterHeader.myStoryProgress.isIndeterminate =
            SetVideoFfmpegService.pendingStoryIds.isNotEmpty() || isUploading

        // The spinner offset and the grid's top padding move together, so the first row of the
        // grid starts below the full header.
        setRefreshOffset(headerHeight)
        binding.storiesList.setPadding(
            binding.storiesList.paddingLeft,
            headerHeight,
            binding.storiesList.paddingRight,
            binding.storiesList.paddingBottom
        )
        binding.myStoryFilterHeader.myStoryHeader.show()
        loadProfileFrame()
        animateFilterHeaderIn()

        val storyAge: Long

        // With an upload under way and no story online yet, the preview is the local file;
        // otherwise the server thumbnail of the first stored story is shown.
        if (isUploading && userStories.isEmpty()) {
            ImageUtils.setImageFile(
                binding.myStoryFilterHeader.myStoryPreview,
                uploadingStoryPath ?: "",
                ImageUtils.myStoryResizeOptions()
            )
            storyAge = 0
        } else {
            val story = userStories.first()
            ImageUtils.setImageURL(
                binding.myStoryFilterHeader.myStoryPreview,
                story.thumbUrl,
                ImageUtils.squareResizeOptions()
            )
            // Seconds since the story date, divided by 60 with integer division to give the
            // minutes passed to getElapsedTime.
            storyAge = (System.currentTimeMillis() / 1000 - story.storyDate) / 60
        }

        binding.myStoryFilterHeader.myStoryTime.text =
            Utils.getElapsedTime(context, storyAge)
        // Taps are ignored while an upload is running or before any own story exists, so the
        // viewer never opens with an empty list.
        binding.myStoryFilterHeader.myStoryHeader.setOnClickListener {
            if (userStories.isNotEmpty() && !isUploading) {
                openMyStory()
            }
        }
        // The promote and edit buttons open the same screen with the same source value.
        binding.myStoryFilterHeader.myStoryPromoteButton.setOnClickListener {
            if (userStories.isNotEmpty()) {
                openStoryPromote("stories_detail")
            }
        }

        binding.myStoryFilterHeader.myStoryEditButton.setOnClickListener {
            if (userStories.isNotEmpty()) {
                openStoryPromote("stories_detail")
            }
        }
    }

    /**
     * Wires the add-story button and, for users who postponed registration, hides the filter row
     * entirely so no filter can be set.
     */
    private fun initFilterHeaderClicks() {
        binding.addStoryMenuItem.setOnClickListener {
            checkPermissionsThenOpenCamera()
        }

        if (SharedPrefUtils.getPostponeRegister()) {
            binding.myStoryFilterHeader.storyFilterLayout.hide()
        } else {
            binding.myStoryFilterHeader.storyFilterLayout.show()
            binding.myStoryFilterHeader.storyFilterLayout.setOnClickListener {
                showFilterDialog()
            }
            // Reset clears the saved filter and reloads; the header returns to its unfiltered look
            // when the discover observer calls updateFilterHeader.
            binding.myStoryFilterHeader.filterResetImageView.setOnClickListener {
                SharedPrefUtils.removeStoryFilter()
                viewModel.loadStories(true)
            }
        }
    }

    /**
     * With a filter active only the my-story row is brought back; otherwise the whole header
     * slides back to offset 0 over 200 ms, undoing any scroll offset.
     */
    private fun animateFilterHeaderIn() {
        if (filterActive) {
            showMyStoryHeader()
        } else {
            binding.myStoryFilterHeader.root.animate()
                .translationY(0f)
                .setInterpolator(LinearInterpolator())
                .setDuration(200)
                .start()
        }
    }

    /**
     * Expects a JSON object; a malformed string makes the JSONObject constructor throw
     * JSONException, and a missing filter_text key gives an empty label.
     */
    private fun parseFilterText(filterJson: String): String {
        val json = JSONObject(filterJson)
        return json.optString("filter_text", "")
    }

    /**
     * A non-empty saved filter switches the header to its filtered look, shows the filter text
     * with a reset icon and pins the header at offset 0 so the filter stays visible. An empty or
     * missing filter restores the default label and icons.
     */
    private fun updateFilterHeader() {
        val filter = SharedPrefUtils.getStoryFilter()

        if (!isAdded) return

        if (!filter.isNullOrEmpty()) {
            setFilterActive(true)
            binding.myStoryFilterHeader.filterImageView.hide()
            binding.myStoryFilterHeader.filterOpenImageView.hide()
            binding.myStoryFilterHeader.filterResetImageView.show()
            binding.myStoryFilterHeader.filterTextView.text = parseFilterText(filter)
            moveFilterHeader(0f)
        } else {
            setFilterActive(false)
            binding.myStoryFilterHeader.filterImageView.show()
            binding.myStoryFilterHeader.filterOpenImageView.show()
            binding.myStoryFilterHeader.filterResetImageView.hide()
            binding.myStoryFilterHeader.filterTextView.setText(R.string.filter)
        }
    }

    /**
     * Animates the row to its resting place at full opacity over 100 ms; with no own stories it
     * stays as it is.
     */
    private fun showMyStoryHeader() {
        if (userStories.isNotEmpty()) {
            binding.myStoryFilterHeader.myStoryHeader.animate()
                .translationY(0f)
                .alpha(1f)
                .setInterpolator(LinearInterpolator())
                .setDuration(100)
                .start()
        }
    }

    /**
     * Collapses the header to the filter row only, moving both the spinner and the grid padding up
     * to match.
     */
    private fun hideMyStoryHeader() {
        setRefreshOffset(filterHeaderHeight)

        binding.storiesList.setPadding(
            binding.storiesList.paddingLeft,
            filterHeaderHeight,
            binding.storiesList.paddingRight,
            binding.storiesList.paddingBottom
        )

        binding.myStoryFilterHeader.myStoryHeader.hide()
    }

    /**
     * Only the change from active to inactive brings back the my-story row, which
     * moveMyStoryHeader may have moved away while the filter was active.
     */
    private fun setFilterActive(value: Boolean) {
        if (filterActive && !value) {
            showMyStoryHeader()
        }
        filterActive = value
    }

    /**
     * Both the own-story result and the discover result must have arrived before the grid is
     * shown.
     */
    private fun updateStoriesListVisibility() {
        if (listReady && listVisible) binding.storiesList.show()
    }

    /**
     * Uses cached user info when present and otherwise fetches it and caches it. The literal
     * string "null" means no frame, which hides the frame image but keeps its space. Network
     * failures are ignored, and any exception while handling the response, including a missing
     * body, is swallowed, leaving the frame unchanged.
     */
    private fun loadProfileFrame() {
        val userInfoJSON = SharedPrefUtils.getUserInfo(SharedPrefUtils.getUserName())

        if (userInfoJSON == null) {
            apiService.fetchUserProfileFrame(SharedPrefUtils.getUserName())
                .enqueue(object : Callback<JSONObject> {
                    override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
                        try {
                            val json = response.body()!!
                            // Only a response whose status is OK is cached and shown.
                            if ("OK" == json.getString("status")) {
                                SharedPrefUtils.setUserInfo(
                                    SharedPrefUtils.getUserName(),
                                    json.getString("profile_frame"),
                                    json.getJSONArray("stories"),
                                    json.getInt("idle")
                                )

                                if ("null" != json.getString("profile_frame")) {
                                    ImageUtils.setImageURL(
                                        binding.myStoryFilterHeader.profileFramePic,
                                        json.getString("profile_frame")
                                    )
                                    binding.myStoryFilterHeader.profileFramePic.visibility = View.VISIBLE
                                } else {
                                    binding.myStoryFilterHeader.profileFramePic.visibility = View.INVISIBLE
                                }
                            }
                        } catch (_: Exception) {
                        }
                    }
                    override fun onFailure(call: Call<JSONObject>, t: Throwable) {
                    }
                })
        } else {
            if ("null" != userInfoJSON.getString("frame_url")) {
                ImageUtils.setImageURL(
                    binding.myStoryFilterHeader.profileFramePic,
                    userInfoJSON.getString("frame_url")
                )
                binding.myStoryFilterHeader.profileFramePic.visibility = View.VISIBLE
            } else {
                binding.myStoryFilterHeader.profileFramePic.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Users who postponed registration get no top padding because no header space is reserved;
     * otherwise, with no own stories, the header starts collapsed to the filter row. The adapter
     * is created here, before observeViewModel runs from onActivityCreated, so the discover
     * observer always finds it.
     */
    private fun setupView() {
        if (SharedPrefUtils.getPostponeRegister()) {
            binding.storiesList.setPadding(
                binding.storiesList.paddingLeft,
                0,
                binding.storiesList.paddingRight,
                binding.storiesList.paddingBottom
            )
        } else if (userStories.isEmpty()) {
            hideMyStoryHeader()
        }

        initFilterHeaderClicks()

        setupSwipeRefresh()

        setupStoriesList()

        binding.storyDiscoverEmptyViewAddStory.setOnClickListener {
            checkPermissionsThenOpenCamera()
        }
    }

    /**
     * Wraps the stored own stories in a DiscoverableStory under the user's own nick, using the
     * profile photo URL for both image fields, and opens the viewer in my-story mode.
     */
    private fun openMyStory() {
        val nick = SharedPrefUtils.getUserName()
        val story = DiscoverableStory(
            nick,
            false,
            UserImage(UserUtils.getProfilePhotoUrl(nick), UserUtils.getProfilePhotoUrl(nick)),
            userStories as ArrayList<UserStory>
        )

        startActivity(
            StoryDisplayActivity.createIntent(
                requireActivity(),
                StoryDisplayOrigin.MY_STORY.type,
                story
            )
        )
    }

    // Keeps the refresh spinner just below the sticky header
    private fun setRefreshOffset(offset: Int) {
        // An offset of 300 px places the spinner's start at 200 px and its end at 400 px.
        binding.swipeRefresh.setProgressViewOffset(false, offset - 100, offset + 100)
    }

    private fun setupSwipeRefresh() {
        binding.swipeRefresh.setOnRefreshListener {
            loadStories()
        }
    }

    /**
     * Pull-to-refresh and the no-connection retry both arrive here. Signed-out users have no own
     * stories, so listReady is set directly instead of waiting for userStoriesLiveData.
     */
    private fun loadStories() {
        if (userName != null && password != null) {
            viewModel.loadMyStories()
        } else {
            listReady = true
        }
        viewModel.refresh()
    }

    /**
     * Signed-out users are sent to the profile tab instead. When permissions are still missing,
     * the check returns false and the flow resumes in onRequestPermissionsResult, which calls
     * showCameraChoice for this request code once everything is granted.
     */
    private fun checkPermissionsThenOpenCamera(hasPendingImage: Boolean = false) {
        if (userName == null || password == null) {
            returnToMainNavigation()
            return
        }

        if (checkAndRequestPermissions(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA
                ),
                PermissionsUtil.P_OPEN_CAMERA_REQUEST_CODE
            )
        ) {
            showCameraChoice(hasPendingImage)
        }
    }

    /**
     * Returns silently when the fragment is detached or the device reports no camera. The result
     * comes back to onActivityResult under the same request code as the permission request.
     */
    private fun openCamera(isGallery: Boolean) {
        // check if fragment attached to activity and camera available in the device
        val activity = activity ?: return
        val hasCamera =
            activity.application?.packageManager?.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

        if (!hasCamera!!) {
            return
        }

        val imagePath = pendingImageUri?.let { Utils.getRealPathFromURI(activity, it) }
        pendingImageUri = null

        val intent = NewCameraActivity.newIntent(requireActivity(), NewCameraActivity.Reason.Story, isGallery, imagePath)
        startActivityForResult(intent, PermissionsUtil.P_OPEN_CAMERA_REQUEST_CODE)
    }

    /**
     * While any live stream exists, the stop dialog receives openCamera as its action and calls it
     * with a Boolean of its own, so hasPendingImage is not passed on in that path.
     */
    private fun showCameraChoice(hasPendingImage: Boolean) {
        if (LiveStreamManager.instance.hasAnyStream()) {
            LiveStreamManager.instance.createStopDialogWithAction(requireContext(), ::openCamera)
        } else {
            openCamera(hasPendingImage)
        }
    }

    /**
     * Called when the user has no credentials yet.
     */
    private fun returnToMainNavigation() {
        // Only a C2MMainActivity host can switch tabs; under any other host nothing happens.
        if (activity is C2MMainActivity) {
            (activity as C2MMainActivity).selectProfileTab()
        }
    }

    /**
     * Guarded by isAdded, because parentFragmentManager throws when the fragment is detached.
     */
    private fun showFilterDialog() {
        if (isAdded) {
            val filterFragment = FilterNewDialogFragment.newInstance(1)
            filterFragment.show(parentFragmentManager, "filterFragment")
        }
    }

    /**
     * The source is saved to preferences before the screen starts. A packageId above 0 adds the
     * restart extra, so the default of -1 leaves it out; onRestartButtonClicked passes the ended
     * promotion's storyId here.
     */
    private fun openStoryPromote(source: String, packageId: Int = -1) {
        SharedPrefUtils.setStoryPromoteSource(source)
        val intent = Intent(activity, MyStoryActivity::class.java)
        if (packageId > 0) intent.putExtra("extra_story_promote_restart_id", packageId)
        startActivity(intent)
    }

    /**
     * Called from outside; the flag is consumed by the next onResume.
     */
    fun setPendingCameraOpen(value: Boolean) {
        pendingCameraOpen = value
    }

    /**
     * Called from outside; the URI is consumed by openCamera.
     */
    fun setPendingImageUri(imageUri: Uri) {
        pendingImageUri = imageUri
    }

    /**
     * Starts the ffmpeg service with the command and all upload metadata, then shows a processing
     * toast and switches the header to the photo preview with the spinner running. Nothing happens
     * when the fragment is detached.
     */
    private fun startFfmpegService(commands: Array<String>, videoHashCode: String?, originalVideoPah: String?, resultPath: String, videoPath: String, photoPath: String, source: String, hasEditing: Boolean, hasGif: Boolean, hasSong: Boolean, underlayPath: String, gifList: String, userTextInputs: String) {
        val activity = activity ?: return
        activity.startService(
            SetVideoFfmpegService.newIntent(
                activity,
                commands,
                videoHashCode,
                originalVideoPah,
                resultPath,
                videoPath,
                photoPath,
                source,
                hasEditing,
                hasGif,
                hasSong,
                underlayPath,
                gifList,
                userTextInputs
            )
        )
        Toast.makeText(activity, R.string.processing, Toast.LENGTH_SHORT).show()
        uploadingStoryPath = photoPath
        updateMyStoryHeader(true)
    }

    /**
     * Only photos replace the local preview path; a video keeps the one set by startFfmpegService.
     * A type that is neither photo nor video still updates the header but starts no service.
     */
    private fun uploadStory(filePath: String, type: String, source: String, hasEditing: Boolean, hasGif: Boolean, hasSong: Boolean, userTextInputs: String?) {
        if (isAdded) {
            if (type == StoryUploadService.StoryType.PHOTO.type) uploadingStoryPath = filePath
            updateMyStoryHeader(true)
            if (type == StoryUploadService.StoryType.PHOTO.type) {
                requireActivity().startService(
                    StoryUploadService.createPhotoIntent(requireContext(), filePath, source, hasEditing, hasGif, hasSong, userTextInputs)
                )
            } else if (type == StoryUploadService.StoryType.VIDEO.type) {
                requireActivity().startService(
                    StoryUploadService.createVideoIntent(requireContext(), filePath, source, hasEditing, hasGif, hasSong, userTextInputs)
                )
            }
        }
    }

    /**
     * Dispatching ACTION_CANCEL ends any touch gesture in progress on the grid before scrolling.
     * After the smooth scroll, a direct jump to position 0 follows 100 ms later so the grid ends
     * at the top even if the smooth scroll stops short; the delayed step checks the view again
     * because it may be gone by then.
     */
    override fun scrollToTop() {
        if (_binding == null) return

        val cancelEvent =
            MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0f, 0f, 0)
        binding.storiesList.dispatchTouchEvent(cancelEvent)

        scrollListToPosition(0)

        Handler().postDelayed({
            if (_binding != null) {
                binding.storiesList.layoutManager?.scrollToPosition(0)
            }
        }, 100)
    }

    /**
     * Does nothing when no view exists, which covers broadcasts that arrive around view
     * destruction.
     */
    private fun scrollListToPosition(position: Int) {
        if (_binding == null) return

        binding.storiesList.smoothScrollToPosition(position)
    }

    /**
     * Builds the adapter, the three-column grid and the endless scroll listener that pages in more
     * stories and moves the sticky header.
     */
    private fun setupStoriesList() {
        val scrollListener = object : EndlessScrollListener.Callback {
            override fun loadMore() {
                // The last story id in the adapter is the paging cursor, with -1 when the adapter
                // does not exist yet.
                val id = if (::storyAdapter.isInitialized) storyAdapter.getLastStoryId() else -1L
                viewModel.loadPage(id)
            }

            // With a filter active only the my-story row follows the scroll, and only when it has
            // content; otherwise the whole header block moves.
            override fun stickyHeaderScroll(offsetY: Float) {
                if (filterActive) {
                    if (userStories.isNotEmpty()) {
                        moveMyStoryHeader(offsetY)
                    }
                } else {
                    moveFilterHeader(offsetY)
                }
            }

            override fun areAllItemsLoaded() = viewModel.lastPage
            override fun isLoading() = viewModel.isLoading
        }

        // Handles the banner for promotions that have ended: close calls showPromoteEndedStories,
        // and restart opens the promote screen for that story.
        val onStoryFirstClickListener = object : StoryPromoteEndedLayoutListener {
            override fun onCloseButtonClicked() {
                viewModel.showPromoteEndedStories()
            }

            override fun onRestartButtonClicked(promotedStory: PromotedStory) {
                openStoryPromote("stories_detail", promotedStory.storyId)
            }
        }

        // Opens the viewer for the tapped card, or shows report options when the report control
        // was tapped. The position counts the ended-promotion rows at the top of the grid, so it
        // is corrected before being split into a page and an index.
        val storyDiscoverListener = { position: Int, story: DiscoverableStory, isReportClicked: Boolean ->
            if (!isReportClicked) {

                try {
                    AnalyticsUtils.logEvent("Story Discovered",
                        JSONObject().put("Is Multiple", story.stories.size.isMultiple()))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // Returning from the viewer then skips the reload of own stories in onResume.
                refreshOnResume = false

                // Records where the user was found, distinguishing promoted stories, before the
                // viewer opens.
                DBUtils.addUserReferrer(
                    story.nick,
                    if (story.isPromoted) Referrers.STORY_PROMOTE else Referrers.STORY
                )

                val promoteListItemsCount = StoryPromoteUtils.getEndedStoryPromoteCount()

                // When ended-promotion rows exist and the adapter reports that the tapped page
                // starts right after them, they are subtracted: 2 such rows and position 5 give 3.
                // Without them the position is used as is.
                val initialPage = if (promoteListItemsCount != 0 && storyAdapter.computePageStart(
                        position, promoteListItemsCount) == promoteListItemsCount) {
                    position - promoteListItemsCount } else position

                // Stories are handed over in buckets of 100
                val page = initialPage / 100
                // Clamps a negative remainder to 0: initialPage -1 gives -1 % 100 = -1, so the
                // index becomes 0; initialPage 250 gives page 2 and index 50.
                val index = (initialPage % 100).let { if (it > 0) it else 0 }

                startActivity(StoryDisplayActivity.createIntentForBucket( requireActivity(), StoryDisplayOrigin.DISCOVER_STORY.type,
                        storyAdapter.getStoryPage(position, promoteListItemsCount), page, index)
                )

                // Makes the next onResume consider the rate dialog.
                ratePopupPending = true
            } else {
                showReportOptions(story)
            }
        }

        // The adapter starts empty and is filled by the discover observer.
        val stories = ArrayList<DiscoverableStory>()
        storyAdapter = StoryDiscoverAdapter(stories, onStoryFirstClickListener, storyDiscoverListener)

        binding.storiesList.apply {
            adapter = storyAdapter
            val recyclerView = this
            // Three columns; HeaderSpanSizeLookup lets header rows take the full width.
            layoutManager = GridLayoutManager(context, 3).apply {
                spanSizeLookup = HeaderSpanSizeLookup(recyclerView)
            }
            // The listener receives the header root view so it can report offsets for the sticky
            // header.
            addOnScrollListener(EndlessScrollListener(binding.myStoryFilterHeader.root, scrollListener))
        }
    }

    /**
     * Both observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
     * are attached again with the next view.
     */
    private fun observeViewModel() {
        viewModel.userStoriesLiveData.observe(viewLifecycleOwner) {
            when (it) {
                is Result.Success -> {
                    listReady = true
                    updateStoriesListVisibility()

                    // An equal list leaves the header alone; this returns from the observer lambda
                    // only, after listReady has already been set.
                    if (userStories == it.data) return@observe

                    userStories = it.data

                    // An empty result collapses the header; otherwise the header is redrawn with
                    // isUploading false, which is valid because the list is non-empty here.
                    if (it.data.isEmpty()) {
                        hideMyStoryHeader()
                    } else {
                        updateMyStoryHeader(false)
                    }
                }
                is Result.Error -> {
                    listReady = true
                    updateStoriesListVisibility()
                }
                else -> {
                }
            }
        }

        // Loading starts the refresh spinner, and success or error stop it; both success and error
        // mark the grid as ready to show.
        viewModel.discoverLiveData.observe(viewLifecycleOwner) {
            when (it) {
                is Result.Success -> {
                    noConnectionView.hide()
                    listVisible = true
                    updateStoriesListVisibility()
                    // The ViewModel's promoteEnded state goes to the adapter along with the new
                    // stories.
                    storyAdapter.updateStories(it.data, viewModel.promoteEnded)
                    binding.swipeRefresh.updateRefresh(false)
                    updateFilterHeader()

                    // The empty view explains itself three ways: no filter row for users who
                    // postponed registration, a filter-specific message with the filter still
                    // visible so it can be reset, or an invitation to add a story.
                    if (it.data == null || it.data!!.isEmpty()) {
                        binding.storyDiscoverEmptyView.show()

                        if (SharedPrefUtils.getPostponeRegister()) {
                            binding.myStoryFilterHeader.storyFilterLayout.hide()
                        } else if (filterActive) {
                            binding.myStoryFilterHeader.storyFilterLayout.show()
                            binding.storyDiscoverEmptyViewAddStory.hide()
                            binding.storyDiscoverEmptyViewTitle.setText(R.string.empty_view_filter_results_title)
                            binding.storyDiscoverEmptyViewText.setText(R.string.empty_view_filter_results_text)
                        } else {
                            binding.myStoryFilterHeader.storyFilterLayout.hide()
                            binding.storyDiscoverEmptyViewAddStory.show()
                            binding.storyDiscoverEmptyViewTitle.setText(R.string.share_the_moment)
                            binding.storyDiscoverEmptyViewText.setText(R.string.empty_view_add_story)
                        }
                    } else {
                        binding.storyDiscoverEmptyView.hide()
                    }
                }

                is Result.Error -> {
                    listVisible = true
                    updateStoriesListVisibility()
                    binding.swipeRefresh.updateRefresh(false)
                    noConnectionView.show()
                    // An error clears the saved filter, so the next load is unfiltered.
                    SharedPrefUtils.removeStoryFilter()
                }
                is Result.Loading -> binding.swipeRefresh.updateRefresh(true)
                else -> {
                }
            }
        }
    }

    /**
     * Only successful results of the camera request are handled. A missing source defaults to "g",
     * and a detected hash-code change forces the source to "gallery"; a null intent leaves type
     * null, so neither branch runs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PermissionsUtil.P_OPEN_CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            var source = data?.extras?.getString("source", "g") ?: "g"
            val type = data?.extras?.getString("type", "photo")
            val hashCodeChangeDetected = data?.extras?.getBoolean("extra_has_hash_code_change_detected", false)
            if (hashCodeChangeDetected == true) {
                source = "gallery"
            }

            when (type) {
                "video" -> {
                    val extras = data!!.extras!!
                    val videoPath = extras.getString("image_edit_video_path")
                    val photoPath = extras.getString("image_edit_photo_path")
                    val underlayPath = extras.getString("image_edit_underlay_path")
                    val gifList = extras.getString("image_edit_gif_list")
                    val videoHashCode = extras.getString("extra_hashcode")
                    val originalVideoPath = extras.getString("extra_video_original_path")
                    val hasEditing = extras.getBoolean("image_edit_extra_has_editing")
                    val hasGif = extras.getBoolean("extra_has_gif")
                    val songPath = extras.getString("extra_song", null)
                    // The encode length is capped at 15 s: a reported duration of 9 gives "9",
                    // while 20 or a missing value gives "15".
                    var duration = 15.toString()
                    if (extras.getLong("EXTRA_VIDEO_DURATION", 15L) < 15) {
                        duration = extras.getLong("EXTRA_VIDEO_DURATION", 15L).toString()
                    }
                    val userTextInputs = extras.getString("extra_image_edit_user_input_text")
                    // The output file takes the name of the input video inside the story output
                    // folder.
                    val storyOutputPath = MediaFileUtils.getStoryOutputPath(File(videoPath!!).name)

                    // Without a photo path the result is dropped before any service starts.
                    if (photoPath == null) return

                    // Edited videos get the photo overlaid on top; with a song, -map 0:v:0 and
                    // -map 2:a:0 take the picture from the first input and the sound from the
                    // third, which is the song.
                    if (hasEditing) {
                        if (songPath != null) {
                            val ffmpeg = arrayOf("-i", videoPath, "-i", photoPath, "-i", songPath, "-c:v", "libx264", "-crf",
                                "25", "-map", "0:v:0", "-map", "2:a:0", "-preset", "medium", "-filter_complex",
                                "overlay," + MediaSendUtils.vfStringCreator("video", videoPath), "-t",
                                duration, "-y", "-max_muxing_queue_size", "1024", storyOutputPath)
                            startFfmpegService(ffmpeg, videoHashCode, originalVideoPath, storyOutputPath, videoPath, photoPath, source,
                                hasEditing, hasGif, true, underlayPath!!, gifList!!, userTextInputs!!)
                        } else {
                            val ffmpeg = arrayOf("-i", videoPath, "-i", photoPath, "-c:v", "libx264", "-crf", "25", "-preset",
                                "medium", "-filter_complex",
                                "overlay," + MediaSendUtils.vfStringCreator("video", videoPath), "-t",
                                duration, "-y", "-max_muxing_queue_size", "1024", storyOutputPath)
                            startFfmpegService(ffmpeg, videoHashCode, originalVideoPath, storyOutputPath, videoPath, photoPath, source,
                                hasEditing, hasGif, false, underlayPath!!, gifList!!, userTextInputs!!)
                        }
                    } else if (songPath != null && hasGif) {
                        // Unedited video with a song and a GIF: -stream_loop -1 repeats the input
                        // without end and -t 15 cuts it to exactly 15 s, regardless of the
                        // reported duration.
                        val ffmpeg = arrayOf("-stream_loop", "-1", "-i", videoPath, "-i", songPath, "-c:v", "libx264",
                            "-crf", "25", "-filter_complex",
                            MediaSendUtils.vfStringCreator("video", videoPath), "-t", "15", "-y",
                            "-max_muxing_queue_size", "1024", storyOutputPath)
                        startFfmpegService(ffmpeg, videoHashCode, originalVideoPath, storyOutputPath, videoPath, photoPath, source,
                            hasEditing, hasGif, true, underlayPath!!, gifList!!, userTextInputs!!)
                    } else if (songPath != null && !hasGif) {
                        // In this branch the photo file is cleared and ffmpeg encodes the video
                        // with the song.
                        MediaFileUtils.clearMediaFile(photoPath)
                        val ffmpeg = arrayOf("-i", videoPath, "-i", songPath, "-c:v", "libx264", "-crf", "25", "-preset", "medium",
                            "-filter_complex", MediaSendUtils.vfStringCreator("video", videoPath),
                            "-t", duration, "-y", "-max_muxing_queue_size", "1024", storyOutputPath)
                        startFfmpegService(ffmpeg, videoHashCode, originalVideoPath, storyOutputPath, videoPath, photoPath, source,
                            hasEditing, hasGif, true, underlayPath!!, gifList!!, userTextInputs!!)
                    } else {
                        val ffmpeg = arrayOf("-i", videoPath, "-c:v", "libx264", "-crf", "25", "-preset", "medium",
                            "-filter_complex", MediaSendUtils.vfStringCreator("video", videoPath),
                            "-t", duration, "-y", "-max_muxing_queue_size", "1024", storyOutputPath)
                        // This branch is reached only when songPath is null, so hasSong is always
                        // false here.
                        val hasSong = songPath != null
                        startFfmpegService(ffmpeg, videoHashCode, originalVideoPath, storyOutputPath, videoPath, photoPath, source,
                            hasEditing, hasGif, hasSong, underlayPath!!, gifList!!, userTextInputs!!)
                    }
                }
                "photo" -> {
                    // The edited photo is compressed into a new file, the original is deleted, and
                    // the compressed path is uploaded with the GIF and song flags off.
                    val extras = data!!.extras!!
                    val photoPath = extras.getString("image_edit_photo_path")
                    val hasEditing = extras.getBoolean("image_edit_extra_has_editing")
                    val compressedImage = ScalingUtilities.compressImage(photoPath)
                    val userTextInputs = extras.getString("extra_image_edit_user_input_text")
                    File(photoPath).delete()
                    uploadStory(compressedImage, "photo", source, hasEditing, false, false, userTextInputs)
                }
            }
        }
        System.gc()
    }

    /**
     * Each new instance starts unfiltered, since any saved filter is cleared at creation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SharedPrefUtils.removeStoryFilter()
        storyPromotePackages = FeatureFlagUtils.STORY_PROMOTE_PACKAGES.value ?: ArrayList()
    }

    /**
     * Denied permissions are collected. If any of them can no longer show a rationale, a popup
     * lists them; if all were granted, the camera flow continues. A denial that can still show a
     * rationale ends the flow quietly.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        var showPermissionPopup = false
        val permissionsList = ArrayList<String>()
        for (index in grantResults.indices) {
            if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permissions[index])
                if (!shouldShowRequestPermissionRationale(permissions[index])) showPermissionPopup = true
            }
        }

        if (showPermissionPopup) {
            PermissionsUtil.openPermissionPopup(parentFragmentManager, permissionsList, "StoryDiscoverFragment")
        } else if (permissionsList.size == 0) {
            when (requestCode) {
                PermissionsUtil.P_OPEN_CAMERA_REQUEST_CODE -> {
                    showCameraChoice(pendingImageUri != null)
                }
            }
        }
    }

    /**
     * Registers the broadcast receiver, replays an upload retry passed in the host intent, reloads
     * own stories unless a story was just viewed, and handles a pending camera open, the moderator
     * shake detector and the rate dialog.
     */
    override fun onResume() {
        super.onResume()
        activity?.let { activity ->
            val intentFilter = IntentFilter()
            intentFilter.addAction("action_story_watched")
            intentFilter.addAction("user_report_and_block")
            intentFilter.addAction("initialize_shake_detector")
            intentFilter.addAction("reset_filter_signal")
            intentFilter.addAction("apply_story_filter_signal")
            intentFilter.addAction("action_update_story_headers")
            intentFilter.addAction("ACTION_STORY_UPLOADED_SIGNAL")

            LocalBroadcastManager.getInstance(activity.application)
                .registerReceiver(actionReceiver, intentFilter)

            if (activity.intent.hasExtra("upload_retry")) {
                // The retry extra is a JSON object with the hash code, source, file path, type,
                // editing flags and text inputs of the earlier upload.
                val json = JSONObject(activity.intent.extras!!.getString("upload_retry")!!)
                var trash = ""
                val hashCode = json.optString("hashCode", "")
                var source = json.getString("source")
                val path = json.getString("filePath")
                val type = json.getString("type")
                val hasEditing = json.getBoolean("hasEditing")
                val hasGif = json.getBoolean("hasGif")
                val hasSong = json.getBoolean("hasSong")
                val userTextInputs = json.getString("userTextInput")

                // The first and last ten bytes of the file form its hash code
                val videoBytes = File(path).readBytes()
                // Each byte is appended as its decimal value, so bytes 12 and -7 give "12-7".
                for (i in 0..9) {
                    trash += videoBytes[i]
                }
                // The last ten bytes are read backwards; for a 100-byte file that means indices 99
                // down to 90.
                for (i in videoBytes.size - 1 downTo videoBytes.size - 10) {
                    trash += videoBytes[i]
                }

                // A mismatch with the stored hash code marks the upload as coming from the
                // gallery.
                if (hashCode != trash) {
                    source = "gallery"
                }

                // Only a file in the app's own files folder, where story uploads are written, is sent again.
                if (File(path).canonicalPath.startsWith(activity.filesDir.canonicalPath + File.separator)) {
                    uploadStory(path, type, source, hasEditing, hasGif, hasSong, userTextInputs)
                }

                // The extra is removed so the retry runs only once per intent.
                activity.intent.removeExtra("upload_retry")
            }

            if (refreshOnResume) {
                if (userName != null && password != null) {
                    viewModel.loadMyStories()
                } else {
                    listReady = true
                }
            } else {
                refreshOnResume = true
            }
        }

        // Reached also when the host asked for the camera before the fragment was resumed; the
        // flag is cleared right after the attempt.
        if (pendingCameraOpen) {
            checkPermissionsThenOpenCamera(pendingImageUri != null)
            pendingCameraOpen = false
        }

        if (C2MHelper.isModerator) {
            registerShakeDetector()
        }

        // The dialog appears at most once per opened story, 250 ms after resume. It checks
        // attachment again when it fires, and ignores IllegalStateException from showing after
        // state was saved.
        if (ratePopupPending && !SharedPrefUtils.getRatePopupDisplayed() && UserUtils.isDateAvailableForAskRate()) {
            ratePopupPending = false
            Handler().postDelayed({ ->
                if (isAdded && activity != null) {
                    try {
                        val fragment = RateUsDialogFragment()
                        fragment.show(parentFragmentManager, "RateUsDialog")
                    } catch (e: IllegalStateException) {
                        // Do nothing
                    }
                }
            }, 250)
        }

        // Discover stories are reloaded on resume only when the adapter holds nothing and no load
        // is under way (the ViewModel's first load would otherwise be added twice).
        if (::storyAdapter.isInitialized && storyAdapter.itemCount == 0 && !viewModel.isLoading)
            viewModel.loadStories(false)
    }

    /**
     * A fresh inflation leaves bindingInitialized true, so setupView runs and the flag is cleared;
     * a reused root leaves it false, so this returns early and the existing listeners and adapter
     * stay.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (rootBinding != null && !bindingInitialized) return

        if (bindingInitialized) bindingInitialized = false

        setupView()
    }

    /**
     * Observers are attached here, after onViewCreated has created the adapter they feed.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observeViewModel()
    }

    /**
     * Returns true when the grid is already at the top; otherwise it starts scrolling and returns
     * false, so a caller can use a first press to scroll and a second one to act.
     */
    fun ensureScrolledToTop(): Boolean {
        return if (!isListAtTop()) {
            scrollToTop()
            false
        } else {
            true
        }
    }

    /**
     * The shared open counter and ban permission are set before the dialog shows: banning is
     * offered only to moderators and only for users not already banned. Any exception is logged
     * and the dialog is not shown.
     */
    private fun showReportOptions(story: DiscoverableStory) {
        try {
            val dialog = ReportOptionsDialogFragment()
            dialog.listener = object : ReportOptionsDialogFragment.OnOptionsSelectedListener {
                override fun onReportSelected() {
                    // Reports are tied to the first story in the tapped entry.
                    showReportDialog(story.nick, story.stories[0].storyId)
                }

                override fun onBanSelected() {
                    showBanDialog(story.nick)
                }
            }

            if (!dialog.isAdded) {
                ReportOptionsDialogFragment.openCount++
                ReportOptionsDialogFragment.banAllowed =
                    if (!C2MHelper.isModerator || UserBanUtils.isUserBanned(story.nick)) 0 else 1

                dialog.show(requireActivity().supportFragmentManager, "StoryDiscover")
            }
        } catch (ex: Exception) {
            Timber.d(ex)
        }

    }

    /**
     * The story id also serves as the fragment tag.
     */
    private fun showReportDialog(nick: String, storyId: Long) {
        val reportFragment = ReportOptionsDialogFragment2()

        val args = Bundle()
        args.putLong("extra_story_id", storyId)
        args.putString("extra_nick", nick)
        reportFragment.arguments = args

        reportFragment.show(parentFragmentManager, storyId.toString())
    }

    /**
     * Confirming the dialog bans the user; cancelling does nothing.
     */
    private fun showBanDialog(nick: String) {
        val dialog = AlertDialog
            .Builder(requireActivity(), R.style.DayNightDialogStyle)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(R.string.ban_user)
            .setMessage(R.string.ban_user_message)
            .setPositiveButton(getString(R.string.ban)) { _, _ ->
                banUser(nick)
            }
            .setNegativeButton(getString(R.string.cancel), null).create()

        dialog.show()
    }

    /**
     * Only moderators send the request. The local ban list changes only on a successful response,
     * the toast appears only while attached, API errors are logged, and network failures are
     * ignored.
     */
    private fun banUser(nick: String) {
        if (C2MHelper.isModerator) {

            val apiService = C2MApplication.getInstance().apiRequests
            apiService.banUserWithNickname(nick).enqueue(object : Callback<JSONObject> {
                    override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
                        if (response.isSuccessful) {
                            UserBanUtils.addUserToBanList(nick)
                            if (isAdded) {
                                val message = getString(R.string.ban_user_toast_message, nick)
                                Toast.makeText(
                                    requireContext(),
                                    message,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            ServerUtils.logApiError(response)
                        }
                    }

                    override fun onFailure(call: Call<JSONObject>, t: Throwable) {
                    }
                })
        }
    }

    /**
     * Reuses the kept binding when present, so the view tree and its state survive view
     * recreation; otherwise it inflates, stores the binding in both fields and marks it new for
     * onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        var root = rootBinding

        if (root != null) {
            _binding = root
        } else {
            root = StoryDiscoverBinding.inflate(inflater, container, false)
            _binding = root
            rootBinding = root
            if (!bindingInitialized) bindingInitialized = true
        }

        return root.root
    }

    /**
     * Receiver and shake detector are released on every pause and registered again in onResume.
     */
    override fun onPause() {
        super.onPause()
        activity?.let {
            LocalBroadcastManager.getInstance(it.applicationContext)
                .unregisterReceiver(actionReceiver)
        }
        if (shakeListening) unregisterShakeDetector()
    }

    /**
     * Unregisters the receiver once more before the fragment is destroyed.
     */
    override fun onDestroy() {
        activity?.let {
            LocalBroadcastManager.getInstance(it.applicationContext)
                .unregisterReceiver(actionReceiver)
        }

        super.onDestroy()
    }

    /**
     * The no-connection view retries exactly like pull-to-refresh.
     */
    override fun onNoConnectionClicked() {
        loadStories()
    }

    /**
     * Only _binding is cleared; rootBinding keeps the view tree for the next onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * An empty grid counts as at the top; otherwise the top means position 0 is the first visible
     * item, even if it is partly scrolled.
     */
    private fun isListAtTop() = if (binding.storiesList.childCount == 0) true
    else (binding.storiesList.layoutManager as GridLayoutManager).findFirstVisibleItemPosition() == 0

    /**
     * A zero duration moves the header at once, following each scroll step without lag.
     */
    private fun moveFilterHeader(y: Float) {
        binding.myStoryFilterHeader.root.animate()
            .translationY(y)
            .setInterpolator(LinearInterpolator())
            .setDuration(0)
            .start()
    }

    /**
     * Also forces full opacity, so a row faded by other animations is visible while it follows the
     * scroll.
     */
    private fun moveMyStoryHeader(y: Float) {
        binding.myStoryFilterHeader.myStoryHeader.animate()
            .alpha(1f)
            .translationY(y)
            .setInterpolator(LinearInterpolator())
            .setDuration(0)
            .start()
    }

    /**
     * Does nothing when already listening or detached. Any exception during setup resets all
     * detector fields, so a later call can try again. A shake opens the country override popup
     * only when displayCount is 0.
     */
    private fun registerShakeDetector() {
        try {
            if (shakeListening || !isAdded) return

            shakeDetector = ShakeDetector()

            sensorManager =
                activity?.getSystemService(Context.SENSOR_SERVICE) as SensorManager

            accelerometer = sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

            sensorManager?.registerListener(shakeDetector,
                accelerometer,
                SensorManager.SENSOR_DELAY_UI)

            shakeListening = true

            shakeDetector?.setOnShakeListener(object: ShakeDetector.OnShakeListener {
                override fun onShake(count: Int) {
                    if (OverrideCountryPopupFragment.displayCount == 0) {
                        val overrideCountry = OverrideCountryPopupFragment()
                        overrideCountry.show(activity?.supportFragmentManager!!, "OverrideCountry")
                    }
                }
            })
        } catch (e: Exception) {
            shakeListening = false
            shakeDetector = null
            sensorManager = null
            accelerometer = null
        }
    }

    /**
     * Clears the listening flag first, then releases the listener and drops all sensor references.
     */
    private fun unregisterShakeDetector() {
        shakeListening = false
        shakeDetector?.let { detector ->
            sensorManager?.unregisterListener(detector)
        }
        shakeDetector = null
        sensorManager = null
        accelerometer = null
    }

    /**
     * Header rows span all 3 columns of the grid and story cards take one; any other view type
     * also takes one. View types are compared with the ItemType ordinals.
     */
    class HeaderSpanSizeLookup(private val view: RecyclerView) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            val adapter = view.adapter!!
            return when (adapter.getItemViewType(position)) {
                DiscoverableStory.ItemType.USER.ordinal -> 1
                DiscoverableStory.ItemType.HEADER.ordinal -> 3
                else -> 1
            }
        }
    }

    companion object {
        /**
         * Returns a fragment with an empty arguments bundle.
         */
        @JvmStatic fun newInstance(): StoryDiscoverFragment {
            val args = Bundle()
            val fragment = StoryDiscoverFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
