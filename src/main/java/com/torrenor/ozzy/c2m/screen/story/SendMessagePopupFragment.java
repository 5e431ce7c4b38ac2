/*
 * A popup dialog anchored to the bottom of the screen, used to reply to a story with typed text or
 * with one of eight quick emoji reactions. onCreate reads the story JSON and the target nick from
 * the arguments. onCreateDialog inflates the layout, sizes the window and wires the emoji buttons,
 * IME back key, editor action, text watcher and send button; every path that sends goes through
 * sendMessage. sendMessage hands the text to the activity's service when that service is
 * connected, marks reactions in the story JSON, then notifies the sent listener. Callers set three
 * listeners, which are consulted on open, close, reaction and send.
 */
package com.torrenor.ozzy.c2m.screen.story;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.customview.C2MCustomEditText;
import com.torrenor.ozzy.c2m.screen.C2MActivity;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.KeyboardUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleTextWatcher;

import dagger.hilt.android.AndroidEntryPoint;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import timber.log.Timber;

@AndroidEntryPoint
public class SendMessagePopupFragment extends SendMessagePopupFragmentBase {

    /**
     * Created in onCreateDialog and kept so that reaction clicks, sends and the back key can
     * dismiss it.
     */
    private Dialog dialog;
    private Context appContext;
    private String userNick;
    /**
     * Story JSON from the arguments, sent with every message. A reaction rewrites it with
     * is_reaction set to true, and later sends from this fragment keep that flag.
     */
    private String storyJson;
    private OnOpenCloseListener openCloseListener;
    private OnQuickReactionListener quickReactionListener;
    private OnMessageSentListener messageSentListener;
    private LinearLayout messageLayout;
    private C2MCustomEditText messageEditText;

    /**
     * Each constant carries the drawable resource for its button image, which getSource returns.
     */
    public enum EmojiReaction {

        FACE_WITH_TEARS_OF_JOY(R.drawable.emoji_face_with_tears_of_joy),
        FACE_WITH_OPEN_MOUTH(R.drawable.emoji_face_with_open_mouth),
        FACE_WITH_HEART_EYES(R.drawable.emoji_face_with_heart_eyes),
        FACE_WITH_RELIEVED_FACE(R.drawable.emoji_face_with_relieved_face),
        EMOJI_CLAPPING_HANDS(R.drawable.emoji_clapping_hands),
        EMOJI_FIRE(R.drawable.emoji_fire),
        EMOJI_CONFETTI(R.drawable.emoji_confetti),
        EMOJI_HUNDRED_POINTS(R.drawable.emoji_hundred_points);

        private final int src;

        EmojiReaction(int src) {

            this.src = src;
        }

        public int getSource() {

            return src;
        }
    }

    public interface OnQuickReactionListener {

        public void onEmojiClicked(EmojiReaction emojiReaction);
    }

    public interface OnOpenCloseListener {

        public void onOpen();

        public void onClose();
    }

    public interface OnMessageSentListener {

        void onMessageSent();
    }

    /**
     * A click is forwarded and sent only when a quick-reaction listener is set; without one,
     * nothing is sent but the dialog is still dismissed.
     */
    private void onReactionClicked(View view) {

        if (quickReactionListener != null) {

            // Each button id maps to one enum constant and a fixed string that is sent as a
            // reaction. Ids not listed here do nothing.
            switch (view.getId()) {

                case R.id.face_with_heart_eyes: {

                    quickReactionListener.onEmojiClicked(EmojiReaction.FACE_WITH_HEART_EYES);
                    sendMessage("\uD83D\uDE0D", true);

                    break;
                }

                case R.id.face_with_open_mouth: {

                    quickReactionListener.onEmojiClicked(EmojiReaction.FACE_WITH_OPEN_MOUTH);
                    sendMessage("\uD83D\uDE2E", true);

                    break;
                }

                case R.id.face_with_tears_of_joy: {

                    quickReactionListener.onEmojiClicked(EmojiReaction.FACE_WITH_TEARS_OF_JOY);
                    sendMessage("\uD83D\uDE02", true);

                    break;
                }

                case R.id.face_with_relieved_face: {

                    quickReactionListener.onEmojiClicked(EmojiReaction.FACE_WITH_RELIEVED_FACE);
                    sendMessage("\uD83D\uDE25", true);

                    break;
                }

                case R.id.emoji_clapping_hands: {

                    quickReactionListener.onEmojiClicked(EmojiReaction.EMOJI_CLAPPING_HANDS);
                    sendMessage("\uD83D\uDC4F", true);

                    break;
                }

                case R.id.emoji_fire: {

                    quickReactionListener.onEmojiClicked(EmojiReaction.EMOJI_FIRE);
                    sendMessage("\uD83D\uDD25", true);

                    break;
                }

                case R.id.emoji_confetti: {

                    quickReactionListener.onEmojiClicked(EmojiReaction.EMOJI_CONFETTI);
                    sendMessage("\uD83C\uDF89", true);

                    break;
                }

                case R.id.emoji_hundred_points: {

                    quickReactionListener.onEmojiClicked(EmojiReaction.EMOJI_HUNDRED_POINTS);
                    sendMessage("\uD83D\uDCAF", true);

                    break;
                }
            }
        }

        // Reached on every click, including when no listener is set or when sendMessage returned
        // without dismissing.
        dialog.dismiss();
    }

    private void sendMessage(String message, boolean isReaction) {

        try {

            // A message containing this marker is not sent: the field is cleared, an analytics
            // event is logged and the dialog stays open. A blank message matches neither branch,
            // so nothing happens.
            if (message.contains("dc1hf5hqe7d0f")) {

                messageEditText.setText("");
                AnalyticsUtils.logEvent("Manual Media Send");
            }
            else if (!message.isEmpty()) {

                // The cast requires getActivity() to return a C2MActivity; anything else throws and is only
                // logged by the catch below.
                C2MActivity activity = (C2MActivity) getActivity();
                // Sending needs an attached activity whose service exists and reports connected.
                // Otherwise the message is dropped, but the dialog is still dismissed below.
                if (activity != null && activity.getService() != null && activity.getService().isConnected()) {

                    if (isReaction) {

                        // Reactions add is_reaction to the story JSON before it is sent, and
                        // storyJson keeps the updated text afterwards.
                        JSONObject obj = new JSONObject(storyJson);
                        obj.put("is_reaction", true);
                        storyJson = obj.toString();
                    }

                    // The sender is the stored username, and the recipient is the nick taken from
                    // the arguments.
                    activity.getService().sendMessage(SharedPrefUtils.getUserName(), userNick, message, storyJson);
                    AnalyticsUtils.logEvent("Story Message Sent");
                    KeyboardUtils.hideSoftKeyboard(messageEditText);
                    messageSentListener.onMessageSent();
                }

                // Dismisses after any non-blank, non-marker message, whether or not the service
                // took it.
                dialog.dismiss();
            }
        } catch (Exception e) {

            Timber.e(e);
        }
    }

    private void setEmojiClickListeners(View dialogView) {

        // One listener serves all eight buttons; onReactionClicked tells them apart by view id.
        View.OnClickListener reactionClickListener = v -> onReactionClicked(v);

        View tearsOfJoy = dialogView.findViewById(R.id.face_with_tears_of_joy);
        tearsOfJoy.setOnClickListener(reactionClickListener);

        View openMouth = dialogView.findViewById(R.id.face_with_open_mouth);
        openMouth.setOnClickListener(reactionClickListener);

        View heartEyes = dialogView.findViewById(R.id.face_with_heart_eyes);
        heartEyes.setOnClickListener(reactionClickListener);

        View relievedFace = dialogView.findViewById(R.id.face_with_relieved_face);
        relievedFace.setOnClickListener(reactionClickListener);

        View clappingHands = dialogView.findViewById(R.id.emoji_clapping_hands);
        clappingHands.setOnClickListener(reactionClickListener);

        View fire = dialogView.findViewById(R.id.emoji_fire);
        fire.setOnClickListener(reactionClickListener);

        View confetti = dialogView.findViewById(R.id.emoji_confetti);
        confetti.setOnClickListener(reactionClickListener);

        View hundredPoints = dialogView.findViewById(R.id.emoji_hundred_points);
        hundredPoints.setOnClickListener(reactionClickListener);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Inflated with a null parent since the plain Dialog hosts the view through
        // setContentView.
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.fragment_send_story_message, null);

        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        // Requests the soft keyboard as soon as the dialog window takes focus.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        messageLayout = dialogView.findViewById(R.id.send_message_layout);
        LinearLayout sendButton = dialogView.findViewById(R.id.send_message_button);
        messageEditText = dialogView.findViewById(R.id.send_message_editText);
        TextView sendFromStoryTextView = dialogView.findViewById(R.id.send_message_from_story_textview);

        setEmojiClickListeners(dialogView);

        // Back key events from the IME arrive here; they hide the keyboard and dismiss the dialog
        // together.
        messageEditText.setKeyImeChangeListener(new C2MCustomEditText.KeyImeChange() {
            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {

                if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {

                    KeyboardUtils.hideSoftKeyboard(messageEditText);
                    dialog.dismiss();
                }
            }
        });

        // Every editor action, whatever its actionId, sends the trimmed text and consumes the
        // event.
        messageEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                sendMessage(messageEditText.getText().toString().trim(), false);

                return true;
            }
        });

        messageEditText.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Enables the "send from story" label only while the trimmed text is non-empty;
                // for example, " hi " enables it and "   " disables it.
                if (messageEditText.getText().toString().trim().length() > 0) {

                    sendFromStoryTextView.setEnabled(true);
                } else {

                    sendFromStoryTextView.setEnabled(false);
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                sendMessage(messageEditText.getText().toString().trim(), false);
            }
        });

        // A transparent background, bottom gravity and full width make the dialog show as a bar
        // along the bottom edge of the screen.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.getWindow().setAttributes(layoutParams);

        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        // onOpen fires before the superclass call and only if a listener was set before this step.
        if (openCloseListener != null) {

            openCloseListener.onOpen();
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDismiss(@NotNull DialogInterface dialog) {

        // onClose runs on every dismissal, whether it comes from a send, a reaction, the back key
        // or a touch outside.
        if (openCloseListener != null) {

            openCloseListener.onClose();
        }

        KeyboardUtils.hideSoftKeyboard(messageEditText);
        super.onDismiss(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Keeps this instance, with its fields and listeners, across activity re-creation.
        setRetainInstance(true);

        appContext = getActivity().getApplicationContext();
        // There is no null check, so the arguments Bundle must be set before the fragment is
        // created.
        storyJson = getArguments().getString("story");
        userNick = getArguments().getString("userNick");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // onCreateDialog has already run at this point, so the dialog and messageEditText exist.
        getDialog().setCanceledOnTouchOutside(true);
        messageEditText.requestFocus();
        KeyboardUtils.showSoftKeyboard(messageEditText);

        // After a 300 ms delay the message bar becomes visible; the inner post waits for its
        // layout before reading its screen position.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                messageLayout.setVisibility(View.VISIBLE);

                // Report the message bar's screen position once it has been laid out
                messageLayout.post(new Runnable() {

                    @Override
                    public void run() {

                        int[] pos = new int[2];
                        messageLayout.getLocationOnScreen(pos);

                        Intent intent = new Intent("survey_position_ready");
                        // Only the vertical coordinate is broadcast; for example, a bar whose top
                        // sits 1500 px below the screen top sends position 1500.
                        intent.putExtra("position", pos[1]);

                        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
                    }
                });
            }
        }, 300);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setQuickReactionListener(OnQuickReactionListener quickReactionListener) {

        this.quickReactionListener = quickReactionListener;
    }

    public void setOpenCloseListener(OnOpenCloseListener openCloseListener) {

        this.openCloseListener = openCloseListener;
    }

    public void setMessageSentListener(OnMessageSentListener messageSentListener) {

        this.messageSentListener = messageSentListener;
    }
}
