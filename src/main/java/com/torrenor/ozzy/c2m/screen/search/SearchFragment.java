/*
 * Searches the signed-in user's saved conversations and text messages and shows the matches in one
 * list with two titled sections. Each edit in the search box cleans the query and calls
 * loadSearchResults, which empties a set of parallel lists and refills them through the inner
 * adapter. Each section starts with a header row, and the header is removed again when nothing
 * follows it. The adapter then renders each position from those lists, and tapping a row opens the
 * chat with the query and message id. onCreate must create the adapter before onCreateView runs
 * the first load.
 */
package com.torrenor.ozzy.c2m.screen.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrenor.ozzy.c2m.C2MHelper;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.Conversation;
import com.torrenor.ozzy.c2m.data.Message;
import com.torrenor.ozzy.c2m.screen.chat.ChatActivity;
import com.torrenor.ozzy.c2m.screen.profile.ProfileActivity;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.EmojiUtils;
import com.torrenor.ozzy.c2m.util.ImageUtils;
import com.torrenor.ozzy.c2m.util.PermissionsUtil;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.UserUtils;
import com.torrenor.ozzy.c2m.util.Utils;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleTextWatcher;
import com.facebook.drawee.view.SimpleDraweeView;
import com.orm.SugarRecord;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.facebook.imagepipeline.common.ResizeOptions;

/**
 * Rows are served by the inner SearchResultAdapter, and the list view and adapter hooks
 * (getListView, setListAdapter) come from SearchFragmentBase.
 */
@AndroidEntryPoint
public class SearchFragment extends SearchFragmentBase {

    // region Constants
    private final String conversationSeparator = "com.torrenor.ozzy.c2m.seperator.CONVERSATION";
    /**
     * Both separators also act as markers. addSectionHeader stores one as a header row's from
     * value and body, and getView and removeSectionHeader compare against them to tell which
     * section a header belongs to.
     */
    private final String messageSeparator = "com.torrenor.ozzy.c2m.seperator.MESSAGE";
    // endregion


    // region Private Members
    private ArrayList<Conversation> conversations = new ArrayList<>();
    /**
     * conversations and the lists below it are parallel: the same index in each describes one list
     * row, header rows included. Every add and remove in the adapter touches all five together, so
     * their sizes stay equal.
     */
    private ArrayList<String> messageBodies = new ArrayList<>();
    private ArrayList<Boolean> fromMeFlags = new ArrayList<>();
    /**
     * Positions of header rows within conversations, in order: at most one for the conversation
     * section, then at most one for the message section.
     */
    private ArrayList<Integer> sectionIndexes = new ArrayList<>();
    private ArrayList<String> timeStrings = new ArrayList<>();
    /**
     * -1 for header rows and for conversation results, otherwise the database id of the matched
     * message; it is passed to the chat screen on tap.
     */
    private ArrayList<Long> messageIds = new ArrayList<>();
    /**
     * Already cleaned of every character other than letters, digits, underscore and whitespace by
     * the text watcher; used both in the database filters and as a regex in highlightSearchTerm.
     */
    private String searchWord = "";
    /**
     * Time taken by the last typed-query message lookup; onPause reports it and resets it, so zero
     * means nothing is pending.
     */
    private long searchDurationMs = 0;
    // endregion


    // region Class Members
    private SearchResultAdapter searchAdapter;
    private EditText searchEditText;
    private LinearLayout clearButton;
    /**
     * Shown only when a load leaves the adapter with zero rows, header rows included.
     */
    private LinearLayout noResultView;
    // endregion


    // region Class Methods
    private Conversation createConversation(String from) {
        // Header rows still need a Conversation object in the adapter's list, so a bare one is
        // built with the separator string as its from JID and nothing else set.
        Conversation conversation = new Conversation();
        conversation.setFromJID(from);
        return conversation;
    }
    // endregion


    // region Search Related
    private void highlightSearchTerm(TextView textView) {
        // Wraps every case-insensitive match of searchWord in a coloured font tag and re-renders
        // the text as HTML. Because searchWord holds no regex metacharacters, it matches
        // literally: for the query "ann", the text "Anna" becomes a coloured "Ann" followed by
        // "a".
        String tempSearch = textView.getText().toString().replaceAll("(?i)(" + searchWord + ")", "<font color='#33ccff'>$1</font>");
        textView.setText(Html.fromHtml(tempSearch));
    }
    // endregion


    // region Helpers
    private void toggleKeyboard(boolean status) {
        // Acts on whichever view currently has focus; with no activity, no focused view or no
        // input manager it does nothing, and any exception is only logged.
        try {
            if (getActivity() != null) {
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        if (status) {
                            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                        } else {
                            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                }
            }
        } catch (Exception e) {
            timber.log.Timber.e(e);
        }
    }

    /**
     * Rebuilds the whole result list from the database on every call, synchronously, for either
     * the empty query (recent conversations and messages) or a typed query (matching ones). Each
     * section follows the same pattern: add its header, add results, and remove the header if no
     * result was added.
     */
    private void loadSearchResults() {
        // The adapter wraps the conversations list, so this clear and the clears below must all
        // happen together, or the parallel lists would go out of step.
        searchAdapter.clear();
        conversations.clear();
        messageBodies.clear();
        fromMeFlags.clear();

        sectionIndexes.clear();
        timeStrings.clear();
        messageIds.clear();

        String myNickname = SharedPrefUtils.getUserName();
        // The user's full JID, used to keep only conversations and messages that belong to this
        // account.
        String myJid = myNickname + C2MHelper.xmppDomainSuffix;
        boolean anyAdded = false;
        // An empty query lists the 25 most recent conversations and the 100 most recent text
        // messages instead of matches.
        if (searchWord.length() == 0) {
            searchAdapter.addSectionHeader(conversationSeparator);
            List<Conversation> conversationList = Conversation.findMyConversations(25);
            for (int i = 0; i < conversationList.size(); i++) {
                anyAdded = true;
                Conversation conversation = conversationList.get(i);
                searchAdapter.addResult(conversation, null);
            }
            // The conversation header is always added first, so removeSectionHeader takes it off
            // index 0.
            if (!anyAdded) {
                searchAdapter.removeSectionHeader(conversationSeparator);
            }
            anyAdded = false;
            searchAdapter.addSectionHeader(messageSeparator);
            // The "%%" pattern matches any non-null body. Only messages sent by the user, or sent
            // to the user from an "anon-" sender, are kept, newest first, with at most 100
            // returned.
            List<Message> messages = SugarRecord.find(Message.class, "M_BODY LIKE ? AND (M_FROM_JID = ? OR (M_FROM_JID LIKE ? AND M_TO_JID = ?))", new String[]{"%%", myJid, "anon-%", myJid}, null, "M_TIME DESC", String.valueOf(100));
            for (int i = 0; i < messages.size(); i++) {
                Message message = messages.get(i);
                // Bodies with this fixed prefix are skipped, as are messages whose type is not 0,
                // so neither adds a row nor sets anyAdded.
                if (!message.getBody().startsWith("https://cdn.example/")) {
                    if (message.getType() == 0) {
                        try {
                            Conversation conversation;
                            List<Conversation> conversationList2;
                            if (message.isFromMe()) {
                                // The peer's name is the other party's JID cut before the domain
                                // suffix: the recipient for sent messages, the sender otherwise.
                                // If the suffix is missing, indexOf gives -1 and substring throws,
                                // which the catch below turns into a skipped message.
                                conversationList2 = Conversation.findConversationFrom(message.getToJID().substring(0, message.getToJID().indexOf(C2MHelper.xmppDomainSuffix)));
                            } else {
                                conversationList2 = Conversation.findConversationFrom(message.getFromJID().substring(0, message.getFromJID().indexOf(C2MHelper.xmppDomainSuffix)));
                            }
                            // When no conversation exists for the peer, get(0) throws, and the
                            // message is skipped without setting anyAdded.
                            conversation = conversationList2.get(0);
                            searchAdapter.addResult(conversation, message);
                            anyAdded = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (!anyAdded) {
                searchAdapter.removeSectionHeader(messageSeparator);
            }
        } else {
            searchAdapter.addSectionHeader(conversationSeparator);
            // Conversations whose alias or from JID contains the query, limited to this account,
            // most recently active first, at most 25.
            List<Conversation> conversationList = SugarRecord.find(Conversation.class, "(M_ALIAS LIKE ? OR M_FROM_JID LIKE ?) AND M_MY_JID = ?", new String[]{"%" + searchWord + "%", "%" + searchWord + "%", myJid}, null, "M_LAST_MESSAGE_TIME DESC", String.valueOf(25));
            for (Conversation conversation : conversationList) {
                // Rows from the query are checked again with case-sensitive contains. A row stays
                // only if its from value or alias contains the word exactly, or it is the
                // anon-notice row and the lower-cased app name contains the word.
                if (conversation.getFrom().contains(searchWord) || conversation.getAlias().contains(searchWord) ||
                        (conversation.getFrom().equals("anon-notice") && getString(R.string.app_name).toLowerCase().contains(searchWord))) {
                    anyAdded = true;
                    searchAdapter.addResult(conversation, null);
                }
            }
            if (!anyAdded) {
                searchAdapter.removeSectionHeader(conversationSeparator);
            }
            anyAdded = false;
            // Only the message lookup is timed; each keystroke overwrites the value, so onPause
            // reports the last search only.
            long searchStartTimeMs = System.currentTimeMillis();
            List<Message> messages = SugarRecord.find(Message.class, "M_BODY LIKE ? AND (M_FROM_JID = ? OR (M_FROM_JID LIKE ? AND M_TO_JID = ?))", new String[]{"%" + searchWord + "%", myJid, "anon-%", myJid}, null, "M_TIME DESC", String.valueOf(100));
            searchDurationMs = System.currentTimeMillis() - searchStartTimeMs;
            // Here the message header is added after the query, but before any result, so an empty
            // section still leaves it as the last row for removeSectionHeader.
            searchAdapter.addSectionHeader(messageSeparator);
            for (Message message : messages) {
                if (!message.getBody().startsWith("https://cdn.example/")) {
                    if (message.getType() == 0) {
                        try {
                            List<Conversation> conversationList2;
                            if (message.isFromMe()) {
                                conversationList2 = Conversation.findConversationFrom(message.getToJID().substring(0, message.getToJID().indexOf(C2MHelper.xmppDomainSuffix)));
                            } else {
                                conversationList2 = Conversation.findConversationFrom(message.getFromJID().substring(0, message.getFromJID().indexOf(C2MHelper.xmppDomainSuffix)));
                            }
                            Conversation conversation = conversationList2.get(0);
                            searchAdapter.addResult(conversation, message);
                            anyAdded = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (!anyAdded) {
                searchAdapter.removeSectionHeader(messageSeparator);
            }
        }
        // Counting happens after the rebuild. A single header row would make the count non-zero,
        // but every header is removed when its section is empty.
        searchAdapter.notifyDataSetChanged();
        if (searchAdapter.getCount() == 0) {
            noResultView.setVisibility(View.VISIBLE);
        } else {
            noResultView.setVisibility(View.GONE);
        }
        System.gc();
    }
    // endregion


    // region UI Related
    private class SearchResultAdapter extends ArrayAdapter<Conversation> {
        /**
         * Taken from the host activity when the adapter is built in onCreate, so the fragment must
         * be attached by then.
         */
        private LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        private SearchResultAdapter(ArrayList<Conversation> conversations) {
            // The adapter is backed by the fragment's own conversations list, which the helper
            // methods below edit directly, so no adapter add or remove calls are used for rows.
            super(getActivity(), 0, conversations);
        }

        private void addResult(Conversation conversation, @Nullable Message message) {
            // A null message means a conversation result, which shows the conversation's last
            // message. Otherwise the row shows the matched message itself.
            conversations.add(conversation);
            if (message == null) {
                messageBodies.add(conversation.getLastMessageBody());
                fromMeFlags.add(conversation.getLastMessageFromMe());
                timeStrings.add(conversation.getLastMessageTimeString());
                // -1 marks a row that does not point at a specific message.
                messageIds.add(-1L);
            } else {
                messageBodies.add(message.getBody());
                fromMeFlags.add(message.isFromMe());
                timeStrings.add(message.getTimeStringWithDate());
                messageIds.add(message.getId());
            }
        }

        private void addSectionHeader(String headerName) {
            // The header's position is the current size, taken before it is appended. With 3
            // conversation results, the message header lands at index 4, after the conversation
            // header at 0 and the rows at 1 to 3.
            sectionIndexes.add(conversations.size());
            conversations.add(createConversation(headerName));
            messageBodies.add(headerName);
            // The true flag means getView's status icon branch runs for header rows too, but
            // header rows are drawn by the section branch, which never reads it.
            fromMeFlags.add(true);
            timeStrings.add("");
            messageIds.add(-1L);
        }

        private void removeSectionHeader(String headerName) {
            // The conversation header is always the first row when this is called, and the message
            // header always the last, so each removal works by position rather than by searching.
            // sectionIndexes.remove(0) removes by index here, since the argument is an int.
            if (headerName.equals(conversationSeparator)) {
                conversations.remove(0);
                messageBodies.remove(0);
                sectionIndexes.remove(0);
                fromMeFlags.remove(0);
                timeStrings.remove(0);
                messageIds.remove(0);
            } else {
                conversations.remove(conversations.size() - 1);
                messageBodies.remove(messageBodies.size() - 1);
                sectionIndexes.remove(sectionIndexes.size() - 1);
                fromMeFlags.remove(fromMeFlags.size() - 1);
                timeStrings.remove(timeStrings.size() - 1);
                messageIds.remove(messageIds.size() - 1);
            }
        }

        @Override
        public int getCount() {
            // Row count is the size of the shared conversations list, so it always includes header
            // rows.
            return conversations.size();
        }

        @Nullable
        @Override
        public Conversation getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions; the tap handler reads messageIds itself instead of using
            // this value.
            return position;
        }

        @NonNull
        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Type 1 is a section header, type 0 is a result row. A fresh row is inflated on every
            // call, so no state carries over from a reused view.
            int type = getItemViewType(position);
            switch (type) {
                case 0: {
                    convertView = inflater.inflate(R.layout.list_item_conversations_search, null);
                    final Conversation conversation = getItem(position);
                    TextView fromTextView = convertView.findViewById(R.id.conversation_list_nick);
                    // Set the nickname of the user above the message.
                    String alias = conversation.getAlias();
                    // Aliases that are blank or begin with "anon-" fall back to the raw from
                    // value, or to the app name for the anon-notice conversation. Any other alias
                    // is shown with an "anon-" prefix.
                    if (alias.startsWith("anon-") || alias.trim().equals("")) {
                        if (conversation.getFrom().equals("anon-notice")) {
                            fromTextView.setText(fromTextView.getContext().getString(R.string.app_name));
                        } else {
                            fromTextView.setText(conversation.getFrom());
                        }
                    } else
                        fromTextView.setText("anon-" + alias);

                    SimpleDraweeView profilePic = convertView.findViewById(R.id.conversation_list_profile_pic);
                    ImageView anonProfilePlaceholderView = convertView.findViewById(R.id.conversation_list_anon_background);
                    ImageView profileImageOverlay = convertView.findViewById(R.id.conversations_list_profile_picture_overlay);

                    TextView lastMessageTextView = convertView.findViewById(R.id.conversation_list_last_message);
                    lastMessageTextView.setTypeface(null, Typeface.NORMAL);

                    ImageView lastMessageStatusIcon = convertView.findViewById(R.id.conversation_list_last_message_status_icon);
                    // The status image comes from the conversation's last message status even on
                    // message rows. Statuses other than 0 and -1 leave the layout's own image in
                    // place.
                    if (fromMeFlags.get(position)) {
                        lastMessageStatusIcon.setVisibility(View.VISIBLE);
                        // 0: sent, -1: still sending
                        switch (conversation.getLastMessageStatus()) {
                            case 0:
                                lastMessageStatusIcon.setImageResource(R.drawable.message_status_sent);
                                break;
                            case -1:
                                lastMessageStatusIcon.setImageResource(R.drawable.message_status_sending);
                                break;
                        }
                    } else {
                        lastMessageStatusIcon.setVisibility(View.GONE);
                    }

                    TextView timeStampTextView = convertView.findViewById(R.id.conversation_list_time);
                    // Empty for header rows; a result row shows either the conversation's last
                    // message time or the matched message's time with date.
                    timeStampTextView.setText(timeStrings.get(position));

                    String profilePicUrl = UserUtils.getProfilePhotoUrl(conversation.getFrom());

                    View.OnClickListener picClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent profileIntent = new Intent(getContext(), ProfileActivity.class);
                            profileIntent.putExtra("username", conversation.getFrom());
                            profileIntent.putExtra("extra_open_source", "message_search");
                            startActivity(profileIntent);
                        }
                    };
                    // A throwaway Message is built only so that getMessageContentType can classify
                    // this row's body.
                    Message tempMessage = new Message();
                    tempMessage.setBody(messageBodies.get(position));
                    Message.ContentType contentType = tempMessage.getMessageContentType();
                    String lastText = "";
                    switch (contentType) {
                        case TEXT:
                            lastText = messageBodies.get(position);
                            lastMessageTextView.setText(lastText);
                            break;
                        case VIDEO:
                            lastText = EmojiUtils.VIDEO + " " + getText(R.string.video);
                            lastMessageTextView.setText(lastText);
                            break;
                        case IMAGE:
                            lastText = EmojiUtils.PHOTO + " " + getText(R.string.image);
                            lastMessageTextView.setText(lastText);
                            break;
                        case AUDIO:
                            lastText = EmojiUtils.AUDIO + " " + getText(R.string.voice_message);
                            try {
                                // The duration is read as the text after the first "-", cut at the
                                // first ".". A body ending in "-12.345" gives 12 seconds. If
                                // parsing fails, the plain voice message label set above stays.
                                String durationString = messageBodies.get(position).split("-")[1];
                                int durationSeconds = Integer.parseInt(durationString.split("\\.")[0]);
                                String timeText = Utils.formatTimeDisplay(durationSeconds);
                                lastText = EmojiUtils.AUDIO + " " + timeText;
                            } catch (Exception exception) {
                                timber.log.Timber.d("Exception: %s", exception);
                            }
                            lastMessageTextView.setText(lastText);
                            break;
                        // Any other content type leaves lastText empty, so the row shows no
                        // message text.
                        default:
                            lastMessageTextView.setText(lastText);
                    }
                    // With both headers present, rows before the message header are conversation
                    // results, where the name is highlighted, and the rest are message results,
                    // where the body is highlighted. With one header, the first row tells which
                    // section survived. With none, nothing is highlighted.
                    if (sectionIndexes.size() == 2) {
                        if (position < sectionIndexes.get(1)) {
                            highlightSearchTerm(fromTextView);
                        } else {
                            highlightSearchTerm(lastMessageTextView);
                        }
                    } else if (sectionIndexes.size() == 1) {
                        if (conversations.get(0).getFrom().equals(conversationSeparator)) {
                            highlightSearchTerm(fromTextView);
                        } else {
                            highlightSearchTerm(lastMessageTextView);
                        }
                    }
                    // Anonymous peers show a saved anon picture when one exists, otherwise a
                    // tinted placeholder circle. Their overlay click is cleared, so only
                    // non-anonymous avatars open the profile screen.
                    if (conversation.getFrom().startsWith("anon-")) {
                        Uri anonProfilePicUrl = SharedPrefUtils.getAnonProfilePic(conversation.getFrom());

                        if (anonProfilePicUrl != null) {
                            anonProfilePlaceholderView.setVisibility(View.INVISIBLE);
                            profileImageOverlay.setVisibility(View.INVISIBLE);

                            // The picture is requested as a square sized to the avatar dimension,
                            // converted to whole pixels.
                            int size = (int) (getResources().getDimension(R.dimen.avatar));

                            ImageUtils.setImageURI(profilePic, anonProfilePicUrl, ResizeOptions.forSquareSize(size), R.drawable.profile_image_placeholder_circular);
                        } else {
                            anonProfilePlaceholderView.setVisibility(View.VISIBLE);
                            profilePic.setActualImageResource(R.drawable.anon_user);
                            GradientDrawable circle = (GradientDrawable) anonProfilePlaceholderView.getBackground();
                            // The tint is computed from the peer's from value, so the same peer
                            // gets the same colour on every row.
                            int circleColor = ImageUtils.getAnonColorCode(conversation.getFrom());
                            circle.setColor(circleColor);
                            profileImageOverlay.setVisibility(View.GONE);
                        }
                        profileImageOverlay.setOnClickListener(null);
                    } else {
                        anonProfilePlaceholderView.setVisibility(View.INVISIBLE);
                        profileImageOverlay.setVisibility(View.VISIBLE);
                        profileImageOverlay.setOnClickListener(picClick);

                        ImageUtils.setImageURL(profilePic, profilePicUrl, R.drawable.profile_image_placeholder_circular);
                    }
                }
                break;

                case 1: {
                    convertView = inflater.inflate(R.layout.partial_search_section_view, null);

                    TextView sectionViewTextView = convertView.findViewById(R.id.text_partial_section_info);
                    // Header rows carry their separator string as the from value, which picks the
                    // section title.
                    if (getItem(position).getFrom().equals(conversationSeparator)) {
                        sectionViewTextView.setText(getText(R.string.search_seperator_conversations));
                    } else {
                        sectionViewTextView.setText(getText(R.string.search_seperator_messages));
                    }
                }
                break;
            }
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            // Must match the two values getItemViewType can return, 0 and 1.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // A position is a header exactly when it was recorded by addSectionHeader during the
            // last load.
            if (sectionIndexes.contains(position)) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public boolean isEnabled(int position) {
            // Header rows are disabled, so they never reach the item click handler.
            return !sectionIndexes.contains(position);
        }
    }
    // endregion

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Reports the last measured search once to analytics and to the log, then resets it,
            // so a later pause without a new typed search reports nothing.
            if (searchDurationMs != 0) {
                AnalyticsUtils.logEvent("Message Search Duration",
                        new JSONObject().put("duration", searchDurationMs));
                Log.d("MESSAGE_SEARCH", "Message Search Duration: " + searchDurationMs + "ms");
                searchDurationMs = 0;
            }
        } catch (JSONException e) {
            timber.log.Timber.e(e);
        }

        System.gc();
    }

    // region Overridden Base Methods
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both message rows and conversation rows open the chat with the row's
                // conversation's from value.
                Conversation conversation = (Conversation) getListView().getItemAtPosition(position);
                String chatNick = conversation.getFrom();
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("chat_nick_key", chatNick);
                // -1 for conversation rows, the matched message's id for message rows; the query
                // goes along too.
                intent.putExtra("messageID", messageIds.get(position));
                intent.putExtra("searchWord", searchWord);
                // Single-top stops a second chat screen being stacked if one is already on top.
                // The request code lets onActivityResult recognise the return from this chat.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, PermissionsUtil.P_OPEN_CHAT_VIA_SEARCH_REQUEST_CODE);
            }
        });
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll start, whether by touch or by fling, hides the keyboard. Returning to
                // idle does nothing.
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //Closing keyboard on Scroll
                    toggleKeyboard(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from a chat opened here reloads the list, so results reflect any
        // change made in the chat.
        if (requestCode == PermissionsUtil.P_OPEN_CHAT_VIA_SEARCH_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            loadSearchResults();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, because the initial load and the text watcher both
        // use it.
        searchAdapter = new SearchResultAdapter(conversations);
        setListAdapter(searchAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_search, container, false);
        noResultView = view.findViewById(R.id.no_result_view);
        searchEditText = view.findViewById(R.id.message_search_editText);
        // Focus goes to the search box at once, which toggleKeyboard relies on, since it acts on
        // the focused view.
        searchEditText.requestFocus();

        clearButton = view.findViewById(R.id.message_search_clear_button);
        // The clear button starts hidden because the query is empty. The text watcher shows or
        // hides it after each edit.
        clearButton.setVisibility(View.INVISIBLE);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the text watcher, which resets searchWord and reloads
                // the empty-query list.
                searchEditText.setText("");
                searchEditText.requestFocus();
                toggleKeyboard(true);
                clearButton.setVisibility(View.INVISIBLE);
            }
        });
        view.findViewById(R.id.message_search_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleKeyboard(false);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Drops every character other than letters, digits, underscore and whitespace, so
                // "o'neil!" becomes "oneil", before any database filter or highlight uses the
                // word.
                searchWord = s.toString().replaceAll("[^\\w\\s\\d]", "");
                clearButton.setVisibility(searchWord.length() == 0 ? View.INVISIBLE : View.VISIBLE);
                loadSearchResults();
                if (searchAdapter.getCount() != 0) {
                    // The zero-distance smooth scroll halts any fling still running, so that
                    // setSelection(0) leaves the list at its top.
                    getListView().smoothScrollBy(0, 0);
                    getListView().setSelection(0);
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //Closing keyboard on Search Button Press
                    toggleKeyboard(false);

                }
                // Returning false leaves the editor action to the default handling after the
                // keyboard is hidden.
                return false;
            }
        });

        // This needs searchAdapter (made in onCreate) and noResultView (found above) to exist already.
        loadSearchResults();
        return view;
    }

    // endregion
}
