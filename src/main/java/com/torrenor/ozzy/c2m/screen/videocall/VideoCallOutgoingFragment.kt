/*
 * Shows the local camera preview, optionally blurred, while an outgoing video call rings, and
 * waits for the call manager to report a start or a timeout. onCreate registers this fragment as
 * the manager's listener and starts the ringtone. onViewCreated opens the camera, and the preview
 * begins once the surface exists. On start it creates the call, opens VideoCallActivity and tears
 * itself down; on timeout it shows busy text and closes two seconds later. disconnect releases the
 * camera, unregisters the listener and finishes the activity.
 */
package com.torrenor.ozzy.c2m.screen.videocall

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.Camera
import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.screen.C2MFragment
import com.torrenor.ozzy.c2m.util.extensions.hide
import com.torrenor.ozzy.c2m.util.extensions.show
import com.torrenor.ozzy.c2m.videocall.VideoCallManager
import com.torrenor.ozzy.c2m.videocall.VideoCallStartListener
import com.torrenor.ozzy.c2m.videocall.VideoCallUtils
import com.torrenor.ozzy.c2m.videocall.vox.MiveZoManager
import app.call.VideoStreamSettings
import jp.wasabeef.blurry.Blurry
import timber.log.Timber

class VideoCallOutgoingFragment : C2MFragment(), SurfaceHolder.Callback,
    VideoCallStartListener {

    private var camera: Camera? = null
    private var surfaceHolder: SurfaceHolder? = null
    private var callee: String? = null
    private var hasBlur: Boolean = false
    /**
     * Set only in onStartVideoCall. While it is false, leaving the app cancels the call through
     * onUserLeaveHint.
     */
    private var callInitilizationComplete: Boolean = false
    /**
     * Captured once in onCreate and used for the ringtone, cancel, blur and activity launch, so
     * those calls do not hold on to the activity.
     */
    private var applicationContext: Context? = null

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(EXTRA_CALLEE_NAME, callee)
        outState.putBoolean(EXTRA_HAS_BLUR, hasBlur)
        super.onSaveInstanceState(outState)
    }

    /**
     * Saved state comes first, then the arguments written by newInstance. arguments!! throws if
     * the fragment was built any other way.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            callee = savedInstanceState.getString(EXTRA_CALLEE_NAME)
            hasBlur = savedInstanceState.getBoolean(EXTRA_HAS_BLUR)
        } else {
            callee = arguments!!.getString(EXTRA_CALLEE_NAME)
            hasBlur = arguments!!.getBoolean(EXTRA_HAS_BLUR)
        }

        super.onCreate(savedInstanceState)
        applicationContext = activity?.applicationContext
        VideoCallManager.getInstance().setVideoCallStateListener(this)
        VideoCallUtils.startOutgoingRingTone(applicationContext!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_outgoing_video_call, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering here means surfaceCreated runs after this method returns, by which time
        // startCamera below has set camera for the preview.
        val surfaceView = requireView().findViewById<SurfaceView>(R.id.outgoingVideoCallSurfaceView)
        surfaceHolder = surfaceView.holder
        surfaceHolder?.addCallback(this)

        if (callee != null) {
            val calleeNameText =
                requireView().findViewById<TextView>(R.id.outgoingVideoCallCalleeName)
            calleeNameText.text = callee
        } else {
            requireView().findViewById<TextView>(R.id.outgoingVideoCallCalleeName).hide()
        }

        startCamera()

        val rejectImage = requireView().findViewById<ImageView>(R.id.videoCallOutgoingReject)
        rejectImage.setOnClickListener {
            disconnectWithCancelMessage()
        }
    }

    private fun startCamera() {
        try {
            // If opening fails, the failure is only logged. camera stays null, so every later
            // camera?. call, including the preview start, does nothing, and the overlay visibility
            // is left untouched.
            camera = Camera.open(1)
            camera?.setDisplayOrientation(90)
            // With blur on, each preview frame goes to the callback that paints the blurred
            // overlay, so the plain calling overlay is hidden.
            if (hasBlur) {
                camera?.setPreviewCallback(videoCallPreviewCallback)
                requireView().findViewById<View>(R.id.outgoingVideoCallCallingOverlay).hide()
            } else {
                requireView().findViewById<View>(R.id.outgoingVideoCallCallingOverlay).show()
            }
        } catch (ex: RuntimeException) {
            Timber.d("Can not open camera")
        }
    }

    /**
     * Errors are swallowed so teardown always continues. camera is not cleared, so a repeated call
     * ends up in the catch.
     */
    private fun stopCamera() {
        try {
            camera?.stopPreview()
            camera?.setPreviewCallback(null)
            camera?.release()
        } catch (ex: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A configuration change only releases the camera; the recreated fragment keeps the call.
        if (activity?.isChangingConfigurations == true) {
            stopCamera()
            return
        }
        // Runs on every other destroy, even after disconnect already ran from a button or callback.
        disconnect()
    }

    /**
     * Can run several times for one fragment, from the reject button, back, leave hint, start,
     * timeout and finally onDestroy.
     */
    fun disconnect() {
        stopCamera()
        VideoCallManager.getInstance().removeVideoCallStateListener()
        activity?.finish()
    }

    fun onUserLeaveHint() {
        if (!callInitilizationComplete) {
            disconnectWithCancelMessage()
        }
    }

    /**
     * A failed cancel is only logged, and local teardown goes ahead regardless.
     */
    fun disconnectWithCancelMessage() {
        try {
            VideoCallManager.getInstance().cancelCallBeforeStart(applicationContext!!)
        } catch (e: Exception) {
            Timber.d("Call disconnect failed, let the timer does its job")
        }

        disconnect()
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
    }

    /**
     * Uses the holder stored in onViewCreated rather than the parameter; both refer to the same
     * surface.
     */
    override fun surfaceCreated(holder: SurfaceHolder?) {
        try {
            camera?.setPreviewDisplay(surfaceHolder)
            camera?.startPreview()
        } catch (ex: Exception) {
            Timber.d("Can not start camera preview: ${ex.message}")
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {
    }

    /**
     * Marking initialization complete stops onUserLeaveHint from cancelling.
     * FLAG_ACTIVITY_NEW_TASK is required because the launch uses the application context, not an
     * activity. disconnect then closes this ringing screen.
     */
    override fun onStartVideoCall(callee: String) {
        MiveZoManager.getInstance()?.createCall(callee, VideoStreamSettings(true, true))
        callInitilizationComplete = true
        val intent = Intent(applicationContext, VideoCallActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_NO_ANIMATION
        intent.putExtra("extra_is_incoming", false)
        intent.putExtra(EXTRA_HAS_BLUR, hasBlur)
        applicationContext?.startActivity(intent)
        disconnect()
    }

    override fun onTimeoutVideoCall() {
        requireView().findViewById<TextView>(R.id.outgoingVideoCallStateTextView)
            .setText(R.string.busy)
        // The busy text stays visible for 2000 ms before teardown.
        requireView().postDelayed({ disconnect() }, 2000)
    }

    // Shows a blurred copy of the latest camera preview frame as an overlay
    private val bitmapListener = object : VideoCallPreviewCallback.PreviewBitmapListener {
        // The raw frame is also kept in VideoCallManager.lastBitmap before a radius 5 blur is
        // drawn into the overlay.
        override fun onBitmapReceived(lastBitmap: Bitmap) {
            VideoCallManager.lastBitmap = lastBitmap
            Blurry.with(applicationContext)
                    .radius(5)
                    .from(lastBitmap)
                    .into(requireView().findViewById<ImageView>(R.id.outgoingVideoCallBlurOverlay))
        }
    }

    /**
     * Must be declared after bitmapListener, because property initializers run in order. If the
     * two were swapped, a null listener would be passed.
     */
    private val videoCallPreviewCallback = VideoCallPreviewCallback(bitmapListener)

    companion object {

        private const val EXTRA_CALLEE_NAME = "extra_callee_name"
        private const val EXTRA_HAS_BLUR = "extra_has_blur"

        // Values go into arguments so they survive recreation. A null callee makes onViewCreated
        // hide the name field.
        fun newInstance(callee: String?, hasBlur: Boolean): VideoCallOutgoingFragment {
            val args = Bundle()
            args.putString(EXTRA_CALLEE_NAME, callee)
            args.putBoolean(EXTRA_HAS_BLUR, hasBlur)
            val fragment = VideoCallOutgoingFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
