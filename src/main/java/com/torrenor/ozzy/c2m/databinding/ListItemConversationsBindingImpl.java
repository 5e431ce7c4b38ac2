/*
 * Implements the conversation list-item binding. The constructor places the layout's views in an
 * array indexed by binding slot, passes them to the parent class and marks everything dirty.
 * setConversation and setVariable store the new object, set a dirty bit and request a rebind.
 * executeBindings later copies and clears the dirty flags under the lock, reads the conversation's
 * fields once and passes them to ConversationsBindingAdapters to update the views. mDirtyFlags is
 * the state shared by the setters and the rebind pass, so every read and write of it is
 * synchronized.
 */
package com.torrenor.ozzy.c2m.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torrenor.ozzy.c2m.R;

public class ListItemConversationsBindingImpl extends ListItemConversationsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have ids but no bound expressions get fixed slots 6 to 10 in the bindings
        // array. Slots 0 to 5 hold the views with expressions, which are found through their tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.conversationListAnonBackground, 6);
        sViewsWithIds.put(R.id.conversationListProfilePic, 7);
        sViewsWithIds.put(R.id.conversationsListProfilePictureOverlay, 8);
        sViewsWithIds.put(R.id.pinnedImageView, 9);
        sViewsWithIds.put(R.id.liveStreamIcon, 10);
    }

    // 0x1L: conversation changed, 0x2L: invalidate all
    private long mDirtyFlags = -1L;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView5;

    public ListItemConversationsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the length of the bindings array and covers slots 0 through 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ListItemConversationsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order sets which view each field receives, for example slot 1 is the nick and slot
        // 7 is the profile picture. A local field count of 0 means no observable fields are
        // tracked.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[9]
            );
        // Clears the tags that were used to find the views with expressions.
        this.conversationListLastMessage.setTag(null);
        this.conversationListLastMessageStatusIcon.setTag(null);
        this.conversationListNick.setTag(null);
        this.conversationListTime.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        // Stores this binding on the root, so a later bind on the same view returns this instance.
        setRootTag(root);
        // Sets the full-invalidate bit, so the first pass runs every adapter even if no
        // conversation is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A plain assignment is enough because 0x2 already falls inside the 0x3 mask that
                // executeBindings checks, so any pending 0x1 bit is covered.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 3: id of the "conversation" variable
        if (3 == variableId) {
            setConversation((com.torrenor.ozzy.c2m.data.Conversation) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setConversation(@Nullable com.torrenor.ozzy.c2m.data.Conversation Conversation) {
        // The field is written before the flag is set, so the rebind that follows reads the new
        // value.
        this.mConversation = Conversation;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The binding has no observable fields, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed together under the lock. A setConversation that arrives
        // during the pass then sets a fresh bit and gets its own rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String conversationGetLastMessageBody = null;
        int conversationGetUnreadCount = 0;
        java.lang.String conversationGetLastMessageTimeString = null;
        int conversationGetLastMessageStatus = 0;
        java.lang.String conversationGetFrom = null;
        // Reads the field once, so every adapter in this pass sees the same conversation even if
        // the setter runs again meanwhile.
        com.torrenor.ozzy.c2m.data.Conversation conversation = mConversation;
        boolean conversationGetLastMessageFromMe = false;

        // Either bit passes the mask. After the constructor the flags are 0x2, and 0x2 & 0x3 = 2;
        // after one setConversation on a clean binding they are 0x1. In both cases the views are
        // refreshed.
        if ((dirtyFlags & 0x3L) != 0) {



                // When the conversation is null, the defaults stay in place: null strings, zero
                // counts and false. The adapters still run, so, for example, setBadgeText receives
                // 0.
                if (conversation != null) {
                    // read conversation.unreadCount
                    conversationGetUnreadCount = conversation.getUnreadCount();
                    // read conversation.from
                    conversationGetFrom = conversation.getFrom();
                    // read conversation.lastMessageStatus
                    conversationGetLastMessageStatus = conversation.getLastMessageStatus();
                    // read conversation.lastMessageFromMe
                    conversationGetLastMessageFromMe = conversation.getLastMessageFromMe();
                    // read conversation.lastMessageTimeString
                    conversationGetLastMessageTimeString = conversation.getLastMessageTimeString();
                    // read conversation.lastMessageBody
                    conversationGetLastMessageBody = conversation.getLastMessageBody();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            com.torrenor.ozzy.c2m.util.databinding.ConversationsBindingAdapters.setLastMessageText(this.conversationListLastMessage, conversationGetLastMessageBody, conversationGetFrom, conversationGetLastMessageFromMe);
            com.torrenor.ozzy.c2m.util.databinding.ConversationsBindingAdapters.setLastMessageStatus(this.conversationListLastMessageStatusIcon, conversationGetLastMessageFromMe, conversationGetLastMessageStatus);
            // Receives the whole conversation, which can be null, rather than a single field.
            com.torrenor.ozzy.c2m.util.databinding.ConversationsBindingAdapters.setNickText(this.conversationListNick, conversation);
            com.torrenor.ozzy.c2m.util.databinding.ConversationsBindingAdapters.setTimeText(this.conversationListTime, conversationGetLastMessageTimeString, conversationGetUnreadCount);
            // mboundView5 has no public field, and it shows the unread count through setBadgeText.
            com.torrenor.ozzy.c2m.util.databinding.ConversationsBindingAdapters.setBadgeText(this.mboundView5, conversationGetUnreadCount);
        }
    }
}
