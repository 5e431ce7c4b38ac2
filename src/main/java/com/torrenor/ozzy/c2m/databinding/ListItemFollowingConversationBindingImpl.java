/*
 * Binds one follow-list row to a FollowItem and a nullable Boolean, pushing their values into four
 * views through binding adapters. Each setter stores its value, sets a bit in mDirtyFlags under
 * the object lock and requests a rebind. executeBindings later takes and clears those bits in one
 * locked step, then updates only the views whose inputs changed. Bit 0x1 tracks followItem, 0x2
 * tracks the Boolean and 0x4 is a full refresh from invalidateAll.
 */
package com.torrenor.ozzy.c2m.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ListItemFollowingConversationBindingImpl extends ListItemFollowingConversationBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The one view that has an id but no binding expression lands in slot 5 of the bindings
        // array, which the constructor casts to ImageView.
        sViewsWithIds.put(2131362319, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ListItemFollowingConversationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // mapBindings returns a six-slot array, indexes 0 to 5, which the private constructor
        // unpacks by position.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ListItemFollowingConversationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ProgressBar) bindings[1]
            , (android.view.View) bindings[3]
            );
        this.followingNicknameText.setTag(null);
        this.followingProfilePic.setTag(null);
        this.followingProgressBar.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.shuffleListOnlineIndicator.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning replaces any pending bits, but 0x4 alone still passes both the 0x5 and
                // the 0x7 checks in executeBindings, so every view is rebound.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // mDirtyFlags starts with every bit set, so a new binding reports pending work until
            // its first executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 2 sets followItem and id 1 sets the Boolean. A value of the wrong type throws
        // ClassCastException at the cast, and any other id returns false with nothing changed.
        if (2 == variableId) {
            setFollowItem((com.torrenor.ozzy.c2m.data.FollowItem) variable);
        }
        else if (1 == variableId) {
            setIsAllowedLastSeen((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFollowItem(@Nullable com.torrenor.ozzy.c2m.data.FollowItem FollowItem) {
        this.mFollowItem = FollowItem;
        synchronized(this) {
            // Bit 0x1 makes the next pass refresh the nickname, picture, frame and idle indicator.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setIsAllowedLastSeen(@Nullable java.lang.Boolean IsAllowedLastSeen) {
        this.mIsAllowedLastSeen = IsAllowedLastSeen;
        synchronized(this) {
            // Bit 0x2 refreshes only the idle indicator, because the nickname, picture and frame
            // updates check mask 0x5.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing the flags together means a setter that runs during binding sets
            // a fresh bit and requests another pass, so its change is not lost.
            mDirtyFlags = 0;
        }
        com.torrenor.ozzy.c2m.data.FollowItem followItem = mFollowItem;
        java.lang.Boolean isAllowedLastSeen = mIsAllowedLastSeen;

        int followItemIdle = 0;
        java.lang.String followItemLowResPic = null;
        java.lang.String followItemFollowNick = null;
        boolean isIdle = false;
        com.torrenor.ozzy.c2m.data.FollowItem.FrameInfo followItemFrameInfo = null;

        if ((dirtyFlags & 0x7L) != 0) {



                if ((dirtyFlags & 0x5L) != 0) {
                        // With a null followItem, nickname, picture and frame stay null and idle
                        // stays 0, and those values still go to the adapters.
                        if (followItem != null) {
                            // read followItem.lowResPic
                            followItemLowResPic = followItem.getLowResPic();
                            // read followItem.followNick
                            followItemFollowNick = followItem.getFollowNick();
                            // read followItem.frameInfo
                            followItemFrameInfo = followItem.getFrameInfo();
                        }
                }
                if (followItem != null) {
                    // read followItem.idle
                    followItemIdle = followItem.getIdle();
                }


                // read ViewDataBinding.safeUnbox(isAllowedLastSeen)
                isIdle = androidx.databinding.ViewDataBinding.safeUnbox(isAllowedLastSeen);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.followingNicknameText, followItemFollowNick);
            com.torrenor.ozzy.c2m.util.databinding.ConversationsBindingAdapters.setProfileImage(this.followingProfilePic, followItemLowResPic);
            com.torrenor.ozzy.c2m.util.databinding.ConversationsBindingAdapters.setStoryFrame(this.followingProgressBar, followItemFrameInfo);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // isIdle holds the unboxed Boolean, where null gives false. For example, flags 0x2
            // after setIsAllowedLastSeen(null) skip the 0x5 block and call setIdle with the
            // current idle value and false.
            com.torrenor.ozzy.c2m.util.databinding.ConversationsBindingAdapters.setIdle(this.shuffleListOnlineIndicator, followItemIdle, isIdle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): followItem
        flag 1 (0x2L): isAllowedLastSeen
        flag 2 (0x4L): null
    flag mapping end*/
}
