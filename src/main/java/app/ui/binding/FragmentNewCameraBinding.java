/*
 * Binds the fragment_new_camera layout, rooted in a ConstraintLayout, to eight typed children.
 * They include widgets from two third-party camera libraries and a project-defined
 * CameraVideoButton. inflate creates the tree and passes its root to bind. bind resolves each ID
 * in order and casts each result to the exact field type. It then either constructs the binding or
 * throws a NullPointerException carrying the resource name of the first absent child.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.customview.CameraVideoButton;
import com.github.florent37.camerafragment.widgets.CameraSwitchView;
import com.github.florent37.camerafragment.widgets.FlashSwitchView;
import com.otaliastudios.cameraview.CameraView;

import views.ViewFinder;

public final class FragmentNewCameraBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from R.id.camera rather than an ID matching the field name, so a change to that layout
   * ID must be mirrored in bind.
   */
  @NonNull
  public final CameraView cameraView;

  @NonNull
  public final FrameLayout container;

  /**
   * FlashSwitchView and CameraSwitchView come from the camerafragment widgets package, while
   * CameraView comes from another library. The layout must declare each with these classes or
   * subclasses for bind's casts to pass.
   */
  @NonNull
  public final FlashSwitchView flashSwitchButton;

  @NonNull
  public final ImageButton openGalleryButton;

  /**
   * Declared with the project's own CameraVideoButton type, so the element under R.id.recordButton
   * must be that class or a subclass.
   */
  @NonNull
  public final CameraVideoButton recordButton;

  @NonNull
  public final TextView recordDurationText;

  @NonNull
  public final LinearLayout recordDurationWrapper;

  @NonNull
  public final CameraSwitchView toggleCameraButton;

  /**
   * Private; only bind calls it, after checking that every argument is non-null.
   */
  private FragmentNewCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull CameraView cameraView, @NonNull FrameLayout container,
      @NonNull FlashSwitchView flashSwitchButton, @NonNull ImageButton openGalleryButton,
      @NonNull CameraVideoButton recordButton, @NonNull TextView recordDurationText,
      @NonNull LinearLayout recordDurationWrapper, @NonNull CameraSwitchView toggleCameraButton) {
    this.rootView = rootView;
    this.cameraView = cameraView;
    this.container = container;
    this.flashSwitchButton = flashSwitchButton;
    this.openGalleryButton = openGalleryButton;
    this.recordButton = recordButton;
    this.recordDurationText = recordDurationText;
    this.recordDurationWrapper = recordDurationWrapper;
    this.toggleCameraButton = toggleCameraButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is attached to parent only through the addView call below, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_new_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewCameraBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its ID.
    int id;
    // With eight lookups, a layout lacking only toggleCameraButton passes the first seven checks
    // and breaks on the last, so the error names R.id.toggleCameraButton. A layout lacking both
    // container and recordButton reports only container, because the break happens there first.
    missingId: {
      id = R.id.camera;
      CameraView cameraView = (CameraView) ViewFinder.findRequiredView(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = (FrameLayout) ViewFinder.findRequiredView(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.flashSwitchButton;
      FlashSwitchView flashSwitchButton = (FlashSwitchView) ViewFinder.findRequiredView(rootView, id);
      if (flashSwitchButton == null) {
        break missingId;
      }

      id = R.id.openGalleryButton;
      ImageButton openGalleryButton = (ImageButton) ViewFinder.findRequiredView(rootView, id);
      if (openGalleryButton == null) {
        break missingId;
      }

      id = R.id.recordButton;
      CameraVideoButton recordButton = (CameraVideoButton) ViewFinder.findRequiredView(rootView, id);
      if (recordButton == null) {
        break missingId;
      }

      id = R.id.recordDurationText;
      TextView recordDurationText = (TextView) ViewFinder.findRequiredView(rootView, id);
      if (recordDurationText == null) {
        break missingId;
      }

      id = R.id.recordDurationWrapper;
      LinearLayout recordDurationWrapper = (LinearLayout) ViewFinder.findRequiredView(rootView, id);
      if (recordDurationWrapper == null) {
        break missingId;
      }

      id = R.id.toggleCameraButton;
      CameraSwitchView toggleCameraButton = (CameraSwitchView) ViewFinder.findRequiredView(rootView, id);
      if (toggleCameraButton == null) {
        break missingId;
      }

      // The cast of the root to ConstraintLayout runs only once all eight children are present; a
      // wrong root type then surfaces as ClassCastException, not as the missing-view error.
      return new FragmentNewCameraBinding((ConstraintLayout) rootView, cameraView, container,
          flashSwitchButton, openGalleryButton, recordButton, recordDurationText,
          recordDurationWrapper, toggleCameraButton);
    }
    // id here is the one assigned just before the failed lookup, turned into its readable resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
