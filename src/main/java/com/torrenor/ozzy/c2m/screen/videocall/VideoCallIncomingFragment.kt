/*
 * Runs the incoming video call screen, which rings, shows the caller and previews the camera until
 * the user or the call ends it. When the fragment is created it starts a ringtone and vibration
 * that follow the ringer mode. The view shows the name and photo of the active call's first
 * endpoint. Once camera and audio permissions are granted, it opens the camera, and the preview
 * starts when the surface is created. When blur is on, preview frames are blurred into an overlay.
 * Accept, reject, block, leaving the screen, denied permissions and call failure or disconnect all
 * end in disconnect(), which stops the alert, releases the camera and finishes the host activity.
 */
package com.torrenor.ozzy.c2m.screen.videocall

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.hardware.Camera
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Bundle
import android.os.Vibrator
import android.util.Log
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.screen.C2MFragment
import com.torrenor.ozzy.c2m.screen.settings.block.BlockItemHandler
import com.torrenor.ozzy.c2m.util.ImageUtils
import com.torrenor.ozzy.c2m.util.PermissionsUtil
import com.torrenor.ozzy.c2m.util.UserUtils
import com.torrenor.ozzy.c2m.util.extensions.hide
import com.torrenor.ozzy.c2m.util.extensions.show
import com.torrenor.ozzy.c2m.videocall.VideoCallManager
import com.torrenor.ozzy.c2m.videocall.vox.MiveZoListener
import com.torrenor.ozzy.c2m.videocall.vox.MiveZoManager
import com.facebook.drawee.view.SimpleDraweeView
import app.call.CallStatistics
import com.melbevex.sdk.call.ICall
import com.melbevex.sdk.call.IEndpoint
import com.melbevex.sdk.call.IVideoStream
import com.melbevex.sdk.call.RejectMode

import jp.wasabeef.blurry.Blurry

import timber.log.Timber

/**
 * Acts as its own surface callback for the camera preview and as the call-event listener
 * registered with MiveZoManager.
 */
class VideoCallIncomingFragment : C2MFragment(), SurfaceHolder.Callback, MiveZoListener {

    /**
     * Stays null when opening fails; it is released in stopCamera but never set back to null.
     */
    private var camera: Camera? = null
    private var surfaceHolder: SurfaceHolder? = null
    /**
     * Set to true only after both CAMERA and RECORD_AUDIO are granted, through either onResume or
     * the permission result.
     */
    var permissionChecked = false
    /**
     * Non-null only between playIncomingCallRingtone and stopIncomingCallRingtone.
     */
    private var mIncomingCallRingtone: MediaPlayer? = null
    private var mVibrator: Vibrator? = null
    private var mAudioManager: AudioManager? = null
    private var activeCallUsername: String? = null
    /**
     * Comes from the newInstance arguments, survives recreation through saved state and is passed
     * on to VideoCallActivity on accept.
     */
    private var hasBlur = false
    /**
     * Kept so that the blur, the accept intent and the disconnect notifications can run without
     * depending on the activity.
     */
    private var applicationContext: Context? = null

    /**
     * Read once at construction; the click handlers and callbacks call getInstance() again
     * instead.
     */
    private val miveZoManager: MiveZoManager? = MiveZoManager.getInstance()

    /**
     * Stores each preview frame in VideoCallManager.lastBitmap and draws a radius-5 blur of it
     * into the overlay; requireView() throws if a frame arrives after the view is gone.
     */
    private val bitmapListener: VideoCallPreviewCallback.PreviewBitmapListener = object : VideoCallPreviewCallback.PreviewBitmapListener {
        override fun onBitmapReceived(lastBitmap: Bitmap?) {
            VideoCallManager.lastBitmap = lastBitmap
            Blurry.with(applicationContext)
                    .radius(5)
                    .from(lastBitmap)
                    .into(requireView().findViewById(R.id.incomingVideoCallBlurOverlay) as ImageView)
        }
    }
    /**
     * Only attached to the camera when hasBlur is true.
     */
    private val videoCallPreviewCallback = VideoCallPreviewCallback(bitmapListener)

    override fun onSaveInstanceState(outState: Bundle) {
        // Uses the same key as the newInstance argument, so onCreate can read either source the
        // same way.
        outState.putBoolean("extra_has_blur", hasBlur)
        super.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // On first creation the flag comes from the arguments, which newInstance sets; after
        // recreation it comes from the saved state.
        hasBlur = if (savedInstanceState == null) {
            arguments?.getBoolean("extra_has_blur")!!
        } else {
            savedInstanceState.getBoolean("extra_has_blur")
        }
        super.onCreate(savedInstanceState)

        applicationContext = activity?.applicationContext
        // Throws if the fragment is not attached to an activity.
        mVibrator = (activity ?: throw NullPointerException())
            .getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        mAudioManager = (activity ?: throw NullPointerException())
            .getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Ringing starts here, before the view or the permission check exist, so the alert plays
        // even when permissions are later denied.
        startIncomingCallAlert()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_incoming_video_call, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Add the callbacks for the surface to tell us surface state changes
        surfaceHolder = (requireView().findViewById(R.id.incomingVideoCallSurfaceView) as SurfaceView).holder
        surfaceHolder?.addCallback(this)

        // Routes call events to this fragment so that a remote hang-up or a failure closes the
        // screen.
        miveZoManager?.forceSetMiveZoListener(this)
        val activeCall = miveZoManager?.activeCall
        // Only the first endpoint is shown; with no endpoints the name and photo stay unset and
        // activeCallUsername stays null.
        if (activeCall?.endpoints != null && !activeCall.endpoints.isEmpty()) {
            val remoteEndpoint = activeCall.endpoints[0]
            activeCallUsername = remoteEndpoint.userDisplayName
            val calleeName = requireView().findViewById<View>(R.id.incomingVideoCallCalleeName) as TextView
            calleeName.text = activeCallUsername

            // Names beginning with "anon-" get no profile photo request.
            if (activeCallUsername != null && !activeCallUsername!!.startsWith("anon-")) {
                val calleeImage = requireView().findViewById<View>(R.id.incomingVideoCallCalleeImage) as SimpleDraweeView
                ImageUtils.setImageURL(calleeImage, UserUtils.getLowResProfilePhotoOtherUserUrl(activeCallUsername ?: throw NullPointerException()))
            }
        }

        val incomingCallReject =
                requireView().findViewById<View>(R.id.videoCallIncomingReject) as ImageView
        // Reject errors are only logged; disconnect runs either way, so the screen always closes.
        incomingCallReject.setOnClickListener {
            try {
                MiveZoManager.getInstance()?.activeCall?.reject(RejectMode.DECLINE, null)
            } catch (e: Exception) {
                Log.e("VideoCall", "Call reject failed: ${e.message}")
            }
            disconnect()
        }

        val incomingCallAccept = requireView().findViewById<View>(R.id.videoCallIncomingAccept) as ImageView
        incomingCallAccept.setOnClickListener {
            // Stops the ringing, releases the camera and finishes this activity before launching
            // the call screen; the call itself is not answered here.
            disconnect()

            val videCallIntent = Intent(applicationContext, VideoCallActivity::class.java)
            // NEW_TASK is required because the activity is started from an application context
            // rather than an activity.
            videCallIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            videCallIntent.putExtra("extra_is_incoming", true)
            videCallIntent.putExtra("extra_has_blur", hasBlur)
            applicationContext?.startActivity(videCallIntent)
        }

        val blockButton = requireView().findViewById<View>(R.id.videoCallIncomingBlockButton) as LinearLayout
        // If blockNick throws, the reject call is skipped, but disconnect still runs.
        blockButton.setOnClickListener {
            try {
                BlockItemHandler.blockNick(activeCallUsername, false)
                MiveZoManager.getInstance()?.activeCall?.reject(RejectMode.DECLINE, null)
            } catch (e: Exception) {
                Log.d("VideoCall", "Block user error: ${e.message}")
            }
            disconnect()
        }
    }

    private fun startCamera() {
        try {
            // Any RuntimeException leaves camera null, so surfaceCreated has nothing to preview.
            camera = Camera.open(1) // attempt to get a Camera instance
            // we show the camera preview pictures only in portrait mode
            camera?.setDisplayOrientation(90)
            if (hasBlur) {
                camera?.setPreviewCallback(videoCallPreviewCallback) // deliver preview frames for the blur overlay
            }
        } catch (e: RuntimeException) {
            Timber.d("Can not open camera")
        }
    }

    /**
     * Every error is swallowed, so repeated disconnects, such as accept followed by onDestroy, do
     * not propagate failures from an already released camera.
     */
    private fun stopCamera() {
        try {
            camera?.stopPreview()
            camera?.setPreviewCallback(null)
            camera?.release()        // release the camera for other applications
        } catch (e: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        // Request code 129 is the only code handled in onRequestPermissionsResult; until the
        // permissions are granted, the surface and the controls stay hidden.
        if (checkAndRequestPermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), 129)) {
            permissionChecked = true
            startCamera()
            requireView().findViewById<SurfaceView>(R.id.incomingVideoCallSurfaceView).show()
            requireView().findViewById<LinearLayout>(R.id.videoCallIncomingLayout).show()
        } else {
            requireView().findViewById<SurfaceView>(R.id.incomingVideoCallSurfaceView).hide()
            requireView().findViewById<LinearLayout>(R.id.videoCallIncomingLayout).hide()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Makes sure the alert stops and the camera is released however the fragment ends.
        disconnect()
    }

    fun disconnect() {
        stopIncomingCallAlert()
        stopCamera()
        activity?.finish()
    }

    /**
     * Not a lifecycle override; it must be called from outside, and it declines the call before
     * closing.
     */
    fun onUserLeaveHint() {
        try {
            MiveZoManager.getInstance()?.activeCall?.reject(RejectMode.DECLINE, null)
        } catch (e: Exception) {
            Timber.d("Call is already declined or connection is already lost")
        }

        disconnect()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Collects each denied permission and marks intoSettings when the platform would show no
        // rationale for one of them, such as after the user chose not to be asked again.
        val permissionsListString = ArrayList<String>()
        var intoSettings = false
        for (i in grantResults.indices) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                permissionsListString.add(permissions[i])
                if (!shouldShowRequestPermissionRationale(permissions[i])) {
                    intoSettings = true
                }
            }
        }
        // The settings popup takes precedence; in this branch the call is neither declined nor
        // disconnected.
        if (intoSettings) {
            PermissionsUtil.openPermissionPopup(fragmentManager, permissionsListString, "Video Call")
        } else {
            // Example: CAMERA granted and RECORD_AUDIO denied with a rationale allowed gives the
            // list [RECORD_AUDIO] with intoSettings false, so the call is declined and the screen
            // closes.
            if (permissionsListString.size == 0) {
                when (requestCode) {
                    129 -> {
                        permissionChecked = true
                        // The surface view is not shown here; only the control layout is shown.
                        activity?.runOnUiThread(Runnable {
                            startCamera()
                            requireView().findViewById<LinearLayout>(R.id.videoCallIncomingLayout).show()
                        })
                    }
                }
            } else {
                try {
                    MiveZoManager.getInstance()?.activeCall?.reject(RejectMode.DECLINE, null)
                } catch (e: Exception) {
                }
                disconnect()
            }
        }
    }

    /**
     * In normal mode the phone rings and vibrates, in vibrate mode it only vibrates, and in silent
     * mode it does neither.
     */
    private fun startIncomingCallAlert() {
        mAudioManager?.also {
            if (it.ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                playIncomingCallRingtone()
                startVibration()
            } else if (it.ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                startVibration()
            }
        }
    }

    private fun stopIncomingCallAlert() {
        stopIncomingCallRingtone()
        stopVibration()
    }

    private fun playIncomingCallRingtone() {
        try {
            // A fresh player is created on each call and prepared synchronously; any failure is
            // logged, and a partly set up player is still released by stopIncomingCallRingtone.
            mIncomingCallRingtone = MediaPlayer()
            mIncomingCallRingtone?.setDataSource(activity ?: throw NullPointerException(),
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
            mIncomingCallRingtone?.setAudioStreamType(AudioManager.STREAM_RING)
            mIncomingCallRingtone?.isLooping = true
            mIncomingCallRingtone?.prepare() ?: throw NullPointerException()
            mIncomingCallRingtone?.start() ?: throw NullPointerException()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    private fun stopIncomingCallRingtone() {
        try {
            // Setting the field back to null makes a second stop a no-op.
            mIncomingCallRingtone?.also {
                if (it.isPlaying) {
                    it.stop()
                }
                it.release()
                mIncomingCallRingtone = null
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    private fun startVibration() {
        try {
            // The pattern waits 0 ms, vibrates for 1000 ms and pauses for 2000 ms, giving a
            // 3-second cycle.
            val pattern = longArrayOf(0, 1000, 2000)
            // A repeat index of 0 loops the pattern from the start until cancel() is called.
            mVibrator?.vibrate(pattern, 0)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    private fun stopVibration() {
        try {
            mVibrator?.cancel()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Uses the stored surfaceHolder, which is the same holder this callback was registered on;
     * nothing happens if the camera was not opened first.
     */
    override fun surfaceCreated(holder: SurfaceHolder?) {
        try {
            camera?.setPreviewDisplay(surfaceHolder)
            camera?.startPreview()
        } catch (e: Exception) {
            Timber.d("Can not start camera preview: ${e.message}")
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {

    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {

    }

    // <editor-fold defaultstate="collapsed" desc="Implement MiveZoListener">
    override fun onCallConnected(call: ICall?, headers: Map<String, String>?) {
    }

    override fun onMessageReceived(text: String?) {
    }

    override fun onCallStatsReceived(callStats: CallStatistics?) {
    }

    override fun onLocalVideoStreamAdded(videoStream: IVideoStream?) {
    }

    override fun onCallDisconnected(headers: Map<String, String>?, answeredElsewhere: Boolean) {
        // Tells VideoCallManager the call ended before closing; this throws if onCreate never
        // stored the application context.
        VideoCallManager.getInstance().callDisconnected(applicationContext ?: throw NullPointerException())
        disconnect()
    }

    override fun onLocalVideoStreamRemoved(videoStream: IVideoStream?) {
    }

    override fun onEndpointAdded(endpoint: IEndpoint?) {
    }

    override fun onIncomingCall(call: ICall?) {
    }

    override fun onCallRinging(headers: Map<String, String>?) {
    }

    override fun onCallFailed(code: Int, description: String?, headers: Map<String, String>?) {
        // Handles a failed call the same way as a remote disconnect.
        VideoCallManager.getInstance().callDisconnected(applicationContext ?: throw NullPointerException())
        disconnect()
    }
    // </editor-fold>

    companion object {
        /**
         * This is the only place the "extra_has_blur" argument is set, and onCreate requires it on
         * first creation.
         */
        fun newInstance(hasBlur: Boolean): VideoCallIncomingFragment {
            val fragment = VideoCallIncomingFragment()
            val args = Bundle()
            args.putBoolean("extra_has_blur", hasBlur)
            fragment.arguments = args
            return fragment
        }
    }
}
