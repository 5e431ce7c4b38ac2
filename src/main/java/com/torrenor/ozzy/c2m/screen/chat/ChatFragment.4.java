package com.torrenor.ozzy.c2m.screen.chat;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import co.lujun.androidtagview.TagContainerLayout;

import com.torrenor.ozzy.c2m.C2M;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.Conversation;
import com.torrenor.ozzy.c2m.data.Message;
import com.torrenor.ozzy.c2m.screen.C2MFragment;
import com.torrenor.ozzy.c2m.screen.profile.ProfileActivity;
import com.torrenor.ozzy.c2m.screen.settings.block.BlockItemHandler;
import app.api.EmptyCallback;
import com.torrenor.ozzy.c2m.service.xmpp.XmppService;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils;
import com.torrenor.ozzy.c2m.util.KeyboardUtils;
import com.torrenor.ozzy.c2m.util.MediaFolderUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dorberel.kit.sdk.bitmoji.ui.BitmojiFragment;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.json.JSONArray;

import timber.log.Timber;

/**
 * Screen for one conversation with mNick. It lists the messages with a multi-select action mode
 * for copy, star and delete, and holds the text, media, Bitmoji and live stream inputs.
 */
public class ChatFragment extends C2MFragment {
    private static ArrayList<String> hintMessages = new ArrayList<>();
    private FragmentManager mFragmentManager;
    private RelativeLayout mStarredMessagesShowLayout;
    private LinearLayout mFirstMessageLayout;
    private LinearLayout chatTagsLayout;
    private TagContainerLayout tagContainerLayout;
    private ProgressBar mProgressBar;
    private EditText mChatText;
    private LinearLayout mSendButton;
    private PopupMenu popupMenu;
    private ImageButton mediaButton;
    private ImageButton bitmojiButton;
    private RelativeLayout bitmojiLayout;
    private ImageButton liveStreamButton;
    private ImageView profileImageOverlay;
    private LinearLayout mNewMessagesLayout;
    private ImageButton soundButton;
    private FrameLayout progressLayout;
    private ChatAdapter mAdapter;
    private ListView mChatListView;
    private LinearLayout chatListViewPadding;
    private SimpleDraweeView mUserHintPicture;
    private TextView writingAsNick;
    private ImageButton chatScrollDownButton;
    private Animation scaleOutAnimation;
    private ScrollView mHintScreen;
    private MenuItem mCopyButton;
    private MenuItem mStarButton;
    private RelativeLayout chatListWrapper;
    private View chatMediaLayout;
    private View chatTextAndMediaLayout;
    private RelativeLayout keyboardAttachLayout;
    private String mNick;
    private boolean isThereAnyResponse;
    boolean showStarred = false;
    boolean anyMessageDeleted = false;
    /**
     * While true, check changes in the list do not update the selection counters below.
     */
    private boolean mNonUserSelection;
    private ArrayList<Message> mMessages = new ArrayList<>();
    private ArrayList<Message.ContentType> mMessageContentTypes = new ArrayList<>();
    private boolean mCheckFirstMessage = true;
    private XmppService.ConnectionState mConnectionStatus = XmppService.ConnectionState.NO_NETWORK;
    private boolean showHintScreen = false;
    private Conversation mConversation = null;
    /**
     * These four counters describe the current selection and drive which action buttons are shown.
     * They are only changed by user check changes and are reset to zero when the action mode ends.
     */
    private int mNonTextSelectionCounter = 0;
    private int mNonCanStarSelectionCounter = 0;
    private int mStarredMessageCounter = 0;
    private int mNonStarredMessageCounter = 0;
    private boolean mDeleteConversation = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
        Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat, container, false);
        chatListWrapper = (RelativeLayout) rootView.findViewById(R.id.chatlistView_wrapper);
        chatMediaLayout = rootView.findViewById(R.id.chat_media_layout);
        chatScrollDownButton = (ImageButton) rootView.findViewById(R.id.chat_scroll_down_button);
        keyboardAttachLayout = (RelativeLayout) rootView.findViewById(R.id.keyboard_attach_layout);
        initializeScaleAnimations();
        chatScrollDownButton.setVisibility(View.GONE);
        chatScrollDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatScrollDownButton.startAnimation(scaleOutAnimation);
                // A zero-distance smooth scroll stops any fling still running, so the jump below
                // is not undone by it.
                mChatListView.smoothScrollBy(0, 0);
                mChatListView.setSelection(mAdapter.getCount());
            }
        });
        chatTextAndMediaLayout = rootView.findViewById(R.id.chat_type_media_layout);
        ///Show/Cancel layout
        LinearLayout mStarredMessagesShowCancelLayout = (LinearLayout) rootView.findViewById(R.id.starred_message_show_cancel);
        mStarredMessagesShowLayout = (RelativeLayout) rootView.findViewById(R.id.starred_message_show_layout);
        ///Tags layout
        chatTagsLayout = (LinearLayout) rootView.findViewById(R.id.chat_tag_layout);
        tagContainerLayout = (TagContainerLayout) rootView.findViewById(R.id.chat_tag_container_layout);
        tagContainerLayout.setTagMaxLength(getResources().getInteger(R.integer.tag_max_length) + 1);
        mStarredMessagesShowCancelLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setStarredMessagesVisibility(false);
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs. The layout is hidden on every touch event, not only on a tap.
                return false;
            }
        });
        mNewMessagesLayout = (LinearLayout) rootView.findViewById(R.id.chat_new_messages_layout);
        LinearLayout mNewMessagesButton = (LinearLayout) rootView.findViewById(R.id.chat_new_messages_button);
        mNewMessagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChatListView.setSelection(mAdapter.getCount());
                hideWritingAs();
            }
        });
        getProfileTags(false);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.fragment_chat_progress_bar);
        mChatListView = (ListView) rootView.findViewById(R.id.chatlistView);
        mAdapter = new ChatFragment.ChatAdapter(mMessages);
        mChatListView.setAdapter(mAdapter);
        mChatListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        mChatListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id,
                                                  boolean checked) {
                // Counters move by one per check change. They stay balanced only if every check
                // has a matching uncheck through this path, or they are reset in
                // onDestroyActionMode.
                if ((mAdapter != null) && (mChatListView != null) && !mNonUserSelection) {
                    Message message = mAdapter.getItem(position);
                    if (message.isStarredMessage()) {
                        if (checked) {
                            mStarredMessageCounter++;
                        } else {
                            mStarredMessageCounter--;
                        }
                    } else {
                        if (checked) {
                            mNonStarredMessageCounter++;
                        } else {
                            mNonStarredMessageCounter--;
                        }
                    }
                    // A text message containing Bitmoji counts as non-text, so Copy is hidden for
                    // it. This and the next check are exclusive, so one message adds at most one.
                    if ((message.getMessageContentType() == Message.ContentType.TEXT) &&
                        hasBitmoji(message.getBody())) {
                        if (checked) {
                            mNonTextSelectionCounter++;
                        } else {
                            mNonTextSelectionCounter--;
                        }
                    }
                    if (message.getMessageContentType() != Message.ContentType.TEXT) {
                        if (checked) {
                            mNonTextSelectionCounter++;
                        } else {
                            mNonTextSelectionCounter--;
                        }
                    }
                    // mMessageContentTypes is read at the adapter position, so it must stay
                    // index-aligned with mMessages.
                    if (!checkCanBeStarred(mMessageContentTypes.get(position), message)) {
                        if (checked) {
                            mNonCanStarSelectionCounter++;
                        } else {
                            mNonCanStarSelectionCounter--;
                        }
                    }
                    int checkedItemCount = mChatListView.getCheckedItemCount();
                    if (checkedItemCount > 0) {
                        // Star is hidden for a mix of starred and unstarred messages, or if any
                        // selected message cannot be starred. If all are starred it offers remove,
                        // and if none are it offers add. If every counter is zero the button keeps
                        // its previous state.
                        if ((mStarredMessageCounter != 0 && mNonStarredMessageCounter != 0) ||
                            mNonCanStarSelectionCounter != 0) {
                            mStarButton.setVisible(false);
                        } else if (mStarredMessageCounter != 0) {
                            mStarButton.setVisible(true);
                            mStarButton.setIcon(R.drawable.menu_star_cancel);
                            mStarButton.setTitle(getText(R.string.remove_star));
                        } else if (mNonStarredMessageCounter != 0) {
                            mStarButton.setVisible(true);
                            mStarButton.setIcon(R.drawable.menu_star_add);
                            mStarButton.setTitle(getText(R.string.add_star));
                        }
                        // Copy is only allowed when every selected message is plain text
                        mCopyButton.setVisible(mNonTextSelectionCounter == 0);
                        mode.setTitle(getResources().getQuantityString(R.plurals.message, checkedItemCount,
                            checkedItemCount));
                    }
                }
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.context_menu_chat, menu);
                mCopyButton = menu.findItem(R.id.menu_item_copy); ///Copy
                mStarButton = menu.findItem(R.id.menu_item_star); ///Star
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Nothing changes here; item visibility is set in onItemCheckedStateChanged
                // instead.
                return false;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
                if ((mAdapter == null) || (mChatListView == null)) {
                    return false;
                }
                switch (item.getItemId()) {
                    case R.id.menu_item_copy: // Copy
                        int checkedItemsNumber = mChatListView.getCheckedItemCount();
                        // A single selection copies only the body. Several selections copy one
                        // header line per message.
                        boolean isOneCheckedItem = (checkedItemsNumber == 1);
                        String msgText = "";
                        ArrayList<String> textList = new ArrayList<>();
                        // The loop walks from the last position down and inserts at index 0, so
                        // textList ends up in adapter order.
                        for (int i = mAdapter.getCount() - 1; i >= 0; --i) {
                            if (mChatListView.isItemChecked(i)) {
                                Message m = mAdapter.getItem(i);
                                if (isOneCheckedItem) {
                                    msgText = m.getBody();
                                    break;
                                }
                                String from;
                                if (m.isFromMe()) {
                                    from = getString(R.string.you);
                                } else {
                                    // The sender is the JID part before "@", e.g. "anon-abc@host"
                                    // gives "anon-abc".
                                    from = m.getFromJID().split("@")[0];
                                    if (from.startsWith("anon-")) {
                                        String alias = mConversation.getAlias();
                                        // The name is replaced only if the alias is neither blank
                                        // nor itself "anon-" prefixed. For example, alias "x1"
                                        // turns "anon-abc" into "anon-x1".
                                        if (!alias.startsWith("anon-") && !alias.trim().equals("")) {
                                            from = "anon-" + alias;
                                        }
                                    }
                                }
                                // Each line reads "[date time] sender: body", with the date
                                // formatted as yyyy.MM.dd in the default locale.
                                textList.add(0, "[" + new SimpleDateFormat("yyyy.MM.dd").format(m.getTime()) +
                                    " " + m.getTimeString() + "] " + from + ": " + m.getBody());
                            }
                        }
                        if (!isOneCheckedItem) {
                            for (String text : textList) {
                                msgText = msgText.concat(text + "\n");
                            }
                        }
                        // Drops the trailing newline added after the last line.
                        msgText = msgText.trim();
                        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService
                            (Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Copied Text", msgText);
                        clipboard.setPrimaryClip(clip);
                        // Finishing the mode clears the list's checked items, so every read of the
                        // selection has to happen before this.
                        mode.finish();
                        String toastMessage = getResources().getQuantityString(R.plurals.message_copied, checkedItemsNumber, 
                            checkedItemsNumber);
                        displayToastInCenter(toastMessage);
                        return true;
                    case R.id.menu_item_star:
                        // The direction comes from the title set in onItemCheckedStateChanged:
                        // add_star means star, anything else means unstar. Changing those titles
                        // changes this result.
                        boolean shouldBeStarred = mStarButton.getTitle().equals(getText(R.string.add_star));
                        if (shouldBeStarred) {
                            AnalyticsUtils.logEvent("Star Message");
                        }
                        resetSoundPlayer();
                        for (int i = mAdapter.getCount() - 1; i >= 0; --i) {
                            if (mChatListView.isItemChecked(i)) {
                                Message m = mAdapter.getItem(i);
                                m.setStarredMessage(shouldBeStarred);
                                m.save();
                            }
                        }
                        // In the starred-only view the list is re-read, so messages that were just
                        // unstarred drop out.
                        if (showStarred) {
                            fetchMessages();
                            mAdapter.notifyDataSetChanged();
                        }
                        mode.finish();
                        return true;
                    case R.id.menu_item_delete:
                        boolean allChecked;
                        final int checkedItemCount = mChatListView.getCheckedItemCount();
                        if (showStarred) {
                            // In the starred view, "all selected" compares the count against the
                            // rows of this query, which is capped at 5, not against the adapter.
                            List<Message> starred = Message.find(Message.class,
                                "M_CONVERSATION_ID = ?", new String[]{Long.toString(mConversation.getId())}, null,
                                "id DESC", String.valueOf(5));
                            allChecked = (checkedItemCount == starred.size());
                        } else {
                            allChecked = (checkedItemCount == mAdapter.getCount());
                        }
                        // Selecting every message turns the delete into deleting the whole
                        // conversation and closing the screen.
                        final boolean deleteConversation = allChecked;
                        String title;
                        String message;
                        int checkedButtonResource;
                        if (deleteConversation) {
                            title = getResources().getQuantityString(R.plurals.delete_conversation, 1, 1);
                            message = null;
                            checkedButtonResource = R.string.delete;
                        } else {
                            title = null;
                            message = getResources().getQuantityString(R.plurals.delete_message, checkedItemCount, 
                                checkedItemCount);
                            checkedButtonResource = R.string.delete_for_me;
                        }
                        new AlertDialog.Builder(getActivity())
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(title)
                            .setMessage(message)
                            .setPositiveButton(getText(checkedButtonResource), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    mDeleteConversation = deleteConversation;
                                    // Still runs while the action mode is open, so the checked
                                    // positions are intact; mode.finish() comes last.
                                    for (int i = mAdapter.getCount() - 1; i >= 0; --i) {
                                        if (mChatListView.isItemChecked(i)) {
                                            Message m = mAdapter.getItem(i);
                                            Message.ContentType type = m.getMessageContentType();
                                            // On a partial delete, image and video files are
                                            // removed one by one. A full delete removes the whole
                                            // media folder below instead.
                                            if (!deleteConversation &&
                                                (type == Message.ContentType.VIDEO || type == Message.ContentType.IMAGE)) {
                                                File file = new File(pathFromUrl(m.getBody()));
                                                file.delete();
                                            }
                                            m.delete();
                                        }
                                    }
                                    String toastMessage;
                                    if (deleteConversation) {
                                        MediaFolderUtils.deleteMediaFolder(mNick);
                                        if (mConversation != null) {
                                            mConversation.delete();
                                        }
                                        toastMessage = getResources().getQuantityString(R.plurals.conversation_deleted,1, 1);
                                        // The result is set before finish() so the caller receives
                                        // RESULT_OK.
                                        getActivity().setResult(Activity.RESULT_OK);
                                        getActivity().finish();
                                    } else {
                                        toastMessage = getResources().getQuantityString(R.plurals.message_deleted, checkedItemCount,
                                                checkedItemCount);
                                        // After a partial delete the messages, media list and
                                        // conversation summary are re-read to match the database.
                                        fetchMessages();
                                        fetchMediaList();
                                        updateConversationLastMessage();
                                        anyMessageDeleted = true;
                                    }
                                    displayToastInCenter(toastMessage);
                                    dialog.cancel();
                                    mode.finish();
                                }
                            })
                            .setNegativeButton(getText(R.string.cancel), null)
                            .create()
                            .show();
                        return true;
                     default:
                        return false;
                }
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Resets the counters so the next selection starts from zero.
                mNonTextSelectionCounter = 0;
                mStarredMessageCounter = 0;
                mNonStarredMessageCounter = 0;
                mNonCanStarSelectionCounter = 0;
            }
        });
        mChatText = (EditText) rootView.findViewById(R.id.chat_editText);
        // Restores an unsent draft kept per nick and places the cursor at its end.
        String draftMessage = C2M.mDraftMessagesHashMap.get(mNick);
        if (draftMessage != null) {
            mChatText.setText(draftMessage);
            mChatText.setSelection(draftMessage.length());
        }
        mFirstMessageLayout = (LinearLayout) rootView.findViewById(R.id.chat_first_message_layout);
        // The first-message prompt applies only to non-blocked "anon-" nicks. For any other nick
        // it is hidden, and the chat counts as already answered.
        if (BlockItemHandler.isBlockedNick(mNick) || !mNick.startsWith("anon-")) {
            mCheckFirstMessage = false;
            isThereAnyResponse = true;
            mFirstMessageLayout.setVisibility(View.GONE);
        }
        LinearLayout mFirstMessageBlockButton = (LinearLayout) rootView.findViewById(R.id.chat_first_message_block);
        LinearLayout mFirstMessageContinueButton = (LinearLayout) rootView.findViewById(R.id.chat_first_message_continue);
        mFirstMessageBlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDeleteCheckBoxBuilder = new AlertDialog.Builder(getActivity())
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.block_and_report)
                    .setMessage(getString(R.string.block_and_report_confirmation, mNick))
                    .setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            blockUser(mNick);
                            // Sends the bodies of all loaded messages as a JSON array of strings.
                            // The call's result is not examined.
                            JSONArray messagesJsonArray = new JSONArray();
                            for (Message message : mMessages) {
                                messagesJsonArray.put(message.getBody());
                            }
                            apiService.reportUserMessages(SharedPrefUtils.getUserName(),
                                SharedPrefUtils.getPassword(), mNick, messagesJsonArray.toString())
                                    .enqueue(new EmptyCallback<>());
                            mFirstMessageLayout.setVisibility(View.GONE);
                        }
                    })
                    .setNegativeButton(getText(R.string.no), null);
                alertDeleteCheckBoxBuilder.show();
            }
        });
        mFirstMessageContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFirstMessageLayout.setVisibility(View.GONE);
                mChatText.requestFocus();
                if (getActivity() != null) {
                    KeyboardUtils.showSoftKeyboard(mChatText);
                }
            }
        });
        mSendButton = (LinearLayout) rootView.findViewById(R.id.chat_send_button);
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any send by the user counts as a response, which affects the first-message
                // handling.
                isThereAnyResponse = true;
                sendMessage(mChatText.getText().toString().trim());
            }
        });
        writingAsNick = (TextView) rootView.findViewById(R.id.writingAsNick);
        // In an "anon-" conversation the user writes under the account user name, otherwise under
        // the anonymous user name. The live stream handler below also uses this value.
        String nick = mNick.startsWith("anon-") ?
                SharedPrefUtils.getUserName() : SharedPrefUtils.getAnonUserName();
        writingAsNick.setText(getString(R.string.writing_as, nick));

        // The starred view replaces the "writing as" line with its own show/cancel bar.
        if (showStarred) {
            writingAsNick.setVisibility(View.GONE);
            mStarredMessagesShowLayout.setVisibility(View.VISIBLE);
        } else {
            writingAsNick.setVisibility(View.VISIBLE);
            mStarredMessagesShowLayout.setVisibility(View.GONE);
        }
        profileImageOverlay = (ImageView) rootView.findViewById(R.id.chat_profile_picture_overlay);
        mHintScreen = (ScrollView) rootView.findViewById(R.id.hint_screen);
        TextView anonNick = (TextView) rootView.findViewById(R.id.anon_nick_text);
        TextView hintMessage = (TextView) rootView.findViewById(R.id.hint_text);
        // Yields an index from 0 to 11.
        int number = new Random().nextInt(12);
        fillRandomHintMessages();
        hintMessage.setText(hintMessages.get(number));
        anonNick.setText(String.format("%s, %s", writingAsNick.getText(),
                getResources().getString(R.string.chat_anon_text)));
        mUserHintPicture = (SimpleDraweeView) rootView.findViewById(R.id.image_container);
        profileImageOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("username", mNick);
                intent.putExtra("extra_open_source", "chat");
                startActivityForResult(intent, 104);
            }
        });
        showHintScreen();
        mediaButton = (ImageButton) rootView.findViewById(R.id.chat_media_button);
        bitmojiButton = (ImageButton) rootView.findViewById(R.id.chat_bitmoji_button);
        // The Bitmoji button is available only from KitKat on, and is shown only when Snap Kit is
        // available and the feature flag is on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (SharedPrefUtils.getSnapkitAvailability()) {
                bitmojiButton.setVisibility(FeatureFlagUtils.BITMOJI_ENABLED.getValue() ? View.VISIBLE
                    : View.GONE);
            } else {
                bitmojiButton.setVisibility(View.GONE);
            }
            bitmojiButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bitmojiLayout.getVisibility() == View.VISIBLE) {
                        bitmojiLayout.setVisibility(View.GONE);
                    } else {
                        bitmojiLayout.setVisibility(View.VISIBLE);
                        hideKeyboardAttachLayout();
                        try {
                            View view = getActivity().getCurrentFocus();
                            KeyboardUtils.hideSoftKeyboard(view);
                        } catch (Exception e) {
                            Timber.d(e);
                        }
                        // A new BitmojiFragment replaces the container each time the panel is
                        // opened.
                        mFragmentManager.beginTransaction().replace(R.id.bitmoji_layout,
                            BitmojiFragment.builder()
                                .withShowSearchBar(true)
                                .withShowSearchPills(true).build()).commit();
                    }
                }
            });
        } else {
            bitmojiButton.setVisibility(View.GONE);
        }
        bitmojiLayout = (RelativeLayout) rootView.findViewById(R.id.bitmoji_layout);
        liveStreamButton = (ImageButton) rootView.findViewById(R.id.chat_live_stream_button);
        // Live stream is offered only when the flag is on and the other party is neither of the
        // user's own names. Otherwise the button is hidden and has no listener.
        if (!mNick.equals(SharedPrefUtils.getUserName()) && !mNick.equals(SharedPrefUtils.getAnonUserName()) &&
            FeatureFlagUtils.LIVE_STREAM_ENABLED.getValue()) {
            liveStreamButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO};
                    if (requestPermission(permissions, 132)) {
                        // Passes the "writing as" name, not mNick.
                        if (nick != null) {
                            handleLiveStreamButtonClick(nick);
                        } else {
                            Toast.makeText(getActivity(), R.string.error_message, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        } else {
            liveStreamButton.setVisibility(View.GONE);
        }
        popupMenu = new PopupMenu(getActivity(), mediaButton);
        popupMenu.getMenuInflater().inflate(R.menu.popup_menu_media, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.popup_menu_camera:
                        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO};
                        // Camera and gallery each use their own request code, 101 and 102, and
                        // proceed only when requestPermission returns true.
                        if (requestPermission(permissions, 101)) {
                            controlAndOpenCamera();
                        }
                        return true;
                    case R.id.popup_menu_gallery:
                        String[] permissions2 = {Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        if (requestPermission(permissions2, 102)) {
                            openGallery();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
        mediaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The media menu opens only while connected; otherwise the connection status is
                // shown instead.
                boolean isConnected = (mConnectionStatus == XmppService.ConnectionState.CONNECTED);
                if (isConnected) {
                    popupMenu.show();
                } else {
                    displayConnectionStatus(mConnectionStatus);
                }
            }
        });
        soundButton = (ImageButton) rootView.findViewById(R.id.chat_sound_button);
        handleVoiceRecordLayout(rootView);
        mChatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWritingAs();
                closeBitmojiLayout();
            }
        });
        mChatText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showWritingAs();
                    closeBitmojiLayout();
                }
            }
        });
        progressLayout = (FrameLayout) rootView.findViewById(R.id.chat_progress);
        progressLayout.setVisibility(View.GONE);
        chatListViewPadding = (LinearLayout) rootView.findViewById(R.id.chat_listview_padding_view);
        chatListViewPadding.setVisibility(View.VISIBLE);
        ViewTreeObserver viewTreeObserver = chatListViewPadding.getViewTreeObserver();
        // Sets the list's top padding to the measured height of the padding view. The listener
        // removes itself after the first layout, so this runs once. The removal method was renamed
        // in API 16.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mChatListView.setPadding(0, chatListViewPadding.getHeight(), 0,
                    mChatListView.getPaddingBottom());
                ViewTreeObserver obs = chatListViewPadding.getViewTreeObserver();
                if (Build.VERSION.SDK_INT >= 16) {
                    obs.removeOnGlobalLayoutListener(this);
                } else {
                    obs.removeGlobalOnLayoutListener(this);
                }
            }
        });
        // The anonymity expression layout comes first. The live stream tooltip is only considered
        // once that layout has been displayed.
        if (!SharedPrefUtils.isAnonymityExpressionDisplayed()) {
            keyboardAttachLayout.setVisibility(View.VISIBLE);
        } else if (!SharedPrefUtils.isLiveStreamToolTipShowed()) {
            showLiveStreamTooltip();
        }
        ///handle hexadecimal nick
        if (!isHexadecimalNick()) {
            chatTextAndMediaLayout.setVisibility(View.GONE);
            writingAsNick.setVisibility(View.GONE);
            mFirstMessageLayout.setVisibility(View.GONE);
        }
        return rootView;
    }
}
