/*
 * Gives typed access to the views of the live stream layout. Both inflate overloads inflate
 * R.layout.activity_live_stream and hand the root to bind. bind looks up seventeen ids in a fixed
 * order and passes the views it finds, as an array, to the private constructor, which casts each
 * slot to its field's type. The ids array in bind and the indices in the constructor must stay in
 * the same order: swapping two entries would cast a view to the wrong class or bind the wrong
 * widget.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.torrenor.ozzy.c2m.R;
import org.webrtc.SurfaceViewRenderer;
import views.ViewFinder;

/**
 * Binds R.layout.activity_live_stream: the live stream's renderers, camera preview container and
 * the status, chat and camera controls, each looked up once under its id.
 */
public final class ActivityLiveStreamBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;
  @NonNull
  public final RelativeLayout liveStreamTopMenu;
  @NonNull
  public final ImageView liveStreamCloseImage;
  @NonNull
  public final ImageView liveStreamShrinkImage;
  @NonNull
  public final SurfaceViewRenderer remoteRenderer;
  @NonNull
  public final SurfaceViewRenderer localRenderer;
  @NonNull
  public final FrameLayout liveStreamCameraView;
  @NonNull
  public final LinearLayout liveStreamBottomLayout;
  @NonNull
  public final LinearLayout liveStreamStatusLayout;
  @NonNull
  public final ImageView liveStreamStatusImage;
  @NonNull
  public final ImageView liveStreamChatBalloonImage;
  @NonNull
  public final TextView liveStreamStatusText;
  @NonNull
  public final ImageView liveStreamJoinImage;
  @NonNull
  public final ImageView liveStreamChangeCameraImage;
  @NonNull
  public final LinearLayout liveStreamStatusPipLayout;
  @NonNull
  public final ImageView liveStreamStatusPipImage;
  @NonNull
  public final ImageView liveStreamChatBalloonPipImage;
  @NonNull
  public final TextView liveStreamStatusPipText;

  /**
   * Slot k of views holds the view found for the k-th id in bind, so views[3] is remoteRenderer
   * and views[16] is liveStreamStatusPipText; a type mismatch shows up here as a
   * ClassCastException.
   */
  private ActivityLiveStreamBinding(@NonNull RelativeLayout rootView, @NonNull View[] views) {
    this.rootView = rootView;
    this.liveStreamTopMenu = (RelativeLayout) views[0];
    this.liveStreamCloseImage = (ImageView) views[1];
    this.liveStreamShrinkImage = (ImageView) views[2];
    this.remoteRenderer = (SurfaceViewRenderer) views[3];
    this.localRenderer = (SurfaceViewRenderer) views[4];
    this.liveStreamCameraView = (FrameLayout) views[5];
    this.liveStreamBottomLayout = (LinearLayout) views[6];
    this.liveStreamStatusLayout = (LinearLayout) views[7];
    this.liveStreamStatusImage = (ImageView) views[8];
    this.liveStreamChatBalloonImage = (ImageView) views[9];
    this.liveStreamStatusText = (TextView) views[10];
    this.liveStreamJoinImage = (ImageView) views[11];
    this.liveStreamChangeCameraImage = (ImageView) views[12];
    this.liveStreamStatusPipLayout = (LinearLayout) views[13];
    this.liveStreamStatusPipImage = (ImageView) views[14];
    this.liveStreamChatBalloonPipImage = (ImageView) views[15];
    this.liveStreamStatusPipText = (TextView) views[16];
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveStreamBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveStreamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the root afterwards lets the parent supply layout params
    // during inflation, while attachToParent alone decides whether the root is attached.
    View root = inflater.inflate(R.layout.activity_live_stream, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each id is looked up in turn; the first one the layout lacks is named in the exception.
   */
  @NonNull
  public static ActivityLiveStreamBinding bind(@NonNull View rootView) {
    // This order defines the indices the constructor reads, so a new view needs its id appended
    // here and a matching cast added there.
    int[] ids = {R.id.liveStreamTopMenu, R.id.liveStreamCloseImage, R.id.liveStreamShrinkImage, R.id.remoteRenderer, R.id.localRenderer, R.id.liveStreamCameraView, R.id.liveStreamBottomLayout, R.id.liveStreamStatusLayout, R.id.liveStreamStatusImage, R.id.liveStreamChatBalloonImage, R.id.liveStreamStatusText, R.id.liveStreamJoinImage, R.id.liveStreamChangeCameraImage, R.id.liveStreamStatusPipLayout, R.id.liveStreamStatusPipImage, R.id.liveStreamChatBalloonPipImage, R.id.liveStreamStatusPipText};
    View[] views = new View[ids.length];
    for (int k = 0; k < ids.length; k++) {
      views[k] = ViewFinder.findRequiredView(rootView, ids[k]);
      // A null means the layout has no view with this id, and the loop stops at the first such id;
      // for example, a layout lacking localRenderer fails at k = 4, and the message carries that
      // id's full resource name.
      if (views[k] == null) {
        String missingId = rootView.getResources().getResourceName(ids[k]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // The root must itself be a RelativeLayout, otherwise this cast throws.
    return new ActivityLiveStreamBinding((RelativeLayout) rootView, views);
  }
}
