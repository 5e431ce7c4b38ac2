/*
 * Connects the list_item_conversations layout to one Conversation object. The abstract class keeps
 * typed references to nine views of that layout and the bindable mConversation field. Its static
 * inflate methods build a new view tree plus binding, and its bind methods attach a binding to a
 * view that already exists. Every overload without a component argument passes DataBindingUtil's
 * default component to the matching overload, so all paths end in ViewDataBinding with the
 * R.layout.list_item_conversations id. The subclass supplies setConversation, and the getter reads
 * the field that setter writes.
 */
package com.torrenor.ozzy.c2m.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.Conversation;
import com.facebook.drawee.view.SimpleDraweeView;

public abstract class ListItemConversationsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView conversationListAnonBackground;

  @NonNull
  public final TextView conversationListLastMessage;

  @NonNull
  public final ImageView conversationListLastMessageStatusIcon;

  @NonNull
  public final TextView conversationListNick;

  @NonNull
  public final SimpleDraweeView conversationListProfilePic;

  @NonNull
  public final TextView conversationListTime;

  @NonNull
  public final ImageView conversationsListProfilePictureOverlay;

  @NonNull
  public final ImageView liveStreamIcon;

  @NonNull
  public final ImageView pinnedImageView;

  /**
   * The object last passed to setConversation, or null before any call. getConversation returns
   * this same reference.
   */
  @Bindable
  protected Conversation mConversation;

  /**
   * The subclass finds the views in the inflated tree and passes them in; this constructor only
   * stores them in the final fields.
   */
  protected ListItemConversationsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView conversationListAnonBackground, TextView conversationListLastMessage,
      ImageView conversationListLastMessageStatusIcon, TextView conversationListNick,
      SimpleDraweeView conversationListProfilePic, TextView conversationListTime,
      ImageView conversationsListProfilePictureOverlay, ImageView liveStreamIcon,
      ImageView pinnedImageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.conversationListAnonBackground = conversationListAnonBackground;
    this.conversationListLastMessage = conversationListLastMessage;
    this.conversationListLastMessageStatusIcon = conversationListLastMessageStatusIcon;
    this.conversationListNick = conversationListNick;
    this.conversationListProfilePic = conversationListProfilePic;
    this.conversationListTime = conversationListTime;
    this.conversationsListProfilePictureOverlay = conversationsListProfilePictureOverlay;
    this.liveStreamIcon = liveStreamIcon;
    this.pinnedImageView = pinnedImageView;
  }

  /**
   * Implementations store the value in mConversation and schedule a rebind; passing null is
   * allowed.
   */
  public abstract void setConversation(@Nullable Conversation conversation);

  @Nullable
  public Conversation getConversation() {
    return mConversation;
  }

  @NonNull
  public static ListItemConversationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component so that callers without one end in the same inflateInternal path.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ListItemConversationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the caller adds the
    // returned root view to its parent.
    return ViewDataBinding.<ListItemConversationsBinding>inflateInternal(inflater, R.layout.list_item_conversations, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemConversationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ListItemConversationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and no attach, so the new tree has no parent until the caller adds it.
    return ViewDataBinding.<ListItemConversationsBinding>inflateInternal(inflater, R.layout.list_item_conversations, null, false, component);
  }

  public static ListItemConversationsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ListItemConversationsBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for this layout id on the given view, and the cast narrows it to this
    // type.
    return (ListItemConversationsBinding)bind(component, view, R.layout.list_item_conversations);
  }
}
