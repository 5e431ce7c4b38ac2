/*
 * Maps the layout R.layout.dialog_fragment_caller_preview onto typed final fields so callers skip
 * repeated view lookups. inflate builds the view tree and passes its root to bind. bind finds the
 * six required children and hands them, with the root, to the private constructor. bind may also
 * be called directly on a tree already inflated from that layout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.customview.AutoResizeTextView;
import com.torrenor.ozzy.c2m.customview.RoundedFrameLayout;

import views.ViewFinder;

public final class CallerPreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout buttonWrapper;

  @NonNull
  public final RoundedFrameLayout cameraPreview;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final ImageView liveButton;

  @NonNull
  public final AutoResizeTextView liveStreamDescription;

  @NonNull
  public final RelativeLayout sendLiveStreamButton;

  /**
   * Only bind reaches this, and only after every lookup has returned non-null, so each public
   * field is set once and is never null afterwards.
   */
  private CallerPreviewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout buttonWrapper,
      @NonNull RoundedFrameLayout cameraPreview, @NonNull TextView cancelButton,
      @NonNull ImageView liveButton, @NonNull AutoResizeTextView liveStreamDescription,
      @NonNull RelativeLayout sendLiveStreamButton) {
    this.rootView = rootView;
    this.buttonWrapper = buttonWrapper;
    this.cameraPreview = cameraPreview;
    this.cancelButton = cancelButton;
    this.liveButton = liveButton;
    this.liveStreamDescription = liveStreamDescription;
    this.sendLiveStreamButton = sendLiveStreamButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallerPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater derive layout params for the root, while the false keeps it
    // detached. Attaching is done by hand below, so parent must be non-null whenever
    // attachToParent is true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_fragment_caller_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallerPreviewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the error.
    int id;
    // Any null lookup breaks out of this labeled block past the return and lands on the throw,
    // with id still set to the lookup that failed. For example, if cameraPreview is absent, id is
    // R.id.cameraPreview and the four later views are never searched.
    missingId: {
      id = R.id.buttonWrapper;
      LinearLayout buttonWrapper = ViewFinder.findChildViewById(rootView, id);
      if (buttonWrapper == null) {
        break missingId;
      }

      id = R.id.cameraPreview;
      RoundedFrameLayout cameraPreview = ViewFinder.findChildViewById(rootView, id);
      if (cameraPreview == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      TextView cancelButton = ViewFinder.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.liveButton;
      ImageView liveButton = ViewFinder.findChildViewById(rootView, id);
      if (liveButton == null) {
        break missingId;
      }

      id = R.id.liveStreamDescription;
      AutoResizeTextView liveStreamDescription = ViewFinder.findChildViewById(rootView, id);
      if (liveStreamDescription == null) {
        break missingId;
      }

      id = R.id.sendLiveStreamButton;
      RelativeLayout sendLiveStreamButton = ViewFinder.findChildViewById(rootView, id);
      if (sendLiveStreamButton == null) {
        break missingId;
      }

      // The root cast runs only after all six lookups succeed, so a root of another type fails
      // here with ClassCastException rather than the missing-view error.
      return new CallerPreviewBinding((LinearLayout) rootView, buttonWrapper, cameraPreview,
          cancelButton, liveButton, liveStreamDescription, sendLiveStreamButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
