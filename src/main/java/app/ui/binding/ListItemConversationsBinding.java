/*
 * Collects typed references to every view in one row built from the list_item_conversations
 * layout, so the row can be filled without searching its tree each time. inflate creates the row
 * and passes it to bind. bind resolves fifteen children by id, in the order the fields are
 * declared, and reuses the root itself as contentLayout. It builds the binding only when all
 * fifteen are found; if any lookup yields null, it throws, naming the first missing id. The fields
 * are final and set once in the private constructor.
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

public final class ListItemConversationsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView conversationListAnonBackground;

  @NonNull
  public final SimpleDraweeView conversationListFramePic;

  /**
   * Not a child view: bind assigns the row root here, so this field and getRoot() refer to the
   * same LinearLayout.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView conversationListLastMessage;

  @NonNull
  public final ImageView conversationListLastMessageStatusIcon;

  @NonNull
  public final TextView conversationListNick;

  /**
   * Declared as plain View, so bind stores the lookup result without a cast, and a view of any
   * type under this id is accepted.
   */
  @NonNull
  public final View conversationListOnlineIndicator;

  @NonNull
  public final SimpleDraweeView conversationListProfilePic;

  @NonNull
  public final TextView conversationListTime;

  @NonNull
  public final ImageView conversationsListProfilePictureOverlay;

  @NonNull
  public final ImageView giftFrameImage;

  @NonNull
  public final ImageView liveStreamIcon;

  @NonNull
  public final ImageView pinnedImageView;

  @NonNull
  public final ProgressBar shuffleProgressBar;

  @NonNull
  public final ImageView superMessageImage;

  @NonNull
  public final TextView unreadCount;

  private ListItemConversationsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView conversationListAnonBackground,
      @NonNull SimpleDraweeView conversationListFramePic, @NonNull LinearLayout contentLayout,
      @NonNull TextView conversationListLastMessage,
      @NonNull ImageView conversationListLastMessageStatusIcon,
      @NonNull TextView conversationListNick, @NonNull View conversationListOnlineIndicator,
      @NonNull SimpleDraweeView conversationListProfilePic, @NonNull TextView conversationListTime,
      @NonNull ImageView conversationsListProfilePictureOverlay,
      @NonNull ImageView giftFrameImage, @NonNull ImageView liveStreamIcon,
      @NonNull ImageView pinnedImageView, @NonNull ProgressBar shuffleProgressBar,
      @NonNull ImageView superMessageImage, @NonNull TextView unreadCount) {
    this.rootView = rootView;
    this.conversationListAnonBackground = conversationListAnonBackground;
    this.conversationListFramePic = conversationListFramePic;
    this.contentLayout = contentLayout;
    this.conversationListLastMessage = conversationListLastMessage;
    this.conversationListLastMessageStatusIcon = conversationListLastMessageStatusIcon;
    this.conversationListNick = conversationListNick;
    this.conversationListOnlineIndicator = conversationListOnlineIndicator;
    this.conversationListProfilePic = conversationListProfilePic;
    this.conversationListTime = conversationListTime;
    this.conversationsListProfilePictureOverlay = conversationsListProfilePictureOverlay;
    this.giftFrameImage = giftFrameImage;
    this.liveStreamIcon = liveStreamIcon;
    this.pinnedImageView = pinnedImageView;
    this.shuffleProgressBar = shuffleProgressBar;
    this.superMessageImage = superMessageImage;
    this.unreadCount = unreadCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemConversationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only to build layout params for the row root;
    // attachment is deferred to the step below. Callers that add rows themselves pass false. A
    // true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.list_item_conversations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemConversationsBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a single exit for missing views. Each step stores its id first, so
    // after a break, id names the view that failed and the remaining lookups are skipped. When all
    // fifteen are found, control reaches the return inside the block, and the throw below never
    // runs.
    missingId: {
      id = R.id.conversationListAnonBackground;
      ImageView conversationListAnonBackground = (ImageView) ViewFinder.findRequiredView(rootView, id);
      if (conversationListAnonBackground == null) {
        break missingId;
      }

      // Ids here mix snake_case and camelCase. For example, conversation_list_frame_pic here sits
      // against conversationListLastMessage below. The field name alone does not give the id to
      // change.
      id = R.id.conversation_list_frame_pic;
      SimpleDraweeView conversationListFramePic = (SimpleDraweeView) ViewFinder.findRequiredView(rootView, id);
      if (conversationListFramePic == null) {
        break missingId;
      }

      // The root is cast here, between two lookups, with no id assigned. A root that is not a
      // LinearLayout throws ClassCastException at this point, before conversationListLastMessage
      // is searched, and is never reported as a missing id.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.conversationListLastMessage;
      TextView conversationListLastMessage = (TextView) ViewFinder.findRequiredView(rootView, id);
      if (conversationListLastMessage == null) {
        break missingId;
      }

      id = R.id.conversationListLastMessageStatusIcon;
      ImageView conversationListLastMessageStatusIcon = (ImageView) ViewFinder.findRequiredView(rootView, id);
      if (conversationListLastMessageStatusIcon == null) {
        break missingId;
      }

      id = R.id.conversation_list_nick;
      TextView conversationListNick = (TextView) ViewFinder.findRequiredView(rootView, id);
      if (conversationListNick == null) {
        break missingId;
      }

      id = R.id.conversation_list_online_indicator;
      View conversationListOnlineIndicator = ViewFinder.findRequiredView(rootView, id);
      if (conversationListOnlineIndicator == null) {
        break missingId;
      }

      id = R.id.conversationListProfilePic;
      SimpleDraweeView conversationListProfilePic = (SimpleDraweeView) ViewFinder.findRequiredView(rootView, id);
      if (conversationListProfilePic == null) {
        break missingId;
      }

      id = R.id.conversation_list_time;
      TextView conversationListTime = (TextView) ViewFinder.findRequiredView(rootView, id);
      if (conversationListTime == null) {
        break missingId;
      }

      id = R.id.conversationsListProfilePictureOverlay;
      ImageView conversationsListProfilePictureOverlay = (ImageView) ViewFinder.findRequiredView(rootView, id);
      if (conversationsListProfilePictureOverlay == null) {
        break missingId;
      }

      id = R.id.giftFrameImage;
      ImageView giftFrameImage = (ImageView) ViewFinder.findRequiredView(rootView, id);
      if (giftFrameImage == null) {
        break missingId;
      }

      id = R.id.liveStreamIcon;
      ImageView liveStreamIcon = (ImageView) ViewFinder.findRequiredView(rootView, id);
      if (liveStreamIcon == null) {
        break missingId;
      }

      id = R.id.pinnedImageView;
      ImageView pinnedImageView = (ImageView) ViewFinder.findRequiredView(rootView, id);
      if (pinnedImageView == null) {
        break missingId;
      }

      // The layout id is shuffle_progressBar, which differs in form from the field name
      // shuffleProgressBar.
      id = R.id.shuffle_progressBar;
      ProgressBar shuffleProgressBar = (ProgressBar) ViewFinder.findRequiredView(rootView, id);
      if (shuffleProgressBar == null) {
        break missingId;
      }

      id = R.id.superMessageImage;
      ImageView superMessageImage = (ImageView) ViewFinder.findRequiredView(rootView, id);
      if (superMessageImage == null) {
        break missingId;
      }

      id = R.id.unreadCount;
      TextView unreadCount = (TextView) ViewFinder.findRequiredView(rootView, id);
      if (unreadCount == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly. Several neighbours share
      // a type, such as the run of ImageViews from the overlay to pinnedImageView. A swap between
      // them would still compile and bind the wrong view to a field.
      return new ListItemConversationsBinding((LinearLayout) rootView,
          conversationListAnonBackground, conversationListFramePic, contentLayout,
          conversationListLastMessage, conversationListLastMessageStatusIcon,
          conversationListNick, conversationListOnlineIndicator, conversationListProfilePic,
          conversationListTime, conversationsListProfilePictureOverlay, giftFrameImage,
          liveStreamIcon, pinnedImageView, shuffleProgressBar, superMessageImage, unreadCount);
    }
    // getResourceName expands the stored id into its full resource name for the message.
    // Resources.getResourceName throws NotFoundException for an id unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
