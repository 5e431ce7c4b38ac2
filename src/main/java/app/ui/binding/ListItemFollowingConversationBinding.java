/*
 * Gives typed access to the eight child views of one list_item_following_conversation row, with
 * the root required to be a LinearLayout. inflate creates the row and hands it to bind. bind
 * resolves each child by id in declaration order and constructs the binding only when every lookup
 * returns a view. Otherwise it throws, naming the first id that came back null, and skips the
 * rest.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torrenor.ozzy.c2m.R;
import com.facebook.drawee.view.SimpleDraweeView;

import views.ViewFinder;

public final class ListItemFollowingConversationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up under following_me_add_story, not an id matching the field name. followingPromote
   * likewise uses following_me_promote.
   */
  @NonNull
  public final LinearLayout followingAddStory;

  @NonNull
  public final LinearLayout followingPromote;

  @NonNull
  public final TextView followingNicknameText;

  @NonNull
  public final SimpleDraweeView followingProfileFrame;

  @NonNull
  public final SimpleDraweeView followingProfilePic;

  @NonNull
  public final ImageView followingProfilePicOverlay;

  @NonNull
  public final ProgressBar followingProgressBar;

  /**
   * Plain View, stored without a cast. Its id, shuffle_list_online_indicator, does not share the
   * following prefix of the other ids in this row.
   */
  @NonNull
  public final View shuffleListOnlineIndicator;

  /**
   * Private, so instances exist only after bind has confirmed all eight children.
   */
  private ListItemFollowingConversationBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout followingAddStory, @NonNull LinearLayout followingPromote,
      @NonNull TextView followingNicknameText, @NonNull SimpleDraweeView followingProfileFrame,
      @NonNull SimpleDraweeView followingProfilePic, @NonNull ImageView followingProfilePicOverlay,
      @NonNull ProgressBar followingProgressBar, @NonNull View shuffleListOnlineIndicator) {
    this.rootView = rootView;
    this.followingAddStory = followingAddStory;
    this.followingPromote = followingPromote;
    this.followingNicknameText = followingNicknameText;
    this.followingProfileFrame = followingProfileFrame;
    this.followingProfilePic = followingProfilePic;
    this.followingProfilePicOverlay = followingProfilePicOverlay;
    this.followingProgressBar = followingProgressBar;
    this.shuffleListOnlineIndicator = shuffleListOnlineIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemFollowingConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attaching; attaching is a separate, optional step.
    // When attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.list_item_following_conversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemFollowingConversationBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before the lookup, so a break carries the failing id out of the block.
    // For example, if the first two lookups succeed and followingNicknameText yields null, id
    // still holds R.id.followingNicknameText, and that name appears in the exception.
    missingId: {
      id = R.id.following_me_add_story;
      LinearLayout followingAddStory = (LinearLayout) ViewFinder.findRequiredView(rootView, id);
      if (followingAddStory == null) {
        break missingId;
      }

      id = R.id.following_me_promote;
      LinearLayout followingPromote = (LinearLayout) ViewFinder.findRequiredView(rootView, id);
      if (followingPromote == null) {
        break missingId;
      }

      id = R.id.followingNicknameText;
      TextView followingNicknameText = (TextView) ViewFinder.findRequiredView(rootView, id);
      if (followingNicknameText == null) {
        break missingId;
      }

      id = R.id.following_profile_frame;
      SimpleDraweeView followingProfileFrame = (SimpleDraweeView) ViewFinder.findRequiredView(rootView, id);
      if (followingProfileFrame == null) {
        break missingId;
      }

      id = R.id.followingProfilePic;
      SimpleDraweeView followingProfilePic = (SimpleDraweeView) ViewFinder.findRequiredView(rootView, id);
      if (followingProfilePic == null) {
        break missingId;
      }

      id = R.id.followingProfilePicOverlay;
      ImageView followingProfilePicOverlay = (ImageView) ViewFinder.findRequiredView(rootView, id);
      if (followingProfilePicOverlay == null) {
        break missingId;
      }

      id = R.id.followingProgressBar;
      ProgressBar followingProgressBar = (ProgressBar) ViewFinder.findRequiredView(rootView, id);
      if (followingProgressBar == null) {
        break missingId;
      }

      id = R.id.shuffle_list_online_indicator;
      View shuffleListOnlineIndicator = ViewFinder.findRequiredView(rootView, id);
      if (shuffleListOnlineIndicator == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null. The root cast is the last check and
      // throws ClassCastException if the root is not a LinearLayout.
      return new ListItemFollowingConversationBinding((LinearLayout) rootView, followingAddStory,
          followingPromote, followingNicknameText, followingProfileFrame, followingProfilePic,
          followingProfilePicOverlay, followingProgressBar, shuffleListOnlineIndicator);
    }
    // Reached only through a break; the message carries the full resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
