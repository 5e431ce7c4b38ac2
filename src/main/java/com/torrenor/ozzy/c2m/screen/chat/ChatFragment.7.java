package com.torrenor.ozzy.c2m.screen.chat;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import androidx.fragment.app.FragmentManager;

import com.torrenor.ozzy.c2m.C2M;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.Conversation;
import com.torrenor.ozzy.c2m.data.Message;
import com.torrenor.ozzy.c2m.screen.C2MFragment;
import com.torrenor.ozzy.c2m.screen.FollowItemHandler;
import com.torrenor.ozzy.c2m.screen.ReportFragment;
import com.torrenor.ozzy.c2m.screen.gallery.GalleryListActivity;
import com.torrenor.ozzy.c2m.screen.settings.block.BlockItemHandler;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils;
import com.torrenor.ozzy.c2m.util.KeyboardUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.videocall.livestream.LiveStreamManager;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class ChatFragment extends C2MFragment {

    private Conversation mConversation = null;
    private boolean hasMessage = false;
    boolean showStarred = false;
    private MenuItem mFollowMenuItem;
    private MenuItem mBlockMenuItem;
    private MenuItem mSetAnonProfilePicture;
    private MenuItem mMediaPreferenceMenuItem;
    private RelativeLayout keyboardAttachLayout;
    private Context mApplicationContext;
    boolean anyMessageDeleted = false;
    private FragmentManager mFragmentManager;
    private ChatAdapter mAdapter;
    private ListView mChatListView;
    private EditText mChatText;
    private LinearLayout mFirstMessageLayout;
    private String mNick;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // With starred mode on, or with no activity attached, this only leaves starred
                // mode.
                if (showStarred || getActivity() == null) {
                    setStarredMessagesVisibility(false);
                } else {
                    KeyboardUtils.hideSoftKeyboard(getActivity().getCurrentFocus());
                    // The result tells the calling activity that messages were deleted while this
                    // chat was open.
                    if (anyMessageDeleted) {
                        getActivity().setResult(Activity.RESULT_OK, new Intent());
                    }
                    getActivity().finish();
                }
                return true;

            case R.id.menu_item_block:
                if (BlockItemHandler.isBlockedNick(mNick)) {
                    unblockUser(mNick);
                } else {

                    new AlertDialog.Builder(getActivity())
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getText(R.string.block))
                            .setMessage(getString(R.string.block_confirmation_single, mNick))
                            .setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    blockUser(mNick);
                                }

                            })
                            .setNegativeButton(getText(R.string.no), null).show();

                }
                return true;

            case R.id.menu_item_report:
                ReportFragment dialogFragment = new ReportFragment();
                Bundle args = new Bundle();
                args.putString("extra_nick", mNick);
                dialogFragment.setArguments(args);
                dialogFragment.show(mFragmentManager, mNick);
                return true;

            case R.id.menu_item_edit:
                editAnonNick();
                return true;

            case R.id.menu_item_media:

                try {

                    // Each entry becomes {"path": ..., "type": "local"}. An empty list shows a
                    // toast instead of opening the gallery.
                    JSONArray mediaArray = new JSONArray();
                    for (int i = 0; i < mMediaList.size(); i++) {

                        String path = mMediaList.get(i);
                        JSONObject pathJson = new JSONObject();
                        pathJson.put("path", path);
                        pathJson.put("type", "local");
                        mediaArray.put(pathJson);

                    }
                    if (mediaArray.length() > 0) {
                        Intent intent = new Intent(mApplicationContext, GalleryListActivity.class);
                        intent.putExtra("nick_extra", mNick);
                        intent.putExtra("media_list_extra", mediaArray.toString());
                        startActivity(intent);
                    } else {
                        displayToastInCenter(R.string.no_media);
                    }
                } catch (Exception jex) {
                    Timber.e(jex);
                }

                return true;

            case R.id.menu_item_voice_call:
                // Calls are offered only to nicks starting with "anon-". Any other nick gets an
                // alert.
                if (mNick.startsWith("anon-")) {
                    String recordAudioPermission = Manifest.permission.RECORD_AUDIO;
                    // The call continues only when requestPermission returns true.
                    if (requestPermission(new String[]{recordAudioPermission}, 107)) {

                        // If a stream request is pending, the cancel dialog starts the call as its
                        // action.
                        if (LiveStreamManager.instance().hasStreamRequest()) {
                            LiveStreamManager.instance().getCancelAlertDialogWithAction(getContext(), () -> startVoiceCall()).show();
                        } else {
                            startVoiceCall();
                        }
                    }
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(getText(R.string.voice_call_anon_alert))
                            .setPositiveButton(getText(R.string.ok), null)
                            .create()
                            .show();
                }
                return true;

            case R.id.menu_item_video_call:
                if (mNick.startsWith("anon-")) {
                    if (requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 129)) {
                        startVideoCall(false);
                    }
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(getText(R.string.voice_call_anon_alert))
                            .setPositiveButton(getText(R.string.ok), null)
                            .create()
                            .show();
                }
                return true;
            case R.id.menu_item_blur_video_call:
                if (mNick.startsWith("anon-")) {
                    if (requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 130)) {
                        startVideoCall(true);
                    }
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(getText(R.string.voice_call_anon_alert))
                            .setPositiveButton(getText(R.string.ok), null)
                            .create()
                            .show();
                }
                return true;

            case R.id.menu_item_follow:

                // The menu title is the only follow state kept here, and comparing it decides
                // which way to toggle.
                if (mFollowMenuItem.getTitle().toString().equals(getText(R.string.unfollow))) {

                    FollowItemHandler.unFollowNick(getActivity(), mNick);
                    mFollowMenuItem.setTitle(R.string.follow);
                } else {
                    FollowItemHandler.followNick(getActivity(), mNick);
                    mFollowMenuItem.setTitle(R.string.unfollow);
                }
                return true;

            case R.id.menu_item_media_preference:
                boolean checkTrust = checkTrusted();
                if (checkTrust) {
                    removeTrusted();
                    mMediaPreferenceMenuItem.setTitle(R.string.accept_all_media);
                } else {
                    addTrusted();
                    mMediaPreferenceMenuItem.setTitle(R.string.prompt_for_media);
                    // After switching to accept all media, messages are fetched again and the list
                    // is redrawn.
                    fetchMessages();
                    mAdapter.notifyDataSetChanged();
                }
                return true;
            case R.id.menu_item_set_anon_profile_pic:
                // The title decides the action. If it matches neither string, nothing happens.
                if (mSetAnonProfilePicture.getTitle().equals(getString(R.string.anon_profile_pic_menu_item_remove))) {
                    SharedPrefUtils.setAnonProfilePic(mNick, "");
                    AnalyticsUtils.logEvent("Anon Profile Picture Remove");
                    displayToastInCenter(getString(R.string.anon_profile_pic_remove_success));
                    mAdapter.notifyDataSetChanged();
                    mSetAnonProfilePicture.setTitle(getString(R.string.anon_profile_pic_menu_item_set));
                } else if (mSetAnonProfilePicture.getTitle().equals(getString(R.string.anon_profile_pic_menu_item_set))) {
                    try {
                        JSONArray mediaArray = new JSONArray();
                        for (int i = 0; i < mMediaList.size(); i++) {
                            String path = mMediaList.get(i);
                            JSONObject pathJson = new JSONObject();
                            pathJson.put("path", path);
                            pathJson.put("type", "local");
                            mediaArray.put(pathJson);

                        }
                        if (mediaArray.length() > 0) {
                            Intent intent = new Intent(mApplicationContext, GalleryListActivity.class);
                            intent.putExtra("nick_extra", mNick);
                            intent.putExtra("media_list_extra", mediaArray.toString());
                            intent.putExtra("anon_profile_photo_path", "true");
                            // Same media list as the gallery item, but flagged for choosing an
                            // anon profile photo and started for a result.
                            startActivityForResult(intent, 123);
                        } else {
                            displayToastInCenter(R.string.no_media);
                        }
                    } catch (Exception jex) {
                        Timber.e(jex);
                    }
                }

                return true;
            case R.id.menu_item_show_starred:
                showStarred = !showStarred;
                if (showStarred) {
                    AnalyticsUtils.logEvent("Show Star Messages");
                    if (hasMessage) {
                        setStarredMessagesVisibility(true);
                    } else {
                        displayToastInCenter(getText(R.string.no_starred_message).toString());
                        // The toggle is undone so the flag matches the visible state.
                        showStarred = !showStarred;
                    }

                } else {
                    setStarredMessagesVisibility(false);
                }
                return true;
        }

        return super.onOptionsItemSelected(item);

    }

    private void editAnonNick() {
        // Editing is allowed only once a conversation is loaded and the nick is hexadecimal.
        if (mConversation != null && isHexadecimalNick()) {
            final EditNickFragment editNickFragment = new EditNickFragment();
            Bundle args = new Bundle();
            args.putString("extra_current_nick_text", mConversation.getAlias());
            editNickFragment.setArguments(args);

            editNickFragment.setTargetFragment(ChatFragment.this, 117);
            editNickFragment.show(mFragmentManager, "");
        }
    }

    private void promptAcceptAllMedia() {
        if (mConversation != null) {
            final AcceptAllMediaFragment acceptAllMediaFragment = new AcceptAllMediaFragment();
            acceptAllMediaFragment.setOnCloseListener(new AcceptAllMediaFragment.OnCloseListener() {
                @Override
                public void onClose(boolean shouldAccept) {
                    if (shouldAccept) {
                        addTrusted();
                        // The menu item may not exist yet if the menu has not been created.
                        if (mMediaPreferenceMenuItem != null) {
                            mMediaPreferenceMenuItem.setTitle(R.string.prompt_for_media);
                        }
                    }
                }
            });

            Bundle args = new Bundle();
            args.putString("extra_nick", mNick);
            acceptAllMediaFragment.setArguments(args);
            acceptAllMediaFragment.show(mFragmentManager, "accept_all_media");
        }
    }

    private void blockUser(String nick) {
        BlockItemHandler.blockNick(nick, true);
        mBlockMenuItem.setTitle(R.string.unblock);
        mChatText.setHint(getString(R.string.chat_unblock_hint));
        enableChatButtons(false);
        if (getActivity() != null) {
            KeyboardUtils.hideSoftKeyboard(getActivity().getCurrentFocus());
        }
        // A stream to the blocked user is cancelled only while live streaming is enabled.
        if (FeatureFlagUtils.LIVE_STREAM_ENABLED.getValue().booleanValue()) {
            LiveStreamManager.instance().cancelStreamToUser(getContext(), mNick);
        }
    }

    private void unblockUser(String nick) {
        BlockItemHandler.unBlockNick(nick);
        mBlockMenuItem.setTitle(R.string.block);
        mChatText.setHint(R.string.type_a_message);
        enableChatButtons(true);
    }

    private void updateConversationLastMessage() {

        // The last item may be the typing placeholder appended by fetchMessages.
        if (mConversation != null && !mMessages.isEmpty()) {
            final Message lastMessage = mMessages.get(mMessages.size() - 1);

            String body = lastMessage.getBody();

            if (lastMessage.getBody().startsWith("com.torrenor.ozzy.c2m.screen.chat.INFO")) {
                // The INFO prefix is removed and only the text before the first " - " is kept. For
                // example, the prefix followed by "Joined - 12" gives "Joined".
                body = lastMessage.getBody().replace("com.torrenor.ozzy.c2m.screen.chat.INFO", "").split(" - ")[0];
            }

            mConversation.setLastMessageBody(body);
            mConversation.setLastMessageFromMe(lastMessage.isFromMe());
            // The stored status is -1 while the message is SENDING and 0 for every other status.
            mConversation.setLastMessageStatus(lastMessage.getStatus() == Message.Status.SENDING ? -1 : 0);
            mConversation.setLastMessageTime(lastMessage.getTime());
            mConversation.save();
        }
    }

    /**
     * These three lists are parallel. Index i in positions and content types describes mMessages
     * index i, and fetchMessages rebuilds all three together.
     */
    private ArrayList<Message> mMessages = new ArrayList<>();
    private ArrayList<Message.Position> mMessagePositions = new ArrayList<>();
    private ArrayList<Message.ContentType> mMessageContentTypes = new ArrayList<>();

    private boolean isThereAnyResponse;
    private boolean mCheckFirstMessage = true;

    private boolean firstOpen = true;

    /**
     * Page size for the normal view. fetchMessagesLimit starts at one page and is only raised.
     */
    private int fetchMessagesPageSize = 50;

    private int fetchMessagesLimit = fetchMessagesPageSize;
    private boolean isSearchingMessageFound = false;

    private void fetchMessages() {
        String single = "M_CONVERSATION_ID = ?";
        String withStar = "M_CONVERSATION_ID = ? AND M_SEEN = ?";

        List<Conversation> list = Conversation.findConversationFrom(mNick);
        if (list.size() > 0) {
            mConversation = list.get(0);
        } else {
            // When no conversation exists for the nick, the method returns before clearing. The
            // lists keep whatever they held before.
            isSearchingMessageFound = true;
            return;
        }

        // Raise the limit in page-size steps until it covers every unread message. For example,
        // with a page size of 50 and 120 unread, the limit goes 50, 100, 150. This loop only ever
        // raises the limit and never lowers it.
        while (fetchMessagesLimit < mConversation.getUnreadCount()) {

            fetchMessagesLimit += fetchMessagesPageSize;
        }

        mMessages.clear();

        ArrayList<Message> messages = null;

        if (!showStarred) {

            messages = (ArrayList<Message>) Message.find(
                    Message.class,
                    single,
                    new String[]{Long.toString(mConversation.getId())},
                    null,
                    "id DESC",
                    String.valueOf(fetchMessagesLimit));
        } else {

            // The starred view selects rows with M_SEEN = 1 and has no row limit, unlike the
            // normal view.
            messages = (ArrayList<Message>) Message.find(
                    Message.class,
                    withStar,
                    new String[]{Long.toString(mConversation.getId()), String.valueOf(1)},
                    null, "id DESC",
                    null);

            // By this point mMessages has already been cleared, so an empty starred result leaves
            // the list empty as well as leaving starred mode.
            if (messages.size() == 0) {
                displayToastInCenter(getText(R.string.no_starred_message).toString());
                setStarredMessagesVisibility(false);
                return;
            }
        }
        // The query returns rows newest first. Inserting each at index 0 reverses them, so
        // mMessages runs oldest to newest: ids 9, 8, 7 become 7, 8, 9.
        for (Message m : messages) {
            mMessages.add(0, m);
        }
        // The typing placeholder is appended after the real messages, so it is always the last
        // item. It is added only outside the starred view and on SDK 21 or later.
        if (C2M.mTypingHashMap.containsKey(mNick) && !showStarred && Build.VERSION.SDK_INT >= 21) {
            Message typingMessage = new Message();
            typingMessage.setConversationId(mConversation.getId());
            typingMessage.setFromJID(mNick + C2M.DEFAULT_JID_EXTENSION);
            // For "anon-" nicks the recipient is the user name, and for all other nicks it is the
            // anon user name.
            typingMessage.setToJID(mNick.startsWith("anon-")
                    ? SharedPrefUtils.getUserName() + C2M.DEFAULT_JID_EXTENSION :
                    SharedPrefUtils.getAnonUserName() + C2M.DEFAULT_JID_EXTENSION);
            typingMessage.setFromMe(false);
            typingMessage.setTime(System.currentTimeMillis());
            typingMessage.setBody("com.torrenor.ozzy.c2m.screen.chat.TYPING");
            typingMessage.setStatus(Message.Status.SENT);
            typingMessage.setType(0);
            mMessages.add(typingMessage);
        }

        final int numItems = mMessages.size();
        if (numItems > 0) {
            hasMessage = true;
            hideHintScreen();
            hideKeyboardAttachLayout();
        }
        mMessagePositions.clear();
        mMessageContentTypes.clear();
        for (int i = 0; i < numItems; i++) {
            Message currentMessage = mMessages.get(i);

            // Only the first of my messages found hides the first-message layout. After that, the
            // flag stays false for the life of the fragment.
            if (mCheckFirstMessage && currentMessage.isFromMe()) {
                isThereAnyResponse = true;
                mFirstMessageLayout.setVisibility(View.GONE);
                mCheckFirstMessage = false;
            }

            // For "anon-" nicks where isHexadecimalNick() is false, the chat counts as having a
            // response even without any of my messages.
            if (!isThereAnyResponse && mNick.startsWith("anon-") && !isHexadecimalNick())
                isThereAnyResponse = true;

            // a missing body is replaced by the text "null"
            if (currentMessage.getBody() == null) {
                currentMessage.setBody("null");
            }

            Message.ContentType messageContentType = currentMessage.getMessageContentType();
            mMessageContentTypes.add(messageContentType);

            String sameAuthorTop = "";
            String sameAuthorBottom = "";

            Date messageDate = new Date(currentMessage.getTime());
            // The day is compared as yyyy.MM.dd in the default time zone, so the same author's
            // messages either side of midnight are not grouped.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            if ((i - 1) >= 0 && mMessages.get(i - 1).getType() == 0 && mMessages.get(i - 1).isFromMe() == currentMessage.isFromMe()) {
                Message message = mMessages.get(i - 1);
                Date d = new Date(message.getTime());

                if (sdf.format(messageDate).equals(sdf.format(d))) {
                    sameAuthorTop = "sameAuthorTop";
                }
            }

            if ((i + 1) <= (numItems - 1) && mMessages.get(i + 1).getType() == 0 && mMessages.get(i + 1).isFromMe() == currentMessage.isFromMe()) {
                Message message = mMessages.get(i + 1);
                Date d = new Date(message.getTime());

                if (sdf.format(messageDate).equals(sdf.format(d))) {
                    sameAuthorBottom = "sameAuthorBottom";
                }
            }

            // A type-0 message is grouped with same-author, same-day type-0 neighbours. It is
            // MIDDLE when it has both neighbours, TOP when it has only the next one, and BOTTOM
            // when it has only the previous one. Three such messages in a row become TOP, MIDDLE,
            // BOTTOM. Any other message stays SINGLE.
            Message.Position position = Message.Position.SINGLE;

            if (mMessages.get(i).getType() == 0)
                if (!sameAuthorTop.isEmpty() && !sameAuthorBottom.isEmpty()) {
                    position = Message.Position.MIDDLE;
                } else if (!sameAuthorBottom.isEmpty()) {
                    position = Message.Position.TOP;
                } else if (!sameAuthorTop.isEmpty()) {
                    position = Message.Position.BOTTOM;

                }

            mMessagePositions.add(position);
        }

        // This jumps to the last row only on the first fetch. Later fetches keep the user's scroll
        // position.
        if (firstOpen) {
            mChatListView.setSelection(mAdapter.getCount() - 1);
            firstOpen = false;
        }
    }

    private void hideKeyboardAttachLayout() {
        // The anonymity-expression flag is stored only when the layout was actually visible.
        if (keyboardAttachLayout != null && keyboardAttachLayout.getVisibility() == View.VISIBLE) {
            SharedPrefUtils.setAnonymityExpressionDisplayed();
            keyboardAttachLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Trust is recorded only by whether the directory connected2.me/<user>/<nick>/accept_media
     * exists on external storage. If registration is postponed, the user segment is the literal
     * "null". addTrusted, removeTrusted and checkTrusted must build the same path.
     */
    private void addTrusted() {

        String userName = SharedPrefUtils.getUserName();
        String path = (SharedPrefUtils.getPostponeRegister() ? "null" : userName) + "/" + mNick + "/accept_media";
        path = "/connected2.me/" + path;
        File destinationDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + path);
        if (!destinationDir.isDirectory()) {
            destinationDir.mkdirs();
        }
    }

    private void removeTrusted() {

        String userName = SharedPrefUtils.getUserName();
        String path = (SharedPrefUtils.getPostponeRegister() ? "null" : userName) + "/" + mNick + "/accept_media";
        path = "/connected2.me/" + path;
        File destinationDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + path);
        if (destinationDir.isDirectory()) {
            // File.delete removes a directory only when it is empty.
            destinationDir.delete();
        }
    }

    private boolean checkTrusted() {
        String userName = SharedPrefUtils.getUserName();
        String path = (SharedPrefUtils.getPostponeRegister() ? "null" : userName) + "/" + mNick + "/accept_media";
        path = "/connected2.me/" + path;
        File destinationDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + path);
        return destinationDir.isDirectory();

    }

    private void addNoMediaFile() {
        String path = "/connected2.me/";
        File destinationDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + path);
        File file = new File(destinationDir, ".nomedia");
        try {
            // createNewFile leaves an existing file alone. If the directory is missing or the
            // create fails, the exception is only logged.
            file.createNewFile();
        } catch (Exception e) {
            Timber.e(e);
        }
    }


    /**
     * This list is static, so it is shared by every ChatFragment instance.
     */
    private static ArrayList<String> mMediaList = new ArrayList<>();

    private String pathFromUrl(String mediaPath) {
        String userName = SharedPrefUtils.getUserName();
        if (SharedPrefUtils.getPostponeRegister()) {
            userName = "null";
        }
        // A path containing the media URL prefix is mapped to the local chat directory. The mapped
        // path is used only if its canonical form stays inside that directory. Otherwise the input
        // is returned unchanged.
        if (mediaPath.contains("https://media-cdn.example/")) {
            String fileName = mediaPath.split("https://media-cdn.example/")[1];
            String path = "/connected2.me/" + userName + "/" + mNick + "/";

            String basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + path;
            if (isInsideDir(new File(basePath), new File(basePath + fileName))) {
                mediaPath = basePath + fileName;
            }
        }
        return mediaPath;
    }

    /**
     * Canonical paths resolve ".." and symlinks. The trailing separator stops "/a/bc" from
     * counting as inside "/a/b". If resolution fails, the path is treated as outside.
     */
    private boolean isInsideDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            Timber.e(e);
            return false;
        }
    }

    private boolean isInStorage(String media) {

        File file = new File(media);
        return file.exists();
    }
}
