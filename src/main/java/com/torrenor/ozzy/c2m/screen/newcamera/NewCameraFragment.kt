/*
 * Runs the camera screen: it previews the device camera, takes photo and video snapshots or opens
 * a media picker, sends the chosen file to an image or video editor, and hands the editor's result
 * back to the host activity before finishing it. The capture reason read from the arguments in
 * onCreate drives the picker options, audio, whether recording is allowed and which editor flags
 * are set. Camera events reach savePhoto or onVideoTaken, which open an editor with
 * startActivityForResult. onActivityResult then adds "type", "source" and "deleteFile" extras. The
 * countdown timer sets recordingLongEnough, which onVideoTaken reads, and pendingFilePath lives in
 * the companion object, so every instance shares it.
 */
package com.torrenor.ozzy.c2m.screen.newcamera

import android.app.Activity
import android.content.Intent
import android.media.ExifInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.customview.CameraVideoButton
import com.torrenor.ozzy.c2m.screen.story.edit.ImageEditActivity
import com.torrenor.ozzy.c2m.screen.story.edit.VideoEditActivity
import com.torrenor.ozzy.c2m.util.MediaFileUtils
import com.torrenor.ozzy.c2m.util.ScalingUtilities
import com.torrenor.ozzy.c2m.util.SharedPrefUtils
import com.torrenor.ozzy.c2m.util.extensions.hide
import com.torrenor.ozzy.c2m.util.extensions.show
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleCountDownTimer
import com.otaliastudios.cameraview.CameraException
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraLogger
import com.otaliastudios.cameraview.CameraUtils
import com.otaliastudios.cameraview.FileCallback
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.VideoResult
import com.otaliastudios.cameraview.controls.Audio
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Flash
import com.otaliastudios.cameraview.controls.PictureFormat
import com.otaliastudios.cameraview.size.SizeSelectors
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.FragmentNewCameraBinding
import java.io.File
import java.util.Random
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import timber.log.Timber
import vn.soltarix.mediapicker.MediaItem
import vn.soltarix.mediapicker.MediaOptions
import vn.soltarix.mediapicker.activities.MediaPickerActivity
import vn.soltarix.mediapicker.activities.PhotoCropFragment

/**
 * Hilt-injected fragment. Its arguments must come from newInstance so that onCreate can read the
 * capture reason and the share-intent values before any view is built.
 */
@AndroidEntryPoint
class NewCameraFragment : Hilt_NewCameraFragment() {

    private val viewModel: NewCameraViewModel by viewModels()

    /**
     * Set once in onCreate from the arguments, defaulting to Story. Every later branch on photo,
     * video or profile behaviour reads it, so it must be initialised before onViewCreated.
     */
    private lateinit var captureReason: NewCameraActivity.Reason
    private var videoCountDownTimer: CountDownTimer? = null
    /**
     * When true, an image edited after this screen is always reported with source "gallery",
     * because it came from another app rather than the camera.
     */
    private var cameraForStoryFromShareIntent = false
    /**
     * Path of an image shared into the app. onResume consumes it once, then clears it so a later
     * resume does not reopen the editor.
     */
    private var imagePathFromShareIntent: String? = null

    /**
     * Starts false for each recording and becomes true once the countdown has run for more than
     * one second. onVideoTaken discards any video taken while it is still false.
     */
    private var recordingLongEnough: Boolean = false
    // Set while the video editor holds a video picked from the gallery, so its result counts as gallery.
    private var editingPickedVideo = false
    private var _binding: FragmentNewCameraBinding? = null
    /**
     * Screen size in pixels, captured in onCreate. It sets the minimum preview size and the story
     * crop aspect ratio.
     */
    private var screenWidth = 0
    private var screenHeight = 0
    /**
     * The user's flash choice only. The camera's own flash setting is changed just around a
     * capture, in takePhoto, startRecording and stopRecording.
     */
    private var flashMode = FlashMode.OFF

    /**
     * Blocks the gallery and record buttons for 1000 ms to absorb double taps. It is also how the
     * gallery button comes back after startRecording disabled it.
     */
    private fun disableCaptureButtonsBriefly() {
        binding.openGalleryButton.isEnabled = false
        binding.recordButton.isEnabled = false
        Handler().postDelayed({
            // The delayed block can run after the view is gone. Without the isAdded check the
            // binding getter would throw.
            if (isAdded()) {
                binding.openGalleryButton.isEnabled = true
                binding.recordButton.isEnabled = true
            }
        }, 1000)
    }

    /**
     * Reached from the gallery button, not the shutter. It opens a picker whose options depend on
     * why the camera was opened.
     */
    private fun onCaptureButtonClicked() {
        disableCaptureButtonsBriefly()

        // The when must cover every Reason value. A new reason added to the enum needs a branch
        // here.
        when (captureReason) {
            NewCameraActivity.Reason.Message -> pickMessageMedia()
            NewCameraActivity.Reason.Story -> pickStoryMedia()
            NewCameraActivity.Reason.NewProfilePic -> pickProfileMedia()
        }
    }

    private fun pickMessageMedia() {
        MediaPickerActivity.open(
            this,
            MEDIA_REQUEST_CODE,
            MediaOptions.Builder().canSelectBothPhotoVideo().setIsCropped(false).setFixAspectRatio(false).build()
        )
    }

    /**
     * A profile picture allows only photos and forces a square 1:1 crop.
     */
    private fun pickProfileMedia() {
        MediaPickerActivity.open(
            this,
            MEDIA_REQUEST_CODE,
            MediaOptions.Builder().selectPhoto().setIsCropped(true).setFixAspectRatio(true).setAspectX(1).setAspectY(1).build()
        )
    }

    /**
     * The story crop is the screen width by the smaller of width*16/9 and the screen height. For
     * 1080x2340, 1920 < 2340 gives a 1080:1920 crop. For 1080x1800, 1920 > 1800 gives 1080:1800.
     */
    private fun pickStoryMedia() {
        val targetWidth = screenWidth * 16 / 9
        val crop_height = if (targetWidth > screenHeight ) { screenHeight } else { targetWidth }

        MediaPickerActivity.open(
            this, MEDIA_REQUEST_CODE, MediaOptions.Builder()
                .canSelectBothPhotoVideo().setIsCropped(true).setFixAspectRatio(true).setAspectX(screenWidth).setAspectY(
                    crop_height
                ).build()
        )
    }

    /**
     * Sends an image to the editor with flags derived from the capture reason, then records the
     * path as pending. onActivityResult deletes that path when a picker or image-editor result
     * arrives.
     */
    private fun openImageEditor(imagePath: String, hashcode: String?) {
        val intentToRuncrop = Intent(activity, ImageEditActivity::class.java)
        intentToRuncrop.putExtra("image_edit_photo_path", imagePath)
        intentToRuncrop.putExtra("extra_is_story", captureReason == NewCameraActivity.Reason.Story)
        // Surveys are turned off in the editor only when capturing for a message.
        intentToRuncrop.putExtra("extra_image_edit_disable_survey", captureReason == NewCameraActivity.Reason.Message)
        intentToRuncrop.putExtra("extra_image_edit_disable_song", false)
        intentToRuncrop.putExtra("extra_is_profile_picture", captureReason == NewCameraActivity.Reason.NewProfilePic)
        intentToRuncrop.putExtra("extra_is_from_camera", true)
        // Without a hashcode the extra is left out entirely rather than put as null. Picked and
        // shared images take this path.
        if (hashcode != null) {
            intentToRuncrop.putExtra("extra_hashcode", hashcode)
        }
        startActivityForResult(intentToRuncrop, IMAGE_EDIT_REQUEST_CODE)
        // Assigned after the editor starts. The result cannot arrive before this method returns,
        // so the path is in place when onActivityResult runs.
        pendingFilePath = imagePath
    }

    /**
     * Same as openImageEditor but for video. Surveys and GIFs are disabled for messages, and the
     * editor is asked to delete the file itself.
     */
    private fun openVideoEditor(videoPath: String, hashcode: String?) {
        val intentToEditVideo = Intent(activity, VideoEditActivity::class.java)
        intentToEditVideo.putExtra("image_edit_video_path", videoPath)
        intentToEditVideo.putExtra("extra_delete_file", true)
        intentToEditVideo.putExtra("extra_video_edit_disable_survey", captureReason == NewCameraActivity.Reason.Message)
        intentToEditVideo.putExtra("extra_video_edit_disable_song", false)
        intentToEditVideo.putExtra("extra_video_edit_disable_gif", captureReason == NewCameraActivity.Reason.Message)
        intentToEditVideo.putExtra("video_edit_for_story", captureReason == NewCameraActivity.Reason.Story)
        if (hashcode != null) {
            intentToEditVideo.putExtra("extra_hashcode", hashcode)
        }
        startActivityForResult(intentToEditVideo, VIDEO_EDIT_REQUEST_CODE)
        pendingFilePath = videoPath
    }

    /**
     * Writes the picture bytes to a uniquely named file in filesDir/<user name>, then either shows
     * a square crop (profile picture) or opens the image editor with a hashcode of the file.
     */
    private fun savePhoto(result: PictureResult) {
        // A picture result that arrives while a video is being recorded is dropped silently.
        if (binding.cameraView.isTakingVideo) {
            return
        }

        // Only JPEG and DNG get an extension. Any other format throws before anything is written.
        val extension = when (result.format) {
            PictureFormat.JPEG -> ".jpg"
            PictureFormat.DNG -> ".dng"
            else -> throw RuntimeException("Unknown format.")
        }

        val mediaDirectory = "${context?.filesDir?.absolutePath}/${SharedPrefUtils.getUserName()}"
        val mediaDirFile = File(mediaDirectory)

        if (!mediaDirFile.exists()) mediaDirFile.mkdirs()

        // The name is "c2mmedia_" plus the absolute value of a random int seeded from the current
        // time, plus the extension. startRecording uses the same pattern.
        val fileName = "c2mmedia_${abs(Random(System.currentTimeMillis()).nextInt())}$extension"

        val photoFile = File(mediaDirFile, fileName)
        CameraUtils.writeToFile(result.data, photoFile, object : FileCallback {
            // Called back by CameraUtils once writing ends. A null file means the write failed,
            // and only a toast is shown.
            override fun onFileReady(file: File?) {
                if (file != null) {

                    val compressPath = ScalingUtilities.compressImage(file.path, true)

                    // A profile photo goes to the in-screen crop fragment instead of the editor.
                    // The compressed copy is kept for it.
                    if (captureReason == NewCameraActivity.Reason.NewProfilePic) {
                        showPhotoCrop(
                            MediaItem(
                                1,
                                compressPath
                            ),
                            MediaOptions.Builder()
                                .selectPhoto().setIsCropped(true)
                                .setFixAspectRatio(true)
                                .setAspectX(1)
                                .setAspectY(1).build()
                        )
                    } else {

                        // Reads the orientation tag from the written file. A read failure is
                        // logged and treated like a missing tag.
                        val attribute = try {
                            val exifInterface = ExifInterface(file.path)
                            exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION)
                        } catch (e: Exception) {
                            Timber.d(e)
                            null
                        }

                        // The tag is copied onto the compressed copy only when one was found.
                        // Failures here are logged and ignored.
                        if (attribute != null) {
                            try {
                                val newExifInterface = ExifInterface(compressPath)
                                newExifInterface.setAttribute(
                                    ExifInterface.TAG_ORIENTATION,
                                    attribute
                                )
                                newExifInterface.saveAttributes()
                            } catch (e: Exception) {
                                Timber.d(e)
                            }
                        }

                        // Built from the first ten and the last ten bytes of the file
                        val hashcode = try {
                            // The digest joins the signed decimal values of bytes 0..9 and then
                            // bytes size-1 down to size-10. For example, bytes -1 and 32 add
                            // "-132". A file shorter than ten bytes throws on indexing, and the
                            // hashcode becomes null.
                            val byteArray = photoFile.readBytes()
                            var digest = ""

                            for (i in 0..9) {
                                digest += byteArray[i]
                            }

                            for (i in byteArray.size - 1 downTo byteArray.size - 10) {
                                digest += byteArray[i]
                            }

                            digest
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }

                        // The compressed copy is cleared here. The editor receives the original
                        // written file.
                        MediaFileUtils.clearMediaFile(compressPath)
                        openImageEditor(photoFile.path, hashcode)
                    }
                } else {
                    Toast.makeText(requireContext(), "Error while writing file.", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val binding: FragmentNewCameraBinding
        get() = _binding!!

    override fun onResume() {
        super.onResume()
        // A shared image is compressed first and sent straight to the editor with no hashcode. The
        // editor opens on the first resume after onCreate read the path.
        if (!imagePathFromShareIntent.isNullOrEmpty()) {
            val compressedImagePath =
                ScalingUtilities.compressImage(imagePathFromShareIntent!!, true)
            openImageEditor(compressedImagePath, null)
            imagePathFromShareIntent = null
        }
    }

    /**
     * Shows the crop screen inside R.id.container in this fragment's child manager. Adding it to
     * the back stack lets back return to the camera.
     */
    private fun showPhotoCrop(mediaItem: MediaItem, mediaOptions: MediaOptions) {
        val fragment = PhotoCropFragment.newInstance(mediaItem, mediaOptions)

        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.container, fragment)
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    /**
     * Wires the camera and the buttons. The binding already exists here because onCreateView ran
     * first.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        binding.run {
            cameraView.run {
                // Tying the camera to the fragment lifecycle lets CameraView open and close the
                // camera with it.
                setLifecycleOwner(this@NewCameraFragment)
                addCameraListener(CameraEventListener())
                // The preview stream must be at least as large as the screen in both dimensions.
                setPreviewStreamSize(
                    SizeSelectors.and(
                        SizeSelectors.minWidth(
                            screenWidth
                        ), SizeSelectors.minHeight(screenHeight)
                    )
                )

                // Profile pictures never record, so the microphone is not opened.
                if (captureReason == NewCameraActivity.Reason.NewProfilePic)
                    setAudio(Audio.OFF)
                else
                    setAudio(Audio.ON)
            }

            recordButton.run {
                // The button receives the reason's maximum video length. The countdown timer uses
                // the same value.
                setVideoDuration(captureReason.videoDuration)
                setActionListener(object : CameraVideoButton.ActionListener {
                    override fun onDurationTooShortError() {
                        // For profile pictures every recording event is ignored, so only the
                        // single-tap photo works.
                        if (captureReason == NewCameraActivity.Reason.NewProfilePic) {
                            return
                        }
                        stopRecording()
                    }

                    override fun onSingleTap() {
                        takePhoto()
                    }

                    override fun onStartRecord() {
                        if (captureReason == NewCameraActivity.Reason.NewProfilePic) {
                            return
                        }
                        startRecording()
                    }

                    override fun onCancelled() {
                        if (captureReason == NewCameraActivity.Reason.NewProfilePic) {
                            return
                        }
                        stopRecording()
                        // Clears any long press still pending on the camera view after a cancelled
                        // recording.
                        cameraView.cancelLongPress()
                    }

                    override fun onEndRecord() {
                        if (captureReason == NewCameraActivity.Reason.NewProfilePic) {
                            return
                        }
                        stopRecording()
                    }
                })
            }

            flashSwitchButton.run {
                setOnClickListener {
                    toggleFlash()
                }
            }

            openGalleryButton.run {
                setOnClickListener {
                    onCaptureButtonClicked()
                }
            }

            toggleCameraButton.run {
                setOnClickListener {
                    // This listener switches the camera, not only the flash button.
                    // updateFlashVisibility both toggles facing and updates the icon.
                    updateFlashVisibility()
                }
            }
        }
    }

    /**
     * Undoes startRecording: stops the timer, hides the duration, stops the video and turns off a
     * torch lit for flash. Briefly disabling the buttons then re-enables the gallery button after
     * one second.
     */
    private fun stopRecording() {
        if (isAdded()) {
            videoCountDownTimer?.cancel()
            binding.recordDurationWrapper.hide()
            binding.cameraView.stopVideo()
            disableCaptureButtonsBriefly()

            if (flashMode == FlashMode.ON) {
                binding.cameraView.setFlash(Flash.OFF)
            }
        }
    }

    /**
     * Only flips the stored mode and the icon. The camera is not touched until the next capture.
     */
    private fun toggleFlash() {
        when (flashMode) {
            FlashMode.ON -> {
                flashMode = FlashMode.OFF
                binding.flashSwitchButton.displayFlashOff()
            }
            FlashMode.OFF -> {
                flashMode = FlashMode.ON
                binding.flashSwitchButton.displayFlashOn()
            }
        }
    }

    /**
     * Ignored during a capture so facing never changes mid-shot. The flash button shows only for
     * the back camera, and FRONT and any other value hide it.
     */
    private fun updateFlashVisibility() {
        if (binding.cameraView.isTakingPicture || binding.cameraView.isTakingVideo) {
            return
        }

        when (binding.cameraView.toggleFacing()) {
            Facing.BACK -> binding.flashSwitchButton.show()
            Facing.FRONT -> binding.flashSwitchButton.hide()
            else -> binding.flashSwitchButton.hide()
        }
    }

    /**
     * The snapshot width cap of 1080 is set before the busy check, so it applies even when the tap
     * is ignored.
     */
    private fun takePhoto() {
        disableCaptureButtonsBriefly()

        binding.cameraView.setSnapshotMaxWidth(1080)

        if (binding.cameraView.isTakingPicture) {
            return
        }

        if (flashMode == FlashMode.ON) {
            // Torch stays on briefly so the snapshot is lit
            binding.cameraView.setFlash(Flash.TORCH)
            // After 200 ms the snapshot is requested and the flash is turned off. The result
            // arrives later in onPictureTaken.
            Handler().postDelayed({
                binding.cameraView.takePictureSnapshot()
                binding.cameraView.setFlash(Flash.OFF)
            }, 200)
        } else {
            binding.cameraView.takePictureSnapshot()
        }
    }

    /**
     * Does nothing while a photo or video is in progress or when detached. Otherwise it starts a
     * fresh countdown and records a video snapshot into a new file.
     */
    private fun startRecording() {
        if (binding.cameraView.isTakingPicture || binding.cameraView.isTakingVideo || activity == null) {
            return
        }

        if (flashMode == FlashMode.ON) {
            binding.cameraView.setFlash(Flash.TORCH)
        }

        // A new timer replaces any previous one. Starting it resets the one-second rule that
        // recordingLongEnough follows.
        createRecordingTimer()
        videoCountDownTimer?.start()

        binding.openGalleryButton.isEnabled = false
        binding.recordDurationWrapper.show()

        // Non-story videos are capped at 720 pixels wide. A story keeps the width set before, such
        // as 1080 from an earlier takePhoto.
        if (captureReason != NewCameraActivity.Reason.Story) {
            binding.cameraView.setSnapshotMaxWidth(720)
        }

        val mediaDirectory = "${context?.filesDir?.absolutePath}/${SharedPrefUtils.getUserName()}"
        val mediaDirFile = File(mediaDirectory)

        if (!mediaDirFile.exists()) mediaDirFile.mkdirs()

        val fileName = "c2mmedia_${abs(Random(System.currentTimeMillis()).nextInt())}.mp4"
        val videoFile = File(mediaDirFile, fileName)
        binding.cameraView.takeVideoSnapshot(videoFile)
    }

    /**
     * Routes each returned result by request code. Results that are not OK, or that have no data,
     * are ignored and the screen stays open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            MEDIA_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Removes the file left from the last editor launch, because the picker
                    // supplied a new file.
                    deletePendingFile()

                    // The type comes from the "image_edit_video_path" extra: a path ending in
                    // ".mp4" is video, and any other path, or no such extra, is photo.
                    if (data.extras != null && data.extras!!.containsKey("image_edit_video_path")) {
                        if (data.getStringExtra("image_edit_video_path")!!.endsWith(".mp4")) {
                            data.putExtra("type", "video")
                        } else {
                            data.putExtra("type", "photo")
                        }
                    } else {
                        data.putExtra("type", "photo")
                    }

                    // A story's video goes through the video editor first, as a recorded one does.
                    if (captureReason == NewCameraActivity.Reason.Story && data.getStringExtra("type") == "video") {
                        editingPickedVideo = true
                        openVideoEditor(data.getStringExtra("image_edit_video_path")!!, null)
                        return
                    }

                    // Otherwise the result is forwarded unchanged apart from the added type, and
                    // the host activity finishes.
                    activity?.setResult(Activity.RESULT_OK, data)
                    activity?.finish()
                }
            }
            IMAGE_EDIT_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The editor returned its own output, so the pending input file is deleted.
                    deletePendingFile()
                    if (data.extras != null && data.extras!!.containsKey("image_edit_video_path")) {
                        if (data.getStringExtra("image_edit_video_path")!!.endsWith(".mp4")) {
                            data.putExtra("type", "video")
                        } else {
                            data.putExtra("type", "photo")
                        }
                    } else {
                        data.putExtra("type", "photo")
                    }
                    // Source rule: a share-intent camera always reports gallery. Otherwise any
                    // existing "source" extra becomes gallery, and its absence becomes camera.
                    if (cameraForStoryFromShareIntent) {
                        data.putExtra("source", "gallery")
                    } else {
                        if (data.extras?.get("source") == null) {
                            data.putExtra("source", "camera")
                        } else {
                            data.putExtra("source", "gallery")
                        }
                    }
                    data.putExtra("deleteFile", true)
                    activity?.setResult(Activity.RESULT_OK, data)
                    activity?.finish()
                }
            }
            VIDEO_EDIT_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Results from the video editor are always reported as video.
                    data.putExtra("type", "video")
                    // Any "source" extra from the video editor, or a video picked from the gallery,
                    // marks the result as gallery; otherwise it is camera.
                    if (data.extras?.get("source") != null || editingPickedVideo) {
                        data.putExtra("source", "gallery")
                    } else {
                        data.putExtra("source", "camera")
                    }
                    data.putExtra("deleteFile", true)
                    activity?.setResult(Activity.RESULT_OK, data)
                    activity?.finish()
                }
                // Reset whatever the result was, so a later camera recording is not mislabelled as
                // gallery.
                editingPickedVideo = false
            }
        }
    }

    /**
     * Inner so that its callbacks can reach the fragment's binding, flags and editor launchers.
     */
    inner class CameraEventListener : CameraListener() {
        override fun onPictureTaken(result: PictureResult) {
            super.onPictureTaken(result)
            savePhoto(result)
        }

        override fun onVideoTaken(result: VideoResult) {
            // Too short a recording: the file is deleted, a toast is shown, and the editor never
            // opens.
            if (!recordingLongEnough) {
                MediaFileUtils.clearMediaFile(result.file.path)
                Toast.makeText(
                    this@NewCameraFragment.context,
                    R.string.audio_record_too_short_message,
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            // Cleared so the next recording must again pass one second before it counts.
            recordingLongEnough = false

            super.onVideoTaken(result)
            // Built from the first ten and the last ten bytes of the file
            val hashcode = try {
                // The same ten-first and ten-last byte digest as in savePhoto, taken from the
                // video file. It is null for files under ten bytes or on a read failure.
                val file = result.file
                val byteArray = file.readBytes()
                var digest = ""

                for (i in 0..9) {
                    digest += byteArray[i]
                }

                for (i in byteArray.size - 1 downTo byteArray.size - 10) {
                    digest += byteArray[i]
                }

                digest
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

            openVideoEditor(result.file.path, hashcode)

        }

        override fun onCameraError(exception: CameraException) {
            super.onCameraError(exception)
            // The error toast is the localized prefix followed by the library's reason value.
            Toast.makeText(activity, getString(R.string.error_message) + exception.reason, Toast.LENGTH_LONG).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CameraLogger.setLogLevel(0)
        screenWidth = this.resources.displayMetrics.widthPixels
        screenHeight = this.resources.displayMetrics.heightPixels
        // A missing capture mode argument falls back to Story.
        captureReason = (arguments?.getSerializable(CAPTURE_MODE_EXTRA)
            ?: NewCameraActivity.Reason.Story) as NewCameraActivity.Reason
        cameraForStoryFromShareIntent =
            arguments?.getBoolean(CAMERA_FOR_STORY_FROM_SHARE_INTENT_EXTRA) ?: false
        imagePathFromShareIntent = arguments?.getString(IMAGE_PATH_FROM_INTENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflation happens here, and onDestroyView clears _binding. The binding getter is only
        // usable between the two.
        _binding = FragmentNewCameraBinding.inflate(inflater, container, false)
        val rootView = binding.root
        return rootView
    }

    override fun onDestroy() {
        // Cancelling the timer stops onTick from firing after the fragment is gone.
        videoCountDownTimer?.cancel()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Counts down from the reason's video duration in one-second ticks. onTick receives the time
     * remaining.
     */
    private fun createRecordingTimer() {
        videoCountDownTimer = object : SimpleCountDownTimer(captureReason.videoDuration, 1_000) {
            override fun onTick(milliseconds: Long) {
                try {
                    // Elapsed time is the duration minus the remaining time. With 15000 ms and
                    // 13900 ms left, 1100 > 1000 marks the recording long enough.
                    if (captureReason.videoDuration - milliseconds > 1_000) {
                        recordingLongEnough = true
                    }
                } catch (e: Exception) {
                    recordingLongEnough = true
                }

                // Ticks can outlive the view. The label is only updated while the binding exists.
                if (_binding != null) {
                    // Shows the remaining time as minutes and leftover seconds. For example, 75000
                    // ms shows as "01:15".
                    binding.recordDurationText.text = String.format(
                        "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(milliseconds),
                        TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds))
                    )
                }
            }
        }
    }

    /**
     * Public entry for a picked media item. It opens the image editor on the item's cropped path,
     * and a null item is ignored.
     */
    fun onMediaPicked(mediaItem: MediaItem?) {
        if (mediaItem != null) {
            openImageEditor(mediaItem.getPathCropped(activity), null)
        }
    }

    companion object {

        /**
         * These request codes tell the three result sources apart in onActivityResult.
         */
        private const val IMAGE_EDIT_REQUEST_CODE = 118
        private const val VIDEO_EDIT_REQUEST_CODE = 119
        private const val MEDIA_REQUEST_CODE = 102

        /**
         * Shared by every instance of the fragment because it is in the companion object. It holds
         * the input file of the last editor launch until a result deletes it.
         */
        private var pendingFilePath: String? = null

        /**
         * Deletes the pending file if one is set. A failed delete is logged, and the path is
         * cleared in both cases.
         */
        private fun deletePendingFile() {
            pendingFilePath?.let {
                try {
                    File(it).delete()
                } catch (e: Exception) {
                    Timber.d(e)
                }
                pendingFilePath = null
            }
        }

        private const val IMAGE_PATH_FROM_INTENT = "image_path_from_intent"
        private const val CAMERA_FOR_STORY_FROM_SHARE_INTENT_EXTRA = "camera_for_story_from_share_intent_extra"
        private const val CAPTURE_MODE_EXTRA = "capture_mode_extra"

        /**
         * Builds the fragment with the capture reason, the share-intent flag and an optional
         * shared image path. onCreate reads them back under these keys.
         */
        @JvmStatic
        fun newInstance(
            captureReason: NewCameraActivity.Reason,
            cameraForStoryfromShareIntent: Boolean,
            imagePathFromShareIntent: String?
        ): NewCameraFragment {
            val args = Bundle()
            args.putSerializable(CAPTURE_MODE_EXTRA, captureReason)
            args.putBoolean(CAMERA_FOR_STORY_FROM_SHARE_INTENT_EXTRA, cameraForStoryfromShareIntent)
            args.putString(IMAGE_PATH_FROM_INTENT, imagePathFromShareIntent)
            val fragment = NewCameraFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The user's two-state flash choice. The library's Flash values (OFF and TORCH) are set from
     * it only at capture time.
     */
    enum class FlashMode {
        ON, OFF
    }
}
