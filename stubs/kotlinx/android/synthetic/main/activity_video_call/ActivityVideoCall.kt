// Stand-in for the view accessors the Kotlin Android Extensions plugin generates for
// R.layout.activity_video_call (build-time code, the plugin is not served for this Kotlin): each
// view of the layout under its id, looked up in the activity.
package kotlinx.android.synthetic.main.activity_video_call

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.customview.MeasuredSurfaceViewRenderer
import org.webrtc.SurfaceViewRenderer

val Activity.fullScreenRenderer: SurfaceViewRenderer get() = findViewById(R.id.fullScreenRenderer)
val Activity.fullScreenRendererBlurOverlay: ImageView get() = findViewById(R.id.fullScreenRendererBlurOverlay)
val Activity.smallScreenRenderer: MeasuredSurfaceViewRenderer get() = findViewById(R.id.smallScreenRenderer)
val Activity.smallScreenRendererBlurOverlay: ImageView get() = findViewById(R.id.smallScreenRendererBlurOverlay)
val Activity.videoCallCallingOverlay: View get() = findViewById(R.id.videoCallCallingOverlay)
val Activity.videoCallRingingLayout: LinearLayout get() = findViewById(R.id.videoCallRingingLayout)
val Activity.videoCallCalleeNameTextView: TextView get() = findViewById(R.id.videoCallCalleeNameTextView)
val Activity.videoCallSwitchBlur: LinearLayout get() = findViewById(R.id.videoCallSwitchBlur)
val Activity.videoCallBlurSwitchText: TextView get() = findViewById(R.id.videoCallBlurSwitchText)
val Activity.videoCallControlsLayout: LinearLayout get() = findViewById(R.id.videoCallControlsLayout)
val Activity.videoCallSwitchAudio: ImageView get() = findViewById(R.id.videoCallSwitchAudio)
val Activity.videoCallClose: ImageView get() = findViewById(R.id.videoCallClose)
val Activity.videoCallSwitchVideo: ImageView get() = findViewById(R.id.videoCallSwitchVideo)
val Activity.videoCallSwitchCamera: ImageView get() = findViewById(R.id.videoCallSwitchCamera)
