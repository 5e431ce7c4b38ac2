/*
 * Declares the binding for the list_item_following_conversation layout. It holds typed references
 * to five views and two bindable variables: a FollowItem and a nullable Boolean for last-seen
 * permission. The static inflate methods create the view tree with its binding, and bind attaches
 * a binding to an existing view. Each overload without a component argument delegates with
 * DataBindingUtil's default component. Subclasses implement the two setters, and the getters
 * return the stored fields unchanged.
 */
package com.torrenor.ozzy.c2m.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.FollowItem;
import com.facebook.drawee.view.SimpleDraweeView;

public abstract class ListItemFollowingConversationBinding extends ViewDataBinding {
  @NonNull
  public final TextView followingNicknameText;

  @NonNull
  public final SimpleDraweeView followingProfilePic;

  @NonNull
  public final ImageView followingProfilePicOverlay;

  @NonNull
  public final ProgressBar followingProgressBar;

  @NonNull
  public final View shuffleListOnlineIndicator;

  /**
   * The item last given to setFollowItem, or null before any call.
   */
  @Bindable
  protected FollowItem mFollowItem;

  /**
   * A boxed Boolean, so it can be null as well as true or false. Unboxing the getter's result when
   * it is null throws NullPointerException.
   */
  @Bindable
  protected Boolean mIsAllowedLastSeen;

  /**
   * The views are found by the subclass; this constructor only stores them.
   */
  protected ListItemFollowingConversationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView followingNicknameText, SimpleDraweeView followingProfilePic,
      ImageView followingProfilePicOverlay, ProgressBar followingProgressBar,
      View shuffleListOnlineIndicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.followingNicknameText = followingNicknameText;
    this.followingProfilePic = followingProfilePic;
    this.followingProfilePicOverlay = followingProfilePicOverlay;
    this.followingProgressBar = followingProgressBar;
    this.shuffleListOnlineIndicator = shuffleListOnlineIndicator;
  }

  /**
   * Implementations store the item in mFollowItem, which is the field getFollowItem reads.
   */
  public abstract void setFollowItem(@Nullable FollowItem followItem);

  @Nullable
  public FollowItem getFollowItem() {
    return mFollowItem;
  }

  /**
   * Implementations store the value in mIsAllowedLastSeen; passing null is allowed.
   */
  public abstract void setIsAllowedLastSeen(@Nullable Boolean isAllowedLastSeen);

  @Nullable
  public Boolean getIsAllowedLastSeen() {
    return mIsAllowedLastSeen;
  }

  @NonNull
  public static ListItemFollowingConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and then follows the same path as the overload that takes
    // one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ListItemFollowingConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.list_item_following_conversation. With attachToRoot false, root only
    // supplies layout parameters.
    return ViewDataBinding.<ListItemFollowingConversationBinding>inflateInternal(inflater, R.layout.list_item_following_conversation, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemFollowingConversationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ListItemFollowingConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.<ListItemFollowingConversationBinding>inflateInternal(inflater, R.layout.list_item_following_conversation, null, false, component);
  }

  public static ListItemFollowingConversationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ListItemFollowingConversationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding for this layout id on the view, and the cast narrows it to this type.
    return (ListItemFollowingConversationBinding)bind(component, view, R.layout.list_item_following_conversation);
  }
}
