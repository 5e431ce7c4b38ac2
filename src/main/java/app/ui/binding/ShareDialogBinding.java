/*
 * Binds R.layout.share_dialog_fragment to a LinearLayout root and twenty-one required children,
 * exposed as typed fields. inflate builds the tree and passes it to bind, which looks up every
 * child in a fixed order and constructs the object only when all twenty-one exist. Three groups
 * repeat one shape: an ImageView icon, a RelativeLayout container, a TextView name and a
 * ProgressBar. Beside them sit profile image views, several layouts and a username TextView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torrenor.ozzy.c2m.R;
import com.facebook.drawee.view.SimpleDraweeView;

import views.ViewFinder;

public final class ShareDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * One of two SimpleDraweeView fields, the other being shareProfileImageNormal; shareProfileImage
   * is a plain ImageView.
   */
  @NonNull
  public final SimpleDraweeView shareBlurredBackground;

  @NonNull
  public final ImageView shareCopyLinkIcon;

  @NonNull
  public final RelativeLayout shareCopyLinkLayout;

  @NonNull
  public final ImageView shareInstagramIcon;

  @NonNull
  public final RelativeLayout shareInstagramLayout;

  /**
   * Bound to the id share_instagram_name_text rather than one matching the field. The other two
   * name fields follow the same _name_text pattern.
   */
  @NonNull
  public final TextView shareInstagramName;

  @NonNull
  public final ProgressBar shareInstagramProgressBar;

  @NonNull
  public final RelativeLayout shareNameLayout;

  @NonNull
  public final ImageView shareProfileImage;

  @NonNull
  public final RelativeLayout shareProfileImageLayout;

  @NonNull
  public final SimpleDraweeView shareProfileImageNormal;

  @NonNull
  public final RelativeLayout shareProfilePicHeaderLayout;

  @NonNull
  public final ImageView shareSnapchatIcon;

  @NonNull
  public final RelativeLayout shareSnapchatLayout;

  @NonNull
  public final TextView shareSnapchatName;

  @NonNull
  public final ProgressBar shareSnapchatProgressBar;

  @NonNull
  public final ImageView shareTwitterIcon;

  @NonNull
  public final RelativeLayout shareTwitterLayout;

  @NonNull
  public final TextView shareTwitterName;

  @NonNull
  public final ProgressBar shareTwitterProgressBar;

  /**
   * Bound to the id shareUsernameTextView; the field name drops the TextView suffix.
   */
  @NonNull
  public final TextView shareUsername;

  /**
   * Takes twenty-two arguments with long runs of repeated types, such as several RelativeLayouts
   * and ImageViews. The compiler accepts any order among same-typed parameters, so the call in
   * bind must list them in exactly this order, or fields will point at the wrong views with no
   * error.
   */
  private ShareDialogBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleDraweeView shareBlurredBackground, @NonNull ImageView shareCopyLinkIcon,
      @NonNull RelativeLayout shareCopyLinkLayout, @NonNull ImageView shareInstagramIcon,
      @NonNull RelativeLayout shareInstagramLayout, @NonNull TextView shareInstagramName,
      @NonNull ProgressBar shareInstagramProgressBar, @NonNull RelativeLayout shareNameLayout,
      @NonNull ImageView shareProfileImage, @NonNull RelativeLayout shareProfileImageLayout,
      @NonNull SimpleDraweeView shareProfileImageNormal,
      @NonNull RelativeLayout shareProfilePicHeaderLayout, @NonNull ImageView shareSnapchatIcon,
      @NonNull RelativeLayout shareSnapchatLayout, @NonNull TextView shareSnapchatName,
      @NonNull ProgressBar shareSnapchatProgressBar, @NonNull ImageView shareTwitterIcon,
      @NonNull RelativeLayout shareTwitterLayout, @NonNull TextView shareTwitterName,
      @NonNull ProgressBar shareTwitterProgressBar, @NonNull TextView shareUsername) {
    this.rootView = rootView;
    this.shareBlurredBackground = shareBlurredBackground;
    this.shareCopyLinkIcon = shareCopyLinkIcon;
    this.shareCopyLinkLayout = shareCopyLinkLayout;
    this.shareInstagramIcon = shareInstagramIcon;
    this.shareInstagramLayout = shareInstagramLayout;
    this.shareInstagramName = shareInstagramName;
    this.shareInstagramProgressBar = shareInstagramProgressBar;
    this.shareNameLayout = shareNameLayout;
    this.shareProfileImage = shareProfileImage;
    this.shareProfileImageLayout = shareProfileImageLayout;
    this.shareProfileImageNormal = shareProfileImageNormal;
    this.shareProfilePicHeaderLayout = shareProfilePicHeaderLayout;
    this.shareSnapchatIcon = shareSnapchatIcon;
    this.shareSnapchatLayout = shareSnapchatLayout;
    this.shareSnapchatName = shareSnapchatName;
    this.shareSnapchatProgressBar = shareSnapchatProgressBar;
    this.shareTwitterIcon = shareTwitterIcon;
    this.shareTwitterLayout = shareTwitterLayout;
    this.shareTwitterName = shareTwitterName;
    this.shareTwitterProgressBar = shareTwitterProgressBar;
    this.shareUsername = shareUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added to parent only when attachToParent is true, so a
    // null parent is allowed only together with false.
    View root = inflater.inflate(R.layout.share_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the error.
    int id;
    // Ids mix snake_case and camelCase, for example share_copy_link_icon beside
    // shareCopyLinkLayout, so each must match the layout exactly. Lookups stop at the first null:
    // if share_name_layout is missing, the first seven lookups succeed, id is left at
    // R.id.share_name_layout, and the remaining thirteen are skipped.
    missingId: {
      id = R.id.share_blurred_background;
      SimpleDraweeView shareBlurredBackground = ViewFinder.findChildViewById(rootView, id);
      if (shareBlurredBackground == null) {
        break missingId;
      }

      id = R.id.share_copy_link_icon;
      ImageView shareCopyLinkIcon = ViewFinder.findChildViewById(rootView, id);
      if (shareCopyLinkIcon == null) {
        break missingId;
      }

      id = R.id.shareCopyLinkLayout;
      RelativeLayout shareCopyLinkLayout = ViewFinder.findChildViewById(rootView, id);
      if (shareCopyLinkLayout == null) {
        break missingId;
      }

      // From here, each service group is looked up as icon, layout, name text, then progress bar.
      // A gap in one group stops the search before the next group is reached.
      id = R.id.share_instagram_icon;
      ImageView shareInstagramIcon = ViewFinder.findChildViewById(rootView, id);
      if (shareInstagramIcon == null) {
        break missingId;
      }

      id = R.id.shareInstagramLayout;
      RelativeLayout shareInstagramLayout = ViewFinder.findChildViewById(rootView, id);
      if (shareInstagramLayout == null) {
        break missingId;
      }

      id = R.id.share_instagram_name_text;
      TextView shareInstagramName = ViewFinder.findChildViewById(rootView, id);
      if (shareInstagramName == null) {
        break missingId;
      }

      id = R.id.shareInstagramProgressBar;
      ProgressBar shareInstagramProgressBar = ViewFinder.findChildViewById(rootView, id);
      if (shareInstagramProgressBar == null) {
        break missingId;
      }

      id = R.id.share_name_layout;
      RelativeLayout shareNameLayout = ViewFinder.findChildViewById(rootView, id);
      if (shareNameLayout == null) {
        break missingId;
      }

      // shareProfileImage is requested as an ImageView, while shareProfileImageNormal below is a
      // SimpleDraweeView under its own separate id.
      id = R.id.shareProfileImage;
      ImageView shareProfileImage = ViewFinder.findChildViewById(rootView, id);
      if (shareProfileImage == null) {
        break missingId;
      }

      id = R.id.share_profile_image_layout;
      RelativeLayout shareProfileImageLayout = ViewFinder.findChildViewById(rootView, id);
      if (shareProfileImageLayout == null) {
        break missingId;
      }

      id = R.id.shareProfileImageNormal;
      SimpleDraweeView shareProfileImageNormal = ViewFinder.findChildViewById(rootView, id);
      if (shareProfileImageNormal == null) {
        break missingId;
      }

      id = R.id.shareProfilePicHeaderLayout;
      RelativeLayout shareProfilePicHeaderLayout = ViewFinder.findChildViewById(rootView, id);
      if (shareProfilePicHeaderLayout == null) {
        break missingId;
      }

      id = R.id.share_snapchat_icon;
      ImageView shareSnapchatIcon = ViewFinder.findChildViewById(rootView, id);
      if (shareSnapchatIcon == null) {
        break missingId;
      }

      id = R.id.shareSnapchatLayout;
      RelativeLayout shareSnapchatLayout = ViewFinder.findChildViewById(rootView, id);
      if (shareSnapchatLayout == null) {
        break missingId;
      }

      id = R.id.share_snapchat_name_text;
      TextView shareSnapchatName = ViewFinder.findChildViewById(rootView, id);
      if (shareSnapchatName == null) {
        break missingId;
      }

      id = R.id.shareSnapchatProgressBar;
      ProgressBar shareSnapchatProgressBar = ViewFinder.findChildViewById(rootView, id);
      if (shareSnapchatProgressBar == null) {
        break missingId;
      }

      id = R.id.share_twitter_icon;
      ImageView shareTwitterIcon = ViewFinder.findChildViewById(rootView, id);
      if (shareTwitterIcon == null) {
        break missingId;
      }

      id = R.id.shareTwitterLayout;
      RelativeLayout shareTwitterLayout = ViewFinder.findChildViewById(rootView, id);
      if (shareTwitterLayout == null) {
        break missingId;
      }

      id = R.id.share_twitter_name_text;
      TextView shareTwitterName = ViewFinder.findChildViewById(rootView, id);
      if (shareTwitterName == null) {
        break missingId;
      }

      id = R.id.shareTwitterProgressBar;
      ProgressBar shareTwitterProgressBar = ViewFinder.findChildViewById(rootView, id);
      if (shareTwitterProgressBar == null) {
        break missingId;
      }

      id = R.id.shareUsernameTextView;
      TextView shareUsername = ViewFinder.findChildViewById(rootView, id);
      if (shareUsername == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups returned non-null. The cast to LinearLayout
      // happens here, after the searches, so a root of another type fails with ClassCastException
      // rather than the missing-view message.
      return new ShareDialogBinding((LinearLayout) rootView, shareBlurredBackground,
          shareCopyLinkIcon, shareCopyLinkLayout, shareInstagramIcon, shareInstagramLayout,
          shareInstagramName, shareInstagramProgressBar, shareNameLayout, shareProfileImage,
          shareProfileImageLayout, shareProfileImageNormal, shareProfilePicHeaderLayout,
          shareSnapchatIcon, shareSnapchatLayout, shareSnapchatName, shareSnapchatProgressBar,
          shareTwitterIcon, shareTwitterLayout, shareTwitterName, shareTwitterProgressBar,
          shareUsername);
    }
    // id holds the one lookup that failed, and getResourceName renders it as a package:id/name
    // string, so the message names exactly the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
