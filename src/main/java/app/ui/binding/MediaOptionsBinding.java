/*
 * Binds R.layout.dialog_fragment_media_options to its LinearLayout root and two RelativeLayout
 * children. inflate hands the new tree to bind, which checks both children in order and builds the
 * object only when each is found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torrenor.ozzy.c2m.R;

import views.ViewFinder;

public final class MediaOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout mediaOptionsCameraButton;

  @NonNull
  public final RelativeLayout mediaOptionsGalleryButton;

  /**
   * Both children are RelativeLayouts, so only argument order tells camera from gallery. bind
   * passes the camera button first.
   */
  private MediaOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout mediaOptionsCameraButton,
      @NonNull RelativeLayout mediaOptionsGalleryButton) {
    this.rootView = rootView;
    this.mediaOptionsCameraButton = mediaOptionsCameraButton;
    this.mediaOptionsGalleryButton = mediaOptionsGalleryButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_fragment_media_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaOptionsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the error.
    int id;
    // The error can name only mediaOptionsCameraButton or mediaOptionsGalleryButton. If both are
    // gone, the camera button is reported, because checking stops at the first miss.
    missingId: {
      id = R.id.mediaOptionsCameraButton;
      RelativeLayout mediaOptionsCameraButton = ViewFinder.findChildViewById(rootView, id);
      if (mediaOptionsCameraButton == null) {
        break missingId;
      }

      id = R.id.mediaOptionsGalleryButton;
      RelativeLayout mediaOptionsGalleryButton = ViewFinder.findChildViewById(rootView, id);
      if (mediaOptionsGalleryButton == null) {
        break missingId;
      }

      return new MediaOptionsBinding((LinearLayout) rootView, mediaOptionsCameraButton,
          mediaOptionsGalleryButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
