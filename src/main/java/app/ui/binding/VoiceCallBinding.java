/*
 * Binds the fragment_voice_call layout to typed fields for the views a call screen works with.
 * Several of these come in pairs, where a Pip-suffixed field has its own id separate from its
 * unsuffixed partner. Callers can inflate with or without a parent, or bind an existing tree.
 * Every path ends in bind, which resolves twenty-four children by id in declaration order. bind
 * either returns the binding or throws, naming the first id it could not find. Fields are final
 * and set once, so a binding always points at the tree it was built from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.customview.AutoResizeTextView;
import com.facebook.drawee.view.SimpleDraweeView;

import views.ViewFinder;

public final class VoiceCallBinding implements ViewBinding {
  /**
   * Exposed only through getRoot(); bind requires the inflated root to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Uses the id liveStreamTopMenu, while every other id in this binding starts with voice_call.
   */
  @NonNull
  public final RelativeLayout liveStreamTopMenu;

  @NonNull
  public final ImageView voiceCallAccept;

  @NonNull
  public final TextView voiceCallAcceptText;

  @NonNull
  public final LinearLayout voiceCallActive;

  @NonNull
  public final ImageView voiceCallAnonBackground;

  @NonNull
  public final ImageView voiceCallBlock;

  @NonNull
  public final ImageView voiceCallCancel;

  @NonNull
  public final ImageView voiceCallDecline;

  @NonNull
  public final TextView voiceCallDeclineText;

  @NonNull
  public final SimpleDraweeView voiceCallFramePic;

  /**
   * The Pip-suffixed fields (frame, nick, profile image, status) are bound by ids of their own.
   * They reference different views from their unsuffixed partners, so each pair has to be set
   * separately.
   */
  @NonNull
  public final SimpleDraweeView voiceCallFramePicPip;

  @NonNull
  public final LinearLayout voiceCallFullScreenLayout;

  @NonNull
  public final LinearLayout voiceCallIncoming;

  @NonNull
  public final ImageView voiceCallMute;

  /**
   * AutoResizeTextView is a custom view. The cast in bind requires the layout to declare that
   * class, or a subclass, under this id; the same holds for voiceCallNickPip and
   * voiceCallStatusPip.
   */
  @NonNull
  public final AutoResizeTextView voiceCallNick;

  @NonNull
  public final AutoResizeTextView voiceCallNickPip;

  @NonNull
  public final LinearLayout voiceCallPipLayout;

  @NonNull
  public final SimpleDraweeView voiceCallProfileImage;

  @NonNull
  public final SimpleDraweeView voiceCallProfileImagePip;

  @NonNull
  public final RelativeLayout voiceCallShrinkImage;

  @NonNull
  public final ImageView voiceCallSpeaker;

  @NonNull
  public final TextView voiceCallStatus;

  @NonNull
  public final AutoResizeTextView voiceCallStatusPip;

  /**
   * Typed as Space, so the element under voice_call_top_space must be a Space or a subclass, or
   * bind fails with ClassCastException.
   */
  @NonNull
  public final Space voiceCallTopSpace;

  private VoiceCallBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout liveStreamTopMenu, @NonNull ImageView voiceCallAccept,
      @NonNull TextView voiceCallAcceptText, @NonNull LinearLayout voiceCallActive,
      @NonNull ImageView voiceCallAnonBackground, @NonNull ImageView voiceCallBlock,
      @NonNull ImageView voiceCallCancel, @NonNull ImageView voiceCallDecline,
      @NonNull TextView voiceCallDeclineText, @NonNull SimpleDraweeView voiceCallFramePic,
      @NonNull SimpleDraweeView voiceCallFramePicPip,
      @NonNull LinearLayout voiceCallFullScreenLayout, @NonNull LinearLayout voiceCallIncoming,
      @NonNull ImageView voiceCallMute, @NonNull AutoResizeTextView voiceCallNick,
      @NonNull AutoResizeTextView voiceCallNickPip, @NonNull LinearLayout voiceCallPipLayout,
      @NonNull SimpleDraweeView voiceCallProfileImage,
      @NonNull SimpleDraweeView voiceCallProfileImagePip,
      @NonNull RelativeLayout voiceCallShrinkImage, @NonNull ImageView voiceCallSpeaker,
      @NonNull TextView voiceCallStatus, @NonNull AutoResizeTextView voiceCallStatusPip,
      @NonNull Space voiceCallTopSpace) {
    this.rootView = rootView;
    this.liveStreamTopMenu = liveStreamTopMenu;
    this.voiceCallAccept = voiceCallAccept;
    this.voiceCallAcceptText = voiceCallAcceptText;
    this.voiceCallActive = voiceCallActive;
    this.voiceCallAnonBackground = voiceCallAnonBackground;
    this.voiceCallBlock = voiceCallBlock;
    this.voiceCallCancel = voiceCallCancel;
    this.voiceCallDecline = voiceCallDecline;
    this.voiceCallDeclineText = voiceCallDeclineText;
    this.voiceCallFramePic = voiceCallFramePic;
    this.voiceCallFramePicPip = voiceCallFramePicPip;
    this.voiceCallFullScreenLayout = voiceCallFullScreenLayout;
    this.voiceCallIncoming = voiceCallIncoming;
    this.voiceCallMute = voiceCallMute;
    this.voiceCallNick = voiceCallNick;
    this.voiceCallNickPip = voiceCallNickPip;
    this.voiceCallPipLayout = voiceCallPipLayout;
    this.voiceCallProfileImage = voiceCallProfileImage;
    this.voiceCallProfileImagePip = voiceCallProfileImagePip;
    this.voiceCallShrinkImage = voiceCallShrinkImage;
    this.voiceCallSpeaker = voiceCallSpeaker;
    this.voiceCallStatus = voiceCallStatus;
    this.voiceCallStatusPip = voiceCallStatusPip;
    this.voiceCallTopSpace = voiceCallTopSpace;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent. The root is inflated without a container to generate its layout
   * params, and it is never attached; the caller decides where the view goes.
   */
  @NonNull
  public static VoiceCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params; attachToParent false here, then addView
    // below, is the order that attaches it. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_voice_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceCallBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is the single exit for missing views. Each step writes its id before the
    // lookup, so after a break, id holds the view that was absent. For example, if
    // voice_call_accept resolves but voice_call_accept_text yields null, the exception names
    // voice_call_accept_text, and the twenty-one later lookups never run.
    missingId: {
      id = R.id.liveStreamTopMenu;
      RelativeLayout liveStreamTopMenu = (RelativeLayout) ViewFinder.findRequiredView(rootView, id);
      if (liveStreamTopMenu == null) {
        break missingId;
      }

      id = R.id.voice_call_accept;
      ImageView voiceCallAccept = (ImageView) ViewFinder.findRequiredView(rootView, id);
      if (voiceCallAccept == null) {
        break missingId;
      }

      id = R.id.voice_call_accept_text;
      TextView voiceCallAcceptText = (TextView) ViewFinder.findRequiredView(rootView, id);
      if (voiceCallAcceptText == null) {
        break missingId;
      }

      id = R.id.voice_call_active;
      LinearLayout voiceCallActive = (LinearLayout) ViewFinder.findRequiredView(rootView, id);
      if (voiceCallActive == null) {
        break missingId;
      }

      // Lookup order follows the field declarations, so the reported id is always the earliest
      // missing one in that order, not necessarily the only one.
      id = R.id.voice_call_anon_background;
      ImageView voiceCallAnonBackground = (ImageView) ViewFinder.findRequiredView(rootView, id);
      if (voiceCallAnonBackground == null) {
        break missingId;
      }

      id = R.id.voice_call_block;
      ImageView voiceCallBlock = (ImageView) ViewFinder.findRequiredView(rootView, id);
      if (voiceCallBlock == null) {
        break missingId;
      }

      id = R.id.voice_call_cancel;
      ImageView voiceCallCancel = (ImageView) ViewFinder.findRequiredView(rootView, id);
      if (voiceCallCancel == null) {
        break missingId;
      }

      id = R.id.voice_call_decline;
      ImageView voiceCallDecline = (ImageView) ViewFinder.findRequiredView(rootView, id);
      if (voiceCallDecline == null) {
        break missingId;
      }

      id = R.id.voice_call_decline_text;
      TextView voiceCallDeclineText = (TextView) ViewFinder.findRequiredView(rootView, id);
      if (voiceCallDeclineText == null) {
        break missingId;
      }

      id = R.id.voice_call_frame_pic;
      SimpleDraweeView voiceCallFramePic = (SimpleDraweeView) ViewFinder.findRequiredView(rootView, id);
      if (voiceCallFramePic == null) {
        break missingId;
      }

      id = R.id.voice_call_frame_pic_pip;
      SimpleDraweeView voiceCallFramePicPip = (SimpleDraweeView) ViewFinder.findRequiredView(rootView, id);
      if (voiceCallFramePicPip == null) {
        break missingId;
      }

      id = R.id.voice_call_full_screen_layout;
      LinearLayout voiceCallFullScreenLayout = (LinearLayout) ViewFinder.findRequiredView(rootView, id);
      if (voiceCallFullScreenLayout == null) {
        break missingId;
      }

      id = R.id.voice_call_incoming;
      LinearLayout voiceCallIncoming = (LinearLayout) ViewFinder.findRequiredView(rootView, id);
      if (voiceCallIncoming == null) {
        break missingId;
      }

      id = R.id.voice_call_mute;
      ImageView voiceCallMute = (ImageView) ViewFinder.findRequiredView(rootView, id);
      if (voiceCallMute == null) {
        break missingId;
      }

      id = R.id.voice_call_nick;
      AutoResizeTextView voiceCallNick = (AutoResizeTextView) ViewFinder.findRequiredView(rootView, id);
      if (voiceCallNick == null) {
        break missingId;
      }

      id = R.id.voice_call_nick_pip;
      AutoResizeTextView voiceCallNickPip = (AutoResizeTextView) ViewFinder.findRequiredView(rootView, id);
      if (voiceCallNickPip == null) {
        break missingId;
      }

      id = R.id.voice_call_pip_layout;
      LinearLayout voiceCallPipLayout = (LinearLayout) ViewFinder.findRequiredView(rootView, id);
      if (voiceCallPipLayout == null) {
        break missingId;
      }

      id = R.id.voice_call_profile_image;
      SimpleDraweeView voiceCallProfileImage = (SimpleDraweeView) ViewFinder.findRequiredView(rootView, id);
      if (voiceCallProfileImage == null) {
        break missingId;
      }

      id = R.id.voice_call_profile_image_pip;
      SimpleDraweeView voiceCallProfileImagePip = (SimpleDraweeView) ViewFinder.findRequiredView(rootView, id);
      if (voiceCallProfileImagePip == null) {
        break missingId;
      }

      // The id voice_call_shrink_image is bound to a RelativeLayout, so the layout must declare a
      // RelativeLayout (or subclass) there despite the image in its name.
      id = R.id.voice_call_shrink_image;
      RelativeLayout voiceCallShrinkImage = (RelativeLayout) ViewFinder.findRequiredView(rootView, id);
      if (voiceCallShrinkImage == null) {
        break missingId;
      }

      id = R.id.voice_call_speaker;
      ImageView voiceCallSpeaker = (ImageView) ViewFinder.findRequiredView(rootView, id);
      if (voiceCallSpeaker == null) {
        break missingId;
      }

      id = R.id.voice_call_status;
      TextView voiceCallStatus = (TextView) ViewFinder.findRequiredView(rootView, id);
      if (voiceCallStatus == null) {
        break missingId;
      }

      id = R.id.voice_call_status_pip;
      AutoResizeTextView voiceCallStatusPip = (AutoResizeTextView) ViewFinder.findRequiredView(rootView, id);
      if (voiceCallStatusPip == null) {
        break missingId;
      }

      // Last lookup. Passing this check means all twenty-four children were found, and control
      // goes on to the return.
      id = R.id.voice_call_top_space;
      Space voiceCallTopSpace = (Space) ViewFinder.findRequiredView(rootView, id);
      if (voiceCallTopSpace == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly. Many neighbours share a
      // type, such as the ImageViews for block, cancel and decline. A swap between them would
      // still compile and bind the wrong view. The root cast here throws ClassCastException if the
      // root is not a LinearLayout.
      return new VoiceCallBinding((LinearLayout) rootView, liveStreamTopMenu, voiceCallAccept,
          voiceCallAcceptText, voiceCallActive, voiceCallAnonBackground, voiceCallBlock,
          voiceCallCancel, voiceCallDecline, voiceCallDeclineText, voiceCallFramePic,
          voiceCallFramePicPip, voiceCallFullScreenLayout, voiceCallIncoming, voiceCallMute,
          voiceCallNick, voiceCallNickPip, voiceCallPipLayout, voiceCallProfileImage,
          voiceCallProfileImagePip, voiceCallShrinkImage, voiceCallSpeaker, voiceCallStatus,
          voiceCallStatusPip, voiceCallTopSpace);
    }
    // Reached only through a break. getResourceName expands the numeric id into its full resource
    // name for the message, and Resources.getResourceName throws NotFoundException for an id
    // unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
