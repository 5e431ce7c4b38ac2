/*
 * Binds the fragment_pick_photo_bio layout, rooted in a FrameLayout, to five children: an
 * ImageView, a nested FrameLayout, an EditText, a Fresco SimpleDraweeView and a TextView. inflate
 * creates the tree and passes it to bind. bind looks up IDs with the pickPhotoBio prefix in a
 * fixed order and either builds the binding or throws a NullPointerException naming the first
 * unresolved ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torrenor.ozzy.c2m.R;
import com.facebook.drawee.view.SimpleDraweeView;

import views.ViewFinder;

public final class FragmentPickPhotoBioBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView addPhotoView;

  /**
   * Bound from R.id.pickPhotoBioAddPhotoProgressContainer. It has the same FrameLayout type as the
   * root but is a separate child found by its own ID.
   */
  @NonNull
  public final FrameLayout addPhotoProgressContainer;

  /**
   * The EditText cast means a plain TextView under R.id.pickPhotoBioEditText would fail in bind
   * even though both show text.
   */
  @NonNull
  public final EditText bioEditText;

  @NonNull
  public final SimpleDraweeView profilePicture;

  @NonNull
  public final TextView startButton;

  private FragmentPickPhotoBioBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView addPhotoView, @NonNull FrameLayout addPhotoProgressContainer,
      @NonNull EditText bioEditText, @NonNull SimpleDraweeView profilePicture,
      @NonNull TextView startButton) {
    this.rootView = rootView;
    this.addPhotoView = addPhotoView;
    this.addPhotoProgressContainer = addPhotoProgressContainer;
    this.bioEditText = bioEditText;
    this.profilePicture = profilePicture;
    this.startButton = startButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPickPhotoBioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must not be null when attachToParent is true, since addView is called on it directly
    // after inflation.
    View root = inflater.inflate(R.layout.fragment_pick_photo_bio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPickPhotoBioBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its ID.
    int id;
    // For example, if pickPhotoBioProfilePicture is missing, the first three lookups succeed, the
    // break leaves id at that value, and pickPhotoBioStartButton is never tried.
    missingId: {
      id = R.id.pickPhotoBioAddPhoto;
      ImageView addPhotoView = (ImageView) ViewFinder.findRequiredView(rootView, id);
      if (addPhotoView == null) {
        break missingId;
      }

      id = R.id.pickPhotoBioAddPhotoProgressContainer;
      FrameLayout addPhotoProgressContainer = (FrameLayout) ViewFinder.findRequiredView(rootView, id);
      if (addPhotoProgressContainer == null) {
        break missingId;
      }

      id = R.id.pickPhotoBioEditText;
      EditText bioEditText = (EditText) ViewFinder.findRequiredView(rootView, id);
      if (bioEditText == null) {
        break missingId;
      }

      id = R.id.pickPhotoBioProfilePicture;
      SimpleDraweeView profilePicture = (SimpleDraweeView) ViewFinder.findRequiredView(rootView, id);
      if (profilePicture == null) {
        break missingId;
      }

      id = R.id.pickPhotoBioStartButton;
      TextView startButton = (TextView) ViewFinder.findRequiredView(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all five children are found.
      return new FragmentPickPhotoBioBinding((FrameLayout) rootView, addPhotoView,
          addPhotoProgressContainer, bioEditText, profilePicture, startButton);
    }
    // Reached only by break; the message carries the readable resource name of the failed ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
