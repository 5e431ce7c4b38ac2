package com.torrenor.ozzy.c2m.screen.chat;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lujun.androidtagview.TagContainerLayout;

import com.torrenor.ozzy.c2m.C2M;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.Conversation;
import com.torrenor.ozzy.c2m.data.Message;
import com.torrenor.ozzy.c2m.screen.C2MFragment;
import com.torrenor.ozzy.c2m.screen.gallery.GalleryActivity;
import com.torrenor.ozzy.c2m.screen.settings.block.BlockItemHandler;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.ImageUtils;
import com.torrenor.ozzy.c2m.util.MessageUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.TagCacheUtils;
import com.torrenor.ozzy.c2m.util.TagUtils;
import com.torrenor.ozzy.c2m.util.UserUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ChatFragment extends C2MFragment {
    /**
     * The media list is static, so all instances of this fragment share it.
     */
    private static ArrayList<String> mMediaList = new ArrayList<String>();

    private ChatAdapter mAdapter;
    private ArrayList<Message> mMessages = new ArrayList<Message>();
    private ArrayList<Message.ContentType> mMessageContentTypes = new ArrayList<Message.ContentType>();
    private String mNick;
    private ListView mChatListView;
    private EditText mChatText;
    private String mSearchWord;
    private Context mApplicationContext;
    private boolean mNonUserSelection;
    private boolean mAdapterNotifyEnabled = true;
    private boolean mAdapterNotifyRequest = false;
    private boolean isScrolling = false;
    private int referenceItem = -1;
    private boolean hasMessage = false;
    /**
     * Messages are fetched in pages of 50. The limit starts at one page and only grows.
     */
    private int fetchMessagesPageSize = 50;
    private int fetchMessagesLimit = fetchMessagesPageSize;
    private boolean isSearchingMessageFound = false;
    private boolean showHintScreen = false;
    private ScrollView mHintScreen;
    private RelativeLayout chatListWrapper;
    private SimpleDraweeView mUserHintPicture;
    private ImageView profileImageOverlay;
    private TextView writingAsNick;
    private LinearLayout mNewMessagesLayout;
    private ImageButton mediaButton;
    private ImageButton soundButton;
    private ImageButton bitmojiButton;
    private ImageButton liveStreamButton;
    private boolean isChatButtonsEnabled;
    private ImageButton chatScrollDownButton;
    private Animation scaleInAnimation;
    private Animation scaleOutAnimation;
    private MenuItem mVoiceCallMenuItem;
    private MenuItem videoCallMenuItem;
    private MenuItem blurVideoCallMenuItem;
    private MenuItem blurVideoCallMenuItemToolTip;
    private ArrayList<String> commonTags;

    private enum LayoutStates {
        INIT_WAITING, SHOWN, HIDDEN
    }

    /**
     * INIT_WAITING means the hint screen has been neither shown nor hidden yet.
     */
    private LayoutStates hintScreenState = LayoutStates.INIT_WAITING;

    private void hideHintScreen() {
        // Repeat calls do nothing once the hint screen is hidden.
        if (hintScreenState == LayoutStates.HIDDEN) {
            return;
        }

        hintScreenState = LayoutStates.HIDDEN;

        // The writing-as label is only revealed for hexadecimal nicks.
        if (isHexadecimalNick()){
            writingAsNick.setVisibility(View.VISIBLE);
        }

        mHintScreen.setVisibility(View.GONE);
        chatListWrapper.setVisibility(View.VISIBLE);
        profileImageOverlay.setVisibility(View.INVISIBLE);
    }

    private void showHintScreen() {
        // The state becomes SHOWN before the anon check. For an "anon-" nick the views stay
        // unchanged, but later calls still return early.
        if (hintScreenState != LayoutStates.SHOWN && showHintScreen && !hasMessage) {
            hintScreenState = LayoutStates.SHOWN;

            if(mNick.startsWith("anon-"))
                return;

            chatListWrapper.setVisibility(View.GONE);
            mHintScreen.setVisibility(View.VISIBLE);
            writingAsNick.setVisibility(View.INVISIBLE);
            profileImageOverlay.setVisibility(View.VISIBLE);

            String url = UserUtils.getProfilePhotoUrl(mNick);
            ImageUtils.setImageURL(mUserHintPicture, url, ImageUtils.squareResizeOptions());
        }
    }

    private Conversation mConversation = null;
    private MenuItem mFollowMenuItem;
    private TagContainerLayout tagContainerLayout;
    private LinearLayout chatTagsLayout;

    /**
     * The check only runs with a stored user name and token. Failures are ignored, and the menu
     * title only changes while the fragment is still added.
     */
    private void checkFollowing() {
        if (mNick.startsWith("anon-"))
            return;

        final String username = SharedPrefUtils.getUserName();
        String token = SharedPrefUtils.getPassword();

        if (username != null && token != null)
            apiService.isFollowing(username, token, mNick).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response.isSuccessful()) {
                        try {
                            boolean isFollowing =
                                    response.body().getBoolean("is_following");
                            if (isAdded()) {
                                if (isFollowing) {
                                    mFollowMenuItem.setTitle(R.string.unfollow);
                                } else {
                                    mFollowMenuItem.setTitle(R.string.follow);
                                }
                            }

                        } catch (Exception e) {
                            Timber.e(e);
                        }
                    } else {
                        ServerUtils.logApiError(response);
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                }
            });
    }

   /** Fetching Tags for the loaded profile from cache, or from the server if not cached*/
    private void getProfileTags(boolean showMatchingTagsMessage){
        if(mNick.startsWith("anon-"))
            return;
        try {
            // A cache error falls through to the server request instead of aborting.
            ArrayList<String> tags = TagCacheUtils.getUserTagsFromCache(mNick);
            if (tags != null) {
                onTagListReceived(tags, showMatchingTagsMessage);
                return;
            }
        }catch (Exception e){
            Timber.d(e);
        }
        apiService.getBioIdle(mNick, SharedPrefUtils.getUserName()).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.isSuccessful()) {
                    try {
                        if (!isAdded())
                            return;

                        ArrayList<String> tags = TagUtils.getTagList(response.body());
                        // Server results are cached under the nick. They are always shown as chat
                        // tags, never counted as a conversation started with a match.
                        TagCacheUtils.addUserTagsToCache(mNick, tags);
                        onTagListReceived(tags, false);
                    } catch (Exception e) {
                        Timber.d(e.toString());
                    }
                } else
                    ServerUtils.logApiError(response);
            }
            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
            }
        });

    }

    /**
     * The previous list is cleared and replaced. With startedWithMatch the match is only logged
     * and the tag views are left unchanged.
     */
    private void onTagListReceived(ArrayList<String> tagList, boolean startedWithMatch){
        if(commonTags != null)
            commonTags.clear();
        commonTags = TagUtils.getMatchedTags(activeUser.getTags(), tagList);

        // Conversation was started with a matched user
        if(startedWithMatch) {
            if(!commonTags.isEmpty())
                AnalyticsUtils.logEvent("Conversation Started With Matched Tag");
        }else{ // Show the matched tags in the chat screen
            if(!commonTags.isEmpty()){
                AnalyticsUtils.logEvent("Match Tag Displayed");
                chatTagsLayout.setVisibility(View.VISIBLE);
                tagContainerLayout.setTags(TagUtils.getTagListWithPrefixForChat(commonTags));
            }else
                chatTagsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        addKeyboardListener();
        /* Retry a pending upload passed with the intent */
        try {
            if (getActivity().getIntent().hasExtra("upload_retry")) {
                JSONObject json = new JSONObject(getActivity().getIntent().getExtras().getString("upload_retry"));
                doUpload(json.getString("filePath"), json.getString("type"), json.getString("source"),
                        json.getBoolean("deleteFile"), json.getBoolean("hasEditing"),
                        json.has("duration") ? json.getInt("duration") : 0);
                // The extra is removed after the upload starts, so a later resume does not upload
                // the same file again.
                getActivity().getIntent().removeExtra("upload_retry");
            }
        }catch (Exception e){
            Timber.e(e);
        }

        // Register broadcast receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("c2m_new_message_received_event");
        intentFilter.addAction("close_starred_messages");
        intentFilter.addAction("connection_status_broadcast");
        intentFilter.addAction("call_status_broadcast");
        intentFilter.addAction("open_profile_signal");
        intentFilter.addAction("edit_anon_nick_signal");
        intentFilter.addAction("c2m_chat_state_event");
        intentFilter.addAction("video_call_availability");
        intentFilter.addAction("action_live_stream_chat_update");

        LocalBroadcastManager.getInstance(mApplicationContext).registerReceiver(
                mBroadcastReceiver, intentFilter);
        MessageUtils.retrySendingMessages();

        ChatActivity activity = (ChatActivity)getActivity();
        if(activity!=null && activity.getmService()!=null) {
            displayConnectionStatus(activity.getmService().getConnectionStatus());
            activateMessageSendButton();
        }

        NotificationManager notificationManager = (NotificationManager) getActivity().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Conversation> liste = Conversation.findConversationFrom(mNick);
        // The first conversation for this nick is used. If none is found, mConversation keeps its
        // previous value.
        if (liste.size() > 0) {
            mConversation = liste.get(0);
        }
        if (mConversation != null) {
            String alias = mConversation.getAlias();
            // Notifications are tagged with the nick when the alias is anonymous or blank, and
            // with "anon-" plus the alias otherwise. Both use id 0.
            if(alias.startsWith("anon-") || alias.trim().equals(""))
                notificationManager.cancel(mNick, 0); /* Clear out any pending 'new message' notifications for this chat */
            else
                notificationManager.cancel("anon-" + alias, 0);
        }

        handleLiveStreamButtonAvailability();

        // This is posted to the list's message queue, so the fetch and the visible-position checks
        // run after the list is attached and laid out.
        mChatListView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    fetchMessages();
                    // show the latest messages when open chat conversation, unless we are asked to show a special message (ex. open from profile page > starred messages)
                    mAdapter.notifyDataSetChanged();

                    // -1 means no target message was passed, so the chat simply shows the latest
                    // messages.
                    long messageID = getActivity().getIntent().getLongExtra("messageID", -1);
                    if (messageID != -1) {
                        if ( (mAdapter.getCount() - 1) > mChatListView.getLastVisiblePosition() ) {
                            // We are not at the bottom, show the down button so the user has freedom to go back to the recent messages
                            chatScrollDownButton.setVisibility(View.VISIBLE);
                        }

                        mSearchWord = getActivity().getIntent().getStringExtra("searchWord");
                        scrollToMessagePosition(messageID);


                        // Widen the window by one page at a time, re-fetching and re-scrolling
                        // each pass. This stops only when scrollToMessagePosition sets
                        // isSearchingMessageFound.
                        while (!isSearchingMessageFound) {
                            fetchMessagesLimit += fetchMessagesPageSize;
                            fetchMessages();
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                                scrollToMessagePosition(messageID);
                            }
                        }
                    }

                }catch (Exception e){
                    AnalyticsUtils.logException(e);
                }

            }
        });

        mChatListView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // mMessages and mMessageContentTypes are indexed by the same list position
                        // and must stay the same length and order.
                        Message message = mMessages.get(position);
                        Message.ContentType type = mMessageContentTypes.get(position);

                        if (type == Message.ContentType.IMAGE || type == Message.ContentType.VIDEO) {
                            try {
                                String path = pathFromUrl(message.getBody());
                                if (isInStorage(path)){
                                    fetchMediaList();
                                    // A local outgoing file still under /storage is added, so it
                                    // can be opened in the gallery with the other local media.
                                    if(message.isFromMe() && message.getDisplayFromLocal() && message.getBody().startsWith("/storage"))
                                        mMediaList.add(message.getBody());

                                    JSONArray galleryList = new JSONArray();
                                    int galleryStartIndex = 0;
                                    JSONObject tempJson;
                                    for(int i=0; i<mMediaList.size(); i++) {
                                        tempJson = new JSONObject();
                                        tempJson.put("path", mMediaList.get(i));
                                        tempJson.put("type", "local");
                                        galleryList.put(tempJson);
                                    }
                                    // The start page stays 0 when the tapped path is not in the
                                    // list.
                                    for(int i=0; i<galleryList.length(); i++){
                                        if(path.equals(galleryList.getJSONObject(i).getString("path"))) {
                                            galleryStartIndex = i;
                                            break;
                                        }
                                    }

                                    if(galleryList.length()>=1){
                                        Intent intent = new Intent(mApplicationContext, GalleryActivity.class);
                                        intent.putExtra("gallery_media_list", galleryList.toString());
                                        intent.putExtra("gallery_start_page", galleryStartIndex);
                                        intent.putExtra("gallery_set_profile_picture_nick", mNick);
                                        if(mMessageContentTypes.get(position) == Message.ContentType.VIDEO)
                                            intent.putExtra("gallery_auto_start_video", true);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivityForResult(intent, 123);
                                    }
                                    // Returning here skips the exception path. Local media is
                                    // treated as handled even when the gallery list is empty.
                                    return;
                                }

                            } catch (Exception e) {
                                Timber.e(e);
                            }
                        }
                    }
                });
        mChatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    isScrolling = false;

                    // Adapter notifications are held back while the list scrolls. A refresh
                    // requested meanwhile is applied here in one fetch once scrolling stops.
                    mAdapterNotifyEnabled = true;
                    if (mAdapterNotifyRequest) {
                        fetchMessages();
                        mAdapter.notifyDataSetChanged();
                        mAdapterNotifyRequest = false;
                    }
                } else {
                    isScrolling = true;
                    mAdapterNotifyEnabled = false;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // reached the bottom
                    if (mChatListView.getChildAt(visibleItemCount - 1) != null) {
                        // The last visible child must end within the list height, so the newest
                        // row is fully shown, not merely partly on screen.
                        if (mChatListView.getChildAt(visibleItemCount - 1).getBottom() <= mChatListView.getHeight()) {
                            // we are at the bottom, remove the new messages-layout
                            mNewMessagesLayout.setVisibility(View.GONE);
                        }
                    }
                }

                if (firstVisibleItem + visibleItemCount != totalItemCount) {
                    // We are not at the bottom, show the down button
                    if (chatScrollDownButton.getVisibility() == View.GONE)
                        chatScrollDownButton.startAnimation(scaleInAnimation);
                    chatScrollDownButton.setVisibility(View.VISIBLE);
                } else {
                    // We are at the bottom, remove the down button
                    if (chatScrollDownButton.getVisibility() == View.VISIBLE)
                        chatScrollDownButton.startAnimation(scaleOutAnimation);
                    chatScrollDownButton.setVisibility(View.GONE);
                }

                if (isScrolling) {
                    boolean selectedItemsNeedsUpdate = false;

                    int offset = 0;
                    // referenceItem starts at -1, so the first scroll event only records a
                    // position and loads nothing.
                    if (referenceItem >= 0) {
                        // Load an older page only near the top and only when the last fetch filled
                        // its limit exactly. For example, with a limit of 50 and 50 rows, the
                        // limit grows to 100. Fewer rows than the limit means nothing older is
                        // left.
                        if (referenceItem <= visibleItemCount && fetchMessagesLimit == totalItemCount) {
                            fetchMessagesLimit += fetchMessagesPageSize;

                            View v = mChatListView.getChildAt(0);
                            // This is the top row's pixel offset below the list padding, used to
                            // restore the exact scroll position. It is 0 when no child is laid out
                            // yet.
                            int offsetTop = (v == null) ? 0 : v.getTop() - mChatListView.getPaddingTop();

                            int sizeBeforeAdd = mMessages.size();
                            fetchMessages();
                            int sizeAfterAdd = mMessages.size();
                            // This counts the rows the fetch added. The code treats them as
                            // inserted above the current rows, so every shown row moves down by
                            // this amount. For example, 50 rows become 80, giving an offset of 30.
                            offset = sizeAfterAdd - sizeBeforeAdd;

                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                                // Re-select the same row at its shifted index and pixel offset, so
                                // the visible content does not jump when older rows are inserted
                                // above it.
                                mChatListView.setSelectionFromTop(firstVisibleItem + offset, offsetTop);
                            }

                            selectedItemsNeedsUpdate = true;
                        }

                        if (firstVisibleItem == 0) {
                            showWritingAs();
                        } else {
                            if (referenceItem != firstVisibleItem) {
                                hideWritingAs();
                            }
                        }
                    }
                    if (selectedItemsNeedsUpdate) {
                        // Flags the check changes below as made by code, not the user, and is
                        // cleared after the loop.
                        mNonUserSelection = true;
                        // Move each checked row down by offset so checks follow their messages.
                        // The loop walks from the end downward, so a check already moved to
                        // i+offset is never visited again. Rows below offset keep their state.
                        for (int i = mAdapter.getCount()-1; i >= offset; i--) {
                            if(mChatListView.isItemChecked(i)) {
                                mChatListView.setItemChecked(i, false);
                                mChatListView.setItemChecked(i+offset, true);
                            }
                        }
                        mNonUserSelection = false;
                        // Store the shifted index so the next scroll event compares against the
                        // same row.
                        referenceItem = firstVisibleItem + offset;
                    } else {
                        referenceItem = firstVisibleItem;
                    }
                }
            }
        });

        mChatListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Returning false for TEXT lets the list's default long-press handling run. Other
                // content types consume the event.
                return (mMessageContentTypes.get(i) != Message.ContentType.TEXT);
            }
        });

        // when opening chat conversation set messages unread to 0
        if (mConversation != null) {
            mConversation.setUnreadCount(0);
            mConversation.save();
        }

        C2M.DISCARD_NOTIFICATIONS_NICK = mNick;

        if (BlockItemHandler.isBlockedNick(mNick)) {
            mChatText.setHint(getString(R.string.chat_unblock_hint));
            enableChatButtons(false);
        } else {
            mChatText.setHint(R.string.type_a_message);
            enableChatButtons(true);
        }
    }

    private void enableChatButtons(boolean isEnabled) {
        // This records the state the buttons were last set to.
        isChatButtonsEnabled = isEnabled;

        mChatText.setEnabled(isEnabled);
        mediaButton.setEnabled(isEnabled);
        soundButton.setEnabled(isEnabled);
        bitmojiButton.setEnabled(isEnabled);
        liveStreamButton.setEnabled(isEnabled);
        // Menu items stay null until the options menu exists, so each one is guarded.
        if(mVoiceCallMenuItem!=null) mVoiceCallMenuItem.setEnabled(isEnabled);
        if(videoCallMenuItem!=null) videoCallMenuItem.setEnabled(isEnabled);
        if(blurVideoCallMenuItem!=null) blurVideoCallMenuItem.setEnabled(isEnabled);
        if(blurVideoCallMenuItemToolTip!=null) blurVideoCallMenuItemToolTip.setEnabled(isEnabled);
    }

    private boolean hasPreviousMessages() {
        // The limit grows by one page even when nothing new arrives. For example, 50 rows with a
        // limit of 100 returns false but leaves the limit at 100.
        int sizeBeforeAdd = mAdapter.getCount();

        fetchMessagesLimit += fetchMessagesPageSize;
        fetchMessages();
        mAdapter.notifyDataSetChanged();

        int sizeAfterAdd = mAdapter.getCount();
        int sizeDiff = sizeAfterAdd - sizeBeforeAdd;

        return sizeDiff != 0;
    }
}
