/*
 * Binds R.layout.dialog_follower_menu to four Button fields and its LinearLayout root. inflate
 * creates the tree and delegates to bind. bind looks the buttons up in a fixed order and builds
 * the object only when all four are present, throwing otherwise.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torrenor.ozzy.c2m.R;

import views.ViewFinder;

public final class FollowerMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button followBlockButton;

  @NonNull
  public final Button followCancelButton;

  @NonNull
  public final Button followDisplayButton;

  @NonNull
  public final Button followUnfollowButton;

  /**
   * All four button parameters share the type Button, so a call that swaps two of them would still
   * compile. bind keeps the order block, cancel, display, unfollow.
   */
  private FollowerMenuBinding(@NonNull LinearLayout rootView, @NonNull Button followBlockButton,
      @NonNull Button followCancelButton, @NonNull Button followDisplayButton,
      @NonNull Button followUnfollowButton) {
    this.rootView = rootView;
    this.followBlockButton = followBlockButton;
    this.followCancelButton = followCancelButton;
    this.followDisplayButton = followDisplayButton;
    this.followUnfollowButton = followUnfollowButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FollowerMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, the root is inflated detached and added to parent only when asked,
    // so it is added at most once.
    View root = inflater.inflate(R.layout.dialog_follower_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FollowerMenuBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the error.
    int id;
    // Worked case: if only follow_menu_unfollow_button is absent, the first three lookups pass, id
    // ends as R.id.follow_menu_unfollow_button and the error names that entry.
    missingId: {
      id = R.id.follow_menu_block_button;
      Button followBlockButton = ViewFinder.findChildViewById(rootView, id);
      if (followBlockButton == null) {
        break missingId;
      }

      id = R.id.follow_menu_cancel_button;
      Button followCancelButton = ViewFinder.findChildViewById(rootView, id);
      if (followCancelButton == null) {
        break missingId;
      }

      id = R.id.follow_menu_display_button;
      Button followDisplayButton = ViewFinder.findChildViewById(rootView, id);
      if (followDisplayButton == null) {
        break missingId;
      }

      id = R.id.follow_menu_unfollow_button;
      Button followUnfollowButton = ViewFinder.findChildViewById(rootView, id);
      if (followUnfollowButton == null) {
        break missingId;
      }

      return new FollowerMenuBinding((LinearLayout) rootView, followBlockButton, followCancelButton,
          followDisplayButton, followUnfollowButton);
    }
    // Reached only through a break. getResourceName turns the stored id into a package:id/name
    // string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
