package com.torrenor.ozzy.c2m.screen.chat;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.customview.PromoteProductView;
import com.torrenor.ozzy.c2m.data.Conversation;
import com.torrenor.ozzy.c2m.data.FollowItem;
import com.torrenor.ozzy.c2m.data.Message;
import com.torrenor.ozzy.c2m.data.Referrers;
import com.torrenor.ozzy.c2m.data.Story;
import com.torrenor.ozzy.c2m.data.StoryDisplayOrigin;
import com.torrenor.ozzy.c2m.screen.C2MFragment;
import com.torrenor.ozzy.c2m.screen.profile.ProfileActivity;
import com.torrenor.ozzy.c2m.screen.story.StoryDisplayActivity;
import com.torrenor.ozzy.c2m.service.xmpp.XmppService;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils;
import com.torrenor.ozzy.c2m.util.ImageUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.UserUtils;
import com.torrenor.ozzy.c2m.util.Utils;
import com.torrenor.ozzy.c2m.videocall.livestream.LiveStreamManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import java.io.File;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Headers;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Chat screen fragment; ChatAdapter turns each Message into a list row.
 */
public class ChatFragment extends C2MFragment {
    /**
     * Marker in a message body that turns it into an info line; it is removed before display.
     */
    public static final String INFO = "com.torrenor.ozzy.c2m.screen.chat.INFO";
    public static final String TYPING = "com.torrenor.ozzy.c2m.screen.chat.TYPING";
    /**
     * Cache of video URL to human-readable size from HEAD responses. It is static, so it outlives
     * this fragment.
     */
    private static HashMap<String, String> mVideoSizesHashMap = new HashMap<String, String>() {
        // Replacing an entry removes the old key first
        @Override
        public String put(String key, String value) {
            super.remove(key);
            return super.put(key, value);
        }
    };
    private boolean isThereAnyResponse;
    private TextView mAcceptButton;
    private Context mApplicationContext;
    private ListView mChatListView;
    private String mNick;
    private String mSearchWord;
    private FrameLayout progressLayout;
    private TextView soundDurationTextActive;
    private ImageView soundPlayButtonActive;
    private MediaPlayer soundPlayer;
    private CountDownTimer soundPlayerTimer;
    private ProgressBar soundProgressBarActive;
    private PowerManager.WakeLock wakeLock;
    boolean showStarred = false;
    private ArrayList<Message> mMessages = new ArrayList<>();
    private ArrayList<Message.Position> mMessagePositions = new ArrayList<>();
    private ArrayList<Message.ContentType> mMessageContentTypes = new ArrayList<>();
    /**
     * True while no clip is playing; cleared on a play tap and set again on completion.
     */
    private boolean isCompleted = true;
    /**
     * Index of the audio message last played; -1 means none.
     */
    private int positionSound = -1;
    private XmppService.ConnectionState mConnectionStatus = XmppService.ConnectionState.NO_NETWORK;
    /**
     * -1 means no search jump is pending, and the search-word highlight applies only while it is
     * set.
     */
    private int messagePositionToScroll = -1;
    private Conversation mConversation = null;
    private boolean isPromotePurchasedFromMessage = false;

    /**
     * Adapter for the chat list. Rows are recycled, so every bind resets each view it may have
     * changed.
     */
    private class ChatAdapter extends ArrayAdapter<Message> {

        /**
         * Builds or rebinds the row for position: layout, referrer banner, story reply, content by
         * type, time, bubble shape, status, date header and live-stream controls.
         */
        @Override
        @NotNull
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

            final View row;
            final Message message = getItem(position);
            if (message != null && message.getType() == 1) {
                // Live-stream state is re-read on every bind, so the watch/stop label follows the
                // current stream rather than the stored message.
                message.setStreamStarted(LiveStreamManager.instance().inActiveStream(mNick));
            }

            if (convertView == null) {
                // A new row is inflated only when nothing is recycled. Its layout follows this
                // message: promote, live-stream start or stop in either direction, or plain
                // in/out.
                if (message.isPromoteMessage()) {
                    // promote chat item
                    row = getActivity().getLayoutInflater().inflate(R.layout.list_item_promote_message_in, null);
                } else if (message.getType() == 1) {
                    if (message.isFromMe()) {
                        if (message.getBody().equals("live_stream_start")) {
                            row = getActivity().getLayoutInflater().inflate(R.layout.list_item_live_stream_message_out, null);
                        } else {
                            row = getActivity().getLayoutInflater().inflate(R.layout.list_item_live_stream_cancel_message_out, null);
                        }
                    } else {
                        if (message.getBody().equals("live_stream_start")) {
                            row = getActivity().getLayoutInflater().inflate(R.layout.list_item_live_stream_message_in, null);
                        } else {
                            row = getActivity().getLayoutInflater().inflate(R.layout.list_item_live_stream_cancel_message_in, null);
                        }
                    }
                } else {
                    if (message.isFromMe()) {
                        // your character
                        row = getActivity().getLayoutInflater().inflate(R.layout.list_item_message_out, null);
                    } else {
                        // other character
                        row = getActivity().getLayoutInflater().inflate(R.layout.list_item_message_in, null);
                    }
                }
            } else {
                row = convertView;
            }

            if (!message.isFromMe()) {
                View referrerLayout = row.findViewById(R.id.chat_referrer);
                referrerLayout.setVisibility(View.GONE);
                // The referrer banner is only for the first incoming row and never in the starred
                // view. It is hidden first because rows are recycled.
                if (position == 0 && !showStarred && mConversation.getReferrer() != null && mChatListView != null) {
                    String referrer = mConversation.getReferrer();
                    TextView referrerText = referrerLayout.findViewById(R.id.chat_referrer_text);
                    ImageView referrerImage = referrerLayout.findViewById(R.id.chat_referrer_image);
                    Integer imageRes = null;
                    Integer backgroundRes = null;
                    String referrerTextString = null;
                    if (Referrers.STORY.equals(referrer)) {
                        imageRes = R.drawable.img_referrer_story;
                        backgroundRes = R.drawable.story_background;
                        referrerTextString = getString(R.string.referrer_story);
                    } else if (Referrers.STORY_PROMOTE.equals(referrer)) {
                        imageRes = R.drawable.img_referrer_story_promote;
                        backgroundRes = R.drawable.promote_banner_background;
                        referrerTextString = getString(R.string.referrer_story_promote);
                    } else if (referrer.equals(Referrers.PLUS)) {
                        imageRes = R.drawable.img_referrer_plus;
                        backgroundRes = R.drawable.plus_background;
                        referrerTextString = getString(R.string.referrer_plus);
                    } else if (referrer.equals(Referrers.PROMOTE)) {
                        imageRes = R.drawable.img_referrer_promote;
                        backgroundRes = R.drawable.promote_banner_background;
                        referrerTextString = getString(R.string.referrer_promote);
                    } else if (referrer.startsWith(Referrers.TAG)) {
                        imageRes = R.drawable.img_referrer_tag;
                        backgroundRes = R.drawable.tag_background;
                        // "tag:music" shows the tag as "music".
                        String tagName = referrer.replace("tag:", "");
                        referrerTextString = String.format(getString(R.string.referrer_tag), tagName);
                    } else if (referrer.startsWith(Referrers.WEB)) {
                        imageRes = R.drawable.img_referrer_share_profile;
                        backgroundRes = R.drawable.profile_share_seen_background;
                        referrerTextString = getString(R.string.referrer_profile_share);
                    }
                    // An unrecognised referrer leaves the banner hidden.
                    if (referrerTextString != null) {
                        referrerText.setText(referrerTextString);
                        referrerText.setBackgroundResource(backgroundRes);
                        referrerImage.setImageResource(imageRes);
                        referrerLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            // mMessageContentTypes and mMessagePositions are read by the adapter's index, so both
            // must stay the same length and order as the list items.
            final Message.ContentType contentType = mMessageContentTypes.get(position);
            final View chatMessageLayout = row.findViewById(R.id.chat_message_layout);
            chatMessageLayout.setVisibility(View.VISIBLE);
            View partialChatInfoLayout = row.findViewById(R.id.partial_chat_info);
            partialChatInfoLayout.setVisibility(View.GONE);

            View chatStoryLayout = row.findViewById(R.id.chat_story);
            chatStoryLayout.setVisibility(View.GONE);
            if (message.getStory() != null) {
                try {
                    final JSONObject storyJson = new JSONObject(message.getStory());
                    final SimpleDraweeView imageView = chatStoryLayout.findViewById(R.id.chat_story_image);
                    long storyDate = storyJson.getLong("story_date");
                    // story_date is in seconds, and the thumbnail is shown only within 86,400 s of
                    // it. Stored at 1,000,000, it shows while now is at most 1,086,399.
                    boolean isStoryRelevant = (System.currentTimeMillis() / 1000 - storyDate < 60 * 60 * 24);//less than 24 hours ago
                    if (isStoryRelevant && storyJson.has("thumb_name")) {
                        imageView.setVisibility(View.VISIBLE);
                        Uri storyThumbUri = ImageUtils.parseUri(FeatureFlagUtils.STORY_DOMAIN.getValue() + storyJson.getString("thumb_name"));
                        ImageRequest frescoImageRequest = ImageRequestBuilder.newBuilderWithSource(storyThumbUri).setResizeOptions(ImageUtils.squareResizeOptions()).build();
                        DraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setImageRequest(frescoImageRequest).setControllerListener(new BaseControllerListener<ImageInfo>() {
                                    @Override
                                    public void onFailure(String id, Throwable throwable) {
                                        // Any failure other than an unknown host drops thumb_name
                                        // and saves the message, so later binds hide the thumbnail
                                        // without retrying. With no host resolution, the name is
                                        // kept and the load is tried again on the next bind.
                                        if (!(throwable instanceof UnknownHostException)) {
                                            storyJson.remove("thumb_name");
                                            message.setStory(storyJson.toString());
                                            message.save();
                                        }
                                        // The callback can arrive after the fragment is detached,
                                        // so the view is touched only while it is added.
                                        if (isAdded()) {
                                            imageView.setVisibility(View.GONE);
                                        }
                                    }
                                }).build();
                        imageView.setController(controller);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    String storyNick = message.isFromMe() ? mNick : SharedPrefUtils.getUserName();
                                    JSONObject jsonStory = new JSONObject();
                                    jsonStory.put("source", storyJson.getString("source"));
                                    jsonStory.put("story_date", storyJson.getLong("story_date"));
                                    jsonStory.put("url", FeatureFlagUtils.STORY_DOMAIN.getValue() + storyJson.getString("media_name"));
                                    jsonStory.put("thumb_url", FeatureFlagUtils.STORY_DOMAIN.getValue() + storyJson.getString("thumb_name"));
                                    jsonStory.put("type", storyJson.getString("type"));
                                    jsonStory.put("display_type", "in_chat");
                                    JSONArray jsonArray = new JSONArray();
                                    jsonArray.put(jsonStory);
                                    final FollowItem followItem = new FollowItem();
                                    followItem.setNick(storyNick);
                                    followItem.setLowResPic(UserUtils.getLowResProfilePhotoUrl(storyNick));
                                    followItem.setHiResPic(UserUtils.getHiResProfilePhotoUrl(storyNick));
                                    followItem.setStoryItems(jsonArray.toString());
                                    // The viewer gets a one-item story list built from the stored
                                    // fields. Any missing field throws, and the tap does nothing.
                                    Intent intent = StoryDisplayActivity.newIntent(getActivity(), StoryDisplayOrigin.CHAT.getType(), Story.Source.SINGLE, followItem);
                                    startActivity(intent);
                                } catch (Exception e) {
                                }
                            }
                        });
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                    TextView textView = chatStoryLayout.findViewById(R.id.chat_story_text);
                    textView.setText(message.isFromMe() ? getString(R.string.replied_to_story) : getString(R.string.replied_to_your_story));
                    chatStoryLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }

            final TextView chatMessageTextView = row.findViewById(R.id.chat_message_text);
            final SimpleDraweeView chatMessageImageView = row.findViewById(R.id.chat_message_image);
            final RelativeLayout bitmojiImageLayout = row.findViewById(R.id.bitmoji_media_layout);
            final SimpleDraweeView bitmojiImageView = row.findViewById(R.id.bitmoji_image_view);
            final LinearLayout chatMediaLayout = row.findViewById(R.id.chat_media_layout);
            final ImageView chatMessageVideoIcon = row.findViewById(R.id.chat_message_video_icon);
            final ImageView soundPlayerButton = message.isFromMe() ? row.findViewById(R.id.chat_sound_play_button_out) : row.findViewById(R.id.chat_sound_play_button);
            final LinearLayout chatBubble = row.findViewById(R.id.chat_bubble);
            final TextView chatMessageTimeView = row.findViewById(R.id.chat_message_time);
            chatMessageTimeView.setVisibility(View.VISIBLE);
            RelativeLayout chatTypingLayout = null;
            if (!message.isFromMe()) {
                chatTypingLayout = row.findViewById(R.id.chat_typing_layout);
                chatTypingLayout.setVisibility(View.GONE);
            }
            final LinearLayout chatSoundPlayerLayout = row.findViewById(R.id.chat_sound_player);

            // Reset the recycled row to its default state
            chatMessageTextView.setVisibility(View.GONE);
            chatMediaLayout.setVisibility(View.GONE);
            // A locally displayed video keeps its play icon through the rebind; every other row
            // starts without it.
            if (!message.getDisplayFromLocal() || contentType != Message.ContentType.VIDEO) {
                chatMessageVideoIcon.setVisibility(View.GONE);
            }
            chatSoundPlayerLayout.setVisibility(View.GONE);
            if (bitmojiImageLayout != null) {
                bitmojiImageLayout.setVisibility(View.GONE);
            }
            chatBubble.setVisibility(View.VISIBLE);

            // Links in the text are only clickable while isThereAnyResponse is set.
            chatMessageTextView.setLinksClickable(isThereAnyResponse);

            final ProgressBar progressBar = row.findViewById(R.id.chat_message_media_progress);
            switch (contentType) {
                case INFO:
                    chatMessageLayout.setVisibility(View.GONE);
                    partialChatInfoLayout.setVisibility(View.VISIBLE);
                    // Every occurrence of the INFO marker is removed before display.
                    String infoMessage = message.getBody().replace(INFO, "");
                    TextView infoTextView = partialChatInfoLayout.findViewById(R.id.text_partial_chat_info);
                    infoTextView.setText(infoMessage);
                    break;
                case TYPING:
                    // The typing indicator is never shown in the starred view.
                    if (chatTypingLayout != null && !showStarred) {
                        chatTypingLayout.setVisibility(View.VISIBLE);
                        row.findViewById(R.id.text_message_star_in).setVisibility(View.GONE);
                        chatMessageTimeView.setVisibility(View.GONE);
                        final ImageView dot1 = chatTypingLayout.findViewById(R.id.chat_typing_dot1);
                        final ImageView dot2 = chatTypingLayout.findViewById(R.id.chat_typing_dot2);
                        final ImageView dot3 = chatTypingLayout.findViewById(R.id.chat_typing_dot3);
                        // The three dots start 100, 200 and 300 ms after binding, which staggers
                        // the animation. Each start checks isAdded because the fragment may be
                        // gone by then.
                        final int DELTA_TIME = 100;
                        dot1.postDelayed(() -> {
                            if (isAdded())
                                animateDot(dot1);
                        }, DELTA_TIME);
                        dot1.postDelayed(() -> {
                            if (isAdded())
                                animateDot(dot2);
                        }, 2 * DELTA_TIME);
                        dot1.postDelayed(() -> {
                            if (isAdded())
                                animateDot(dot3);
                        }, 3 * DELTA_TIME);
                    }
                    break;
                case VIDEO:
                    final String videoPreviewFileUrl = message.getBody();
                    final String videoUrl = videoPreviewFileUrl;
                    final String videoFilePath = pathFromUrl(videoUrl);
                    final ImageRequest imageRequest;
                    DraweeController imageController = null;
                    chatMediaLayout.setVisibility(View.VISIBLE);
                    setStarredMessagesIcon(message, row, Message.ContentType.VIDEO);
                    if (!message.getDisplayFromLocal()) {
                        // Clears the image left by a recycled row unless the message is displayed
                        // from local.
                        chatMessageImageView.setActualImageResource(-1);
                    }
                    // A file already in storage is shown from disk, and the play icon appears only
                    // once its frame has been set.
                    if (isInStorage(videoFilePath)) {
                        // White placeholder on own bubbles, grey on incoming ones.
                        int errorPlaceholder = message.isFromMe() ? R.drawable.image_load_placeholder_white : R.drawable.image_load_placeholder_grey;
                        chatMessageImageView.getHierarchy().setPlaceholderImage(errorPlaceholder);
                        imageRequest = ImageUtils.getImageRequest(Uri.fromFile(new File(videoFilePath)));
                        imageController = Fresco.newDraweeControllerBuilder()
                                .setImageRequest(imageRequest)
                                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                                    @Override
                                    public void onFailure(String id, Throwable throwable) {
                                        // Do nothing
                                    }
                                    @Override
                                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                        if (isAdded()) {
                                            chatMessageVideoIcon.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }).build();
                        chatMessageImageView.setController(imageController);
                        if (!message.isFromMe()) {
                            row.findViewById(R.id.chat_media_progress_layout).setVisibility(View.GONE);
                            row.findViewById(R.id.accept_show_button).setVisibility(View.GONE);
                        }
                    } else {
                        // Own media not on disk is fetched straight away. Incoming media is
                        // downloaded automatically only when checkTrusted() holds; otherwise a
                        // blurred preview and an accept button are shown.
                        if (message.isFromMe()) {
                            download(progressBar, message);
                        } else {
                            chatMessageVideoIcon.setVisibility(View.GONE);
                            final TextView textViewAccept;
                            setBlurredImage(videoUrl, chatMessageImageView);
                            if (checkTrusted()) {
                                download(progressBar, message);
                            } else {
                                textViewAccept = row.findViewById(R.id.accept_show_button);
                                if (message.getMessageContentType() == Message.ContentType.IMAGE) {
                                    textViewAccept.setText(R.string.accept_image);
                                } else if (message.getMessageContentType() == Message.ContentType.VIDEO) {
                                    textViewAccept.setText(R.string.accept_video);

                                }
                                textViewAccept.setVisibility(View.VISIBLE);
                                textViewAccept.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        final String permissions[] =
                                                {
                                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                };
                                        // Without the storage permissions, the button is
                                        // remembered in mAcceptButton and this tap ends without a
                                        // download.
                                        if (!requestPermission(permissions, 105)) {
                                            mAcceptButton = textViewAccept;
                                            return;
                                        }
                                        showAcceptAllAlertDialog();
                                        // The accept-all dialog is shown first; 200 ms later the
                                        // button is hidden and the download starts.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                textViewAccept.setVisibility(View.GONE);
                                                download(progressBar, message);
                                            }
                                        }, 200);
                                    }
                                });
                            }
                        }
                        // The size is fetched once per URL with a HEAD request and kept in the
                        // static map, shared by every chat screen. A failed request leaves no
                        // entry, so the next bind asks again.
                        if (!message.isFromMe() && mVideoSizesHashMap.get(videoUrl) == null) {
                            apiService.head(videoUrl).enqueue(new retrofit2.Callback<Void>() {
                                @Override
                                public void onResponse(Call<Void> call, Response<Void> response) {
                                    String headerName = "Content-Length";
                                    if (response.isSuccessful()) {
                                        Headers headers = response.headers();
                                        if (headers.names().contains(headerName) &&
                                                headers.values(headerName) != null &&
                                                headers.values(headerName).size() > 0) {
                                            // Non-digits are stripped before parsing, so "12345 "
                                            // becomes 12345.
                                            String headerValue = headers.values(headerName).get(0).replaceAll("\\D+", "");
                                            String videoSize = Utils.humanReadableByteCount(Long.valueOf(headerValue));
                                            mVideoSizesHashMap.put(videoUrl, videoSize);
                                        }
                                    } else {
                                        ServerUtils.logApiError(response, true);
                                    }
                                }

                                @Override
                                public void onFailure(Call<Void> call, Throwable t) {
                                    // Nothing to do here
                                }
                            });
                        }
                    }
                    break;
                case IMAGE:
                    String imagePreviewFileUrl = message.getBody();
                    final String imageFileUrl = imagePreviewFileUrl;
                    final String imageFilePath = pathFromUrl(imageFileUrl);
                    chatMediaLayout.setVisibility(View.VISIBLE);
                    setStarredMessagesIcon(message, row, Message.ContentType.IMAGE);
                    if (!message.getDisplayFromLocal()) {
                        chatMessageImageView.setActualImageResource(-1);
                    }
                    if (isInStorage(imageFilePath)) {
                        // Check if image is already downloaded, if so, display it
                        ImageUtils.setImageFile(chatMessageImageView, imageFilePath);
                        if (!message.isFromMe()) {
                            row.findViewById(R.id.chat_media_progress_layout).setVisibility(View.GONE);
                            row.findViewById(R.id.accept_show_button).setVisibility(View.GONE);
                        }
                    } else {
                        // Progress starts at 0 so a recycled row does not show an earlier
                        // download's value.
                        progressBar.setProgress(0);
                        if (message.isFromMe()) {
                            download(progressBar, message);
                        } else {
                            final TextView textViewAccept;
                            setBlurredImage(imageFileUrl, chatMessageImageView);
                            if (checkTrusted()) {
                                download(progressBar, message);
                            } else {
                                textViewAccept = row.findViewById(R.id.accept_show_button);
                                if (message.getMessageContentType() == Message.ContentType.IMAGE) {
                                    textViewAccept.setText(R.string.accept_image);
                                }
                                textViewAccept.setVisibility(View.VISIBLE);
                                textViewAccept.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        final String permissions[] =
                                                {
                                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                };
                                        if (!requestPermission(permissions, 105)) {
                                            mAcceptButton = textViewAccept;
                                            return;
                                        }
                                        showAcceptAllAlertDialog();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                textViewAccept.setVisibility(View.GONE);
                                                download(progressBar, message);
                                            }
                                        }, 200);
                                    }
                                });
                            }
                        }
                    }
                    break;
                case TEXT:
                    setStarredMessagesIcon(message, row, Message.ContentType.TEXT);
                    final String messageText = message.getBody();

                    // Bitmoji messages are shown as an image instead of a text bubble
                    try {
                        if (hasBitmoji(messageText)) {
                            chatBubble.setVisibility(View.GONE);
                            bitmojiImageLayout.setVisibility(View.VISIBLE);
                            ImageUtils.setImageURL(bitmojiImageView, messageText);
                            TextView bitmojiMessageTimeView = row.findViewById(R.id.bitmoji_message_time);
                            if (bitmojiMessageTimeView != null) {
                                bitmojiMessageTimeView.setText(message.getTimeString());
                            }
                            // This break leaves the whole switch, not just the try, so bitmoji
                            // rows skip handle linking, padding, search highlight and the
                            // progress-layout reset below.
                            break;
                        } else {
                            chatBubble.setVisibility(View.VISIBLE);
                            bitmojiImageLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // If hasBitmoji throws, the message falls through and is rendered as
                        // ordinary text.
                        Timber.d(e);
                    }

                    boolean hasHandle = false;
                    ArrayList<Integer> startPos = new ArrayList<>();
                    ArrayList<Integer> endPos = new ArrayList<>();
                    // Words are split on runs of whitespace. Only words starting with "@" or
                    // containing "c2.me/" or "connected2.me/" are candidates.
                    String[] singleWords = messageText.split("\\s+");
                    for (String word : singleWords) {
                        if (word.startsWith("@") || word.contains("c2.me/") || word.contains("connected2.me/")) {
                            String handle = "";
                            if (word.startsWith("@")) {
                                // A lone "@" has no handle and is skipped.
                                if (word.length() <= 1) {
                                    continue;
                                }
                                handle = word.substring(1);
                            } else if (word.contains("c2.me/")) {
                                String[] parts = word.split("c2.me/");
                                // Exactly one part after the host is required. "c2.me/bob" splits
                                // into "" and "bob"; a word with nothing after the host, or with
                                // the host twice, is skipped.
                                if (parts.length == 2) {
                                    handle = parts[1];
                                } else {
                                    continue;
                                }
                            } else if (word.contains("connected2.me/")) {
                                String[] parts = word.split("connected2.me/");
                                if (parts.length == 2) {
                                    handle = parts[1];
                                } else {
                                    continue;
                                }
                            }
                            // A handle counts only if every character is a letter, digit or space.
                            // "@bob42" is linked; "@bob!" and "c2.me/bob?x" are not.
                            if (!handle.matches("^.*[^a-zA-Z0-9 ].*$")) {
                                hasHandle = true;
                                int wordStart = messageText.indexOf(word);
                                int wordEnd = wordStart + word.length();
                                // repeated words: skip occurrences that are already marked
                                while (endPos.contains(wordEnd)) {
                                    wordStart = messageText.indexOf(word, wordEnd);
                                    wordEnd = wordStart + word.length();
                                }
                                startPos.add(wordStart);
                                endPos.add(wordEnd);
                            }
                        }
                    }

                    // right-to-left text gets its padding in front
                    boolean isRTL = false;
                    // Direction is taken from the first character only. An empty body throws here,
                    // is logged and is treated as left-to-right.
                    try {
                        byte direction = Character.getDirectionality(messageText.toCharArray()[0]);
                        isRTL = (direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
                                direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC);
                    } catch (Exception e) {
                        Timber.e(e);
                    }

                    // Each padding is a plain space followed by non-breaking spaces, so the gap
                    // cannot wrap or collapse. It is 16 characters here, 19 for starred, 13 for
                    // small starred and 10 for small. Padding goes after the text, or in front of
                    // it for right-to-left text.
                    String padding = " \u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0";
                    String starredPadding = " \u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0 \u00A0\u00A0";
                    String smallStarredPadding = " \u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0 \u00A0\u00A0";
                    String smallPadding = " \u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0";

                    if (hasHandle) {
                        SpannableString spannableStringMessageText = new SpannableString(messageText);
                        for (int i = 0; i < startPos.size(); i++) {
                            // The nick is re-derived from the marked range: an "@" range drops the
                            // "@", and a link keeps what follows the host.
                            String problemWord = messageText.substring(startPos.get(i), endPos.get(i));
                            String nick;
                            if (problemWord.startsWith("@")) {
                                nick = problemWord.substring(1);
                            } else if (problemWord.contains("c2.me/")) {
                                nick = problemWord.split("c2.me/")[1];
                            } else if (problemWord.contains("connected2.me/")) {
                                nick = problemWord.split("connected2.me/")[1];
                            } else {
                                nick = problemWord;
                            }

                            ClickableSpan clickableSpan = new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    // Each tap looks the nick up on the server and opens the first
                                    // matching profile. An empty result shows a "no users" toast.
                                    progressLayout.setVisibility(View.VISIBLE);
                                    apiService.realName(nick).enqueue(new retrofit2.Callback<JSONObject>() {
                                        @Override
                                        public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                                            if (response.isSuccessful()) {
                                                try {
                                                    JSONObject resJsonObj = response.body();
                                                    progressLayout.setVisibility(View.GONE);
                                                    JSONArray userInfoArray = resJsonObj.getJSONArray("user_info");
                                                    if (userInfoArray.length() > 0) {
                                                        String realNick = userInfoArray.getJSONObject(0).getString("nick");
                                                        Intent intent = new Intent(mApplicationContext, ProfileActivity.class);
                                                        // If a profile screen is already in the task,
                                                        // CLEAR_TOP brings it forward and closes whatever
                                                        // sits above it.
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        intent.putExtra("username", realNick);
                                                        intent.putExtra("extra_open_source", "chat_url");
                                                        startActivity(intent);
                                                    } else {
                                                        displayToastInCenter(getString(R.string.no_users, nick));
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
                                            if (progressLayout != null) {
                                                progressLayout.setVisibility(View.GONE);
                                            }
                                            showConnectionErrorToast();
                                        }
                                    });
                                }
                            };
                            spannableStringMessageText.setSpan(clickableSpan, startPos.get(i), endPos.get(i), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        chatMessageTextView.setMovementMethod(LinkMovementMethod.getInstance());
                        // A transparent highlight means tapping a link does not flash a
                        // background.
                        chatMessageTextView.setHighlightColor(Color.TRANSPARENT);
                        if (isRTL) {
                            // View type 0 gets the wide padding and any other type the small one;
                            // starred messages get the longer variant of each.
                            if (getItemViewType(position) == 0) {
                                chatMessageTextView.setText(TextUtils.concat(message.isStarredMessage() ? starredPadding : padding, spannableStringMessageText));
                            } else {
                                chatMessageTextView.setText(TextUtils.concat(message.isStarredMessage() ? smallStarredPadding : smallPadding, spannableStringMessageText));
                            }
                        } else {
                            if (getItemViewType(position) == 0) {
                                chatMessageTextView.setText(TextUtils.concat(spannableStringMessageText, message.isStarredMessage() ? starredPadding : padding));
                            } else {
                                chatMessageTextView.setText(TextUtils.concat(spannableStringMessageText, message.isStarredMessage() ? smallStarredPadding : smallPadding));
                            }
                        }
                    } else {
                        if (isRTL) {
                            if (getItemViewType(position) == 0) {
                                chatMessageTextView.setText((message.isStarredMessage() ? starredPadding : padding) + messageText);
                            } else {
                                chatMessageTextView.setText((message.isStarredMessage() ? smallStarredPadding : smallPadding) + messageText);
                            }
                        } else {
                            if (getItemViewType(position) == 0) {
                                chatMessageTextView.setText(messageText + (message.isStarredMessage() ? starredPadding : padding));
                            } else {
                                chatMessageTextView.setText(messageText + (message.isStarredMessage() ? smallStarredPadding : smallPadding));
                            }
                        }
                    }
                    chatMessageTextView.setVisibility(View.VISIBLE);

                    // highlight the searched word
                    CharSequence curText = chatMessageTextView.getText();
                    // Only plain String text is highlighted; text that already carries spans, such
                    // as linked handles, is left as is. The highlight applies only while a search
                    // jump is pending, and only the first match is marked.
                    if (curText instanceof String) {
                        String string = curText.toString();
                        string = string.toLowerCase();
                        if (messagePositionToScroll != -1 && string.contains(mSearchWord.toLowerCase())) {
                            String boldThisText = chatMessageTextView.getText().toString();
                            int index = boldThisText.toLowerCase().indexOf(mSearchWord.toLowerCase());
                            int length = mSearchWord.length();
                            // ARGB colour: alpha 0xA6, about 65%, over yellow.
                            BackgroundColorSpan bgcs = new BackgroundColorSpan(0xA6ffff00);
                            SpannableString spannableText = new SpannableString(boldThisText);
                            spannableText.setSpan(bgcs, index, length + index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            chatMessageTextView.setText(spannableText);
                        }
                    }
                    row.findViewById(R.id.chat_media_progress_layout).setVisibility(View.GONE);
                    break;
                case AUDIO:
                    chatSoundPlayerLayout.setVisibility(View.VISIBLE);
                    setStarredMessagesIcon(message, row, Message.ContentType.AUDIO);
                    final Drawable sound_player_seek_bar_progress_idle = getResources().getDrawable(R.drawable.sound_player_seek_bar_progress_idle);
                    final Drawable sound_player_seek_bar_progress_playing_in = getResources().getDrawable(R.drawable.sound_player_seek_bar_progress_playing_in);
                    final Drawable sound_player_seek_bar_progress_playing_out = getResources().getDrawable(R.drawable.sound_player_seek_bar_progress_playing_out);
                    final TextView soundPlayerDuration = chatSoundPlayerLayout.findViewById(R.id.sound_player_duration);
                    final String soundUrl = message.getBody();
                    final ProgressBar soundPlayerProgressBar = chatSoundPlayerLayout.findViewById(R.id.chat_sound_player_progress);
                    try {
                        // The duration in seconds is read from the URL, from after the first '-'
                        // up to the next '.'. For example, "voice-37.m4a" gives 37. A body without
                        // '-' lands in the catch, and the label keeps whatever text the row had.
                        String streamDuration = soundUrl.split("-")[1].split("\\.")[0];
                        int streamDurationInt = Integer.parseInt(streamDuration);

                        String formatedDuration = Utils.formatTimeDisplay(streamDurationInt);
                        soundPlayerDuration.setText(formatedDuration);
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                    soundPlayerProgressBar.setProgress(0);

                    if (message.isFromMe()) {
                        soundPlayerProgressBar.setProgressDrawable(sound_player_seek_bar_progress_playing_in);
                        soundPlayerButton.setImageResource(R.drawable.sound_player_play_in);
                    } else {
                        soundPlayerProgressBar.setProgressDrawable(sound_player_seek_bar_progress_playing_out);
                        soundPlayerButton.setImageResource(R.drawable.sound_player_play_out);
                    }

                    // When this row is bound for the clip in use, the active references are
                    // re-pointed at this possibly recycled row's views, so timer ticks and
                    // completion update what is on screen.
                    if (positionSound == position) {//first update the views in the list
                        soundPlayButtonActive = soundPlayerButton;
                        soundProgressBarActive = soundPlayerProgressBar;
                        soundDurationTextActive = soundPlayerDuration;

                        if (!isCompleted && soundPlayer != null) {  //the song is playing, and update the play timer on screen
                            int soundAlreadyPlayed = soundPlayer.getCurrentPosition() / 1000;//sec
                            soundDurationTextActive.setText(Utils.formatTimeDisplay(soundAlreadyPlayed));
                            int soundTotalDuration = soundPlayer.getDuration();//milliseconds
                            int divider = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ? 12 : 9;
                            // Played time is in whole seconds and the max in milliseconds. The bar
                            // never shows less than max/divider: a 60,000 ms clip gets a floor of
                            // 5,000 with divider 12, or 6,666 with 9.
                            int lowerLimit = soundTotalDuration / divider;
                            if (soundAlreadyPlayed < lowerLimit) {
                                soundAlreadyPlayed = lowerLimit;
                            }

                            soundProgressBarActive.setMax(soundTotalDuration);
                            soundProgressBarActive.setProgress(soundAlreadyPlayed);
                            if (soundPlayer.isPlaying()) {
                                if (message.isFromMe()) {
                                    soundProgressBarActive.setProgressDrawable(sound_player_seek_bar_progress_playing_in);
                                    soundPlayButtonActive.setImageResource(R.drawable.sound_player_pause_in);
                                } else {
                                    soundPlayButtonActive.setImageResource(R.drawable.sound_player_pause_out);
                                    soundProgressBarActive.setProgressDrawable(sound_player_seek_bar_progress_playing_out);
                                }
                            } else {
                                if (message.isFromMe()) {
                                    soundPlayButtonActive.setImageResource(R.drawable.sound_player_play_in);
                                } else {
                                    soundPlayButtonActive.setImageResource(R.drawable.sound_player_play_out);
                                }
                                soundProgressBarActive.setProgressDrawable(sound_player_seek_bar_progress_idle);
                            }
                        }
                    }

                    soundPlayerButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The 4-minute timeout drops the wake lock even if no pause or
                            // completion releases it.
                            if (!wakeLock.isHeld()) {
                                wakeLock.acquire(4 * 60 * 1000L /*4 minutes*/);
                            }

                            // wakeLock and soundPlayerTimer are used unchecked here, so both must
                            // exist before any play button is tapped.
                            isCompleted = false;
                            soundPlayerTimer.cancel();//stop counter
                            // soundPlayButtonActive is only ever set together with positionSound,
                            // so when it is non-null positionSound indexes the clip that was last
                            // active.
                            if (soundPlayButtonActive != null) {
                                if (mMessages.get(positionSound).isFromMe()) {
                                    soundPlayButtonActive.setImageResource(R.drawable.sound_player_play_in);
                                } else {
                                    soundPlayButtonActive.setImageResource(R.drawable.sound_player_play_out);
                                }
                            }

                            //update duration text
                            try {
                                // The previous clip's label goes back to its full length, parsed
                                // from its URL the same way as above.
                                String durationOfOldAudio = mMessages.get(positionSound).getBody();
                                String textTime = durationOfOldAudio.split("-")[1].split("\\.")[0];
                                int time = Integer.parseInt(textTime);
                                String formatedTime = Utils.formatTimeDisplay(time);
                                soundDurationTextActive.setText(formatedTime);
                            } catch (Exception e) {
                                Timber.e(e);
                            }

                            soundPlayButtonActive = soundPlayerButton;
                            boolean sameSong;

                            if (mMessages.get(position).isFromMe()) {
                                soundPlayerButton.setImageResource(R.drawable.sound_player_pause_in);
                            } else {
                                soundPlayerButton.setImageResource(R.drawable.sound_player_pause_out);
                            }

                            if (soundPlayer != null) {
                                //stop current song and start a new one or stop it
                                if (positionSound == position) {//the same song was clicked
                                    sameSong = true;
                                    //start the counter

                                    soundPlayerTimer.start();

                                    //restart from previous position
                                    int soundAlreadyPlayed = soundPlayer.getCurrentPosition() / 1000;//sec
                                    soundDurationTextActive.setText(Utils.formatTimeDisplay(soundAlreadyPlayed));

                                    if (soundPlayer.isPlaying()) { // set pause
                                        if (wakeLock.isHeld()) {
                                            wakeLock.release();
                                        }
                                        soundPlayer.pause();
                                        if (mMessages.get(positionSound).isFromMe()) {
                                            soundPlayerButton.setImageResource(R.drawable.sound_player_play_in);
                                        } else {
                                            soundPlayerButton.setImageResource(R.drawable.sound_player_play_out);
                                        }
                                        soundPlayerProgressBar.setProgressDrawable(sound_player_seek_bar_progress_idle);
                                    } else {//set play
                                        soundPlayer.start();
                                        if (mMessages.get(positionSound).isFromMe()) {
                                            soundPlayerProgressBar.setProgressDrawable(sound_player_seek_bar_progress_playing_in);
                                            soundPlayerButton.setImageResource(R.drawable.sound_player_pause_in);
                                        } else {
                                            soundPlayerProgressBar.setProgressDrawable(sound_player_seek_bar_progress_playing_out);
                                            soundPlayerButton.setImageResource(R.drawable.sound_player_pause_out);
                                        }
                                    }
                                } else {
                                    sameSong = false;

                                    if (soundProgressBarActive != null) {
                                        soundProgressBarActive.setProgress(0);
                                    }
                                    soundPlayerProgressBar.setProgress(0);

                                    // Tapping a different clip stops and resets the old player,
                                    // and a new one is built below.
                                    soundPlayer.stop();
                                    soundPlayer.reset();
                                }
                            } else {
                                sameSong = false;
                            }

                            soundProgressBarActive = soundPlayerProgressBar;
                            soundDurationTextActive = soundPlayerDuration;

                            // positionSound is updated before preparing, so the prepared and
                            // completion callbacks read the new clip.
                            positionSound = position;

                            if (!sameSong) {
                                //start a new song
                                soundPlayer = new MediaPlayer();
                                try {
                                    soundPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    // Playback uses the ".mp3" sibling of the ".m4a" URL.
                                    String s3gpFile = soundUrl.replace(".m4a", ".mp3");
                                    soundPlayer.setDataSource(s3gpFile);
                                    // prepareAsync returns at once; playback and the timer start
                                    // in onPrepared.
                                    soundPlayer.prepareAsync();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                soundPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        soundPlayer.start();
                                        soundPlayerTimer.start();
                                        // Once prepared, the label shows the player's own duration
                                        // in whole seconds, so 37,800 ms reads as 37.
                                        int soundDurationSeconds = soundPlayer.getDuration() / 1000;
                                        soundPlayerDuration.setText(Utils.formatTimeDisplay((soundDurationSeconds)));

                                        if (mMessages.get(positionSound).isFromMe()) {
                                            soundPlayerButton.setImageResource(R.drawable.sound_player_pause_in);
                                            soundPlayerProgressBar.setProgressDrawable(sound_player_seek_bar_progress_playing_in);
                                        } else {
                                            soundPlayerProgressBar.setProgressDrawable(sound_player_seek_bar_progress_playing_out);
                                            soundPlayerButton.setImageResource(R.drawable.sound_player_pause_out);
                                        }

                                        if (soundProgressBarActive != null) {
                                            soundProgressBarActive.setProgress(0);
                                        }
                                    }
                                });

                                soundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer) {
                                        if (wakeLock.isHeld()) {
                                            wakeLock.release();
                                        }

                                        // Completion marks the clip finished, so a later bind of
                                        // this row does not redraw it as playing.
                                        isCompleted = true;

                                        if (soundPlayButtonActive != null) {
                                            if (mMessages.get(positionSound).isFromMe()) {
                                                soundPlayButtonActive.setImageResource(R.drawable.sound_player_play_in);
                                            } else {
                                                soundPlayButtonActive.setImageResource(R.drawable.sound_player_play_out);
                                            }
                                        }

                                        if (soundProgressBarActive != null) {
                                            soundProgressBarActive.setProgressDrawable(sound_player_seek_bar_progress_idle);
                                            soundProgressBarActive.setProgress(0);
                                        }

                                        //set duration
                                        try {
                                            String durationOfOldAudio = mMessages.get(positionSound).getBody();
                                            String textTime = durationOfOldAudio.split("-")[1].split("\\.")[0];
                                            int time = Integer.parseInt(textTime);
                                            String formatedTime = Utils.formatTimeDisplay(time);
                                            soundDurationTextActive.setText(formatedTime);
                                        } catch (Exception e) {
                                            Timber.e(e);
                                        }

                                        //stop the counter
                                        soundPlayerTimer.cancel();

                                        //set current position at 0 (if necessary)
                                        try {
                                            // Rewinding to 0 means the next tap on the same clip,
                                            // which calls start on the paused player, plays from
                                            // the beginning.
                                            soundPlayer.seekTo(0);
                                        } catch (Exception e) {
                                            Timber.e(e);
                                        }
                                    }
                                });
                            }
                        }
                    });
                    break;
                default:
                    break;
            }

            // The source label starts hidden and upload progress starts shown for own messages; a
            // recognised camera or gallery source swaps them.
            row.findViewById(R.id.chat_message_media_source_layout).setVisibility(View.GONE);
            if (message.isFromMe()) {
                row.findViewById(R.id.media_upload_progress).setVisibility(View.VISIBLE);
            }
            if (!message.isFromMe()) {
                row.findViewById(R.id.chat_message_media_source_info_black).setVisibility(View.GONE);
            }
            if (contentType == Message.ContentType.IMAGE || contentType == Message.ContentType.VIDEO) {
                String fileNameSplits[] = message.getBody().split("\\.");
                // Media bodies end in "-c.<ext>" for camera or "-g.<ext>" for gallery; "abc-c.jpg"
                // gives "abc-c". The body needs at least one '.' or this index is -1.
                String sourcePrefix = fileNameSplits[fileNameSplits.length - 2];
                ImageView chatMessageMediaSourceIconImageView = (ImageView) row.findViewById(R.id.chat_message_media_source_icon);
                TextView chatMessageMediaSourceNameTextView = (TextView) row.findViewById(R.id.chat_message_media_source_text);
                if (sourcePrefix.endsWith("-c")) {
                    chatMessageMediaSourceIconImageView.setImageResource(R.drawable.camera_icon_white);
                    chatMessageMediaSourceNameTextView.setText(R.string.camera);
                    row.findViewById(R.id.chat_message_media_source_layout).setVisibility(View.VISIBLE);
                    if (message.isFromMe()) {
                        row.findViewById(R.id.media_upload_progress).setVisibility(View.GONE);
                    }
                } else if (sourcePrefix.endsWith("-g")) {
                    chatMessageMediaSourceIconImageView.setImageResource(R.drawable.image_icon_white);
                    chatMessageMediaSourceNameTextView.setText(R.string.gallery);
                    row.findViewById(R.id.chat_message_media_source_layout).setVisibility(View.VISIBLE);
                    if (message.isFromMe()) {
                        row.findViewById(R.id.media_upload_progress).setVisibility(View.GONE);
                    }
                }
                // Incoming videos not yet on disk get an info button. It toasts the size cached
                // from the HEAD request, or a generic text while the size is unknown.
                if (contentType == Message.ContentType.VIDEO && !message.isFromMe() && !isInStorage(pathFromUrl(message.getBody()))) {
                    View chatMessageMediaSourceInfoBlackView = row.findViewById(R.id.chat_message_media_source_info_black);
                    chatMessageMediaSourceInfoBlackView.setVisibility(View.VISIBLE);
                    chatMessageMediaSourceInfoBlackView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String videoSizeText = "";
                            String videoSize = mVideoSizesHashMap.get(message.getBody());
                            if (videoSize == null) {
                                videoSizeText = getText(R.string.video_size_null).toString();
                            } else {
                                videoSizeText = getText(R.string.video_size).toString() + " " + videoSize;
                            }
                            Toast.makeText(mApplicationContext, videoSizeText, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            final TextView chatMessageTimeMediaTextView = row.findViewById(R.id.chat_message_time_media);

            final String date = message.getTimeString();
            chatMessageTimeView.setText(date);
            // Media rows show their time on the media view, so the bubble time is hidden.
            if (chatMediaLayout.getVisibility() == View.VISIBLE) {
                chatMessageTimeView.setVisibility(View.GONE);
            }
            chatMessageTimeMediaTextView.setText(date);


            final View bubbleUpperSpace = row.findViewById(R.id.chat_bubble_upper_space);
            final View bubbleLowerSpace = row.findViewById(R.id.chat_bubble_lower_space);
            Message.Position pos = mMessagePositions.get(position);
            // TOP adds space above, BOTTOM below and MIDDLE neither; anything else is a single
            // bubble with space on both sides.
            switch (pos) {
                case TOP:
                    bubbleUpperSpace.setVisibility(View.VISIBLE);
                    bubbleLowerSpace.setVisibility(View.GONE);
                    break;
                case BOTTOM:
                    bubbleUpperSpace.setVisibility(View.GONE);
                    bubbleLowerSpace.setVisibility(View.VISIBLE);
                    break;
                case MIDDLE:
                    bubbleUpperSpace.setVisibility(View.GONE);
                    bubbleLowerSpace.setVisibility(View.GONE);
                    break;
                default:
                    bubbleUpperSpace.setVisibility(View.VISIBLE);
                    bubbleLowerSpace.setVisibility(View.VISIBLE);
                    break;
            }
            // Promote rows show the overlay once a promotion was bought from a message.
            if (message.isPromoteMessage()) {
                // promote chat item
                PromoteProductView promoteProduct = (PromoteProductView) row.findViewById(R.id.promote_product);
                promoteProduct.setPromoteDuration(message.getPromoteDuration());
                if (isPromotePurchasedFromMessage) {
                    promoteProduct.showOverlay();
                } else {
                    promoteProduct.hideOverlay();
                }
                setProfilePicture(row, pos);
            } else if (message.isFromMe()) {
                // your character
                ImageView chatMessageStatus = row.findViewById(R.id.chat_message_status);
                ImageView chatMessageStatusMedia = row.findViewById(R.id.chat_message_status_media);
                View chatRetry = row.findViewById(R.id.chat_retry);
                chatRetry.setVisibility(View.GONE);
                if (chatMediaLayout.getVisibility() == View.VISIBLE) {
                    chatMessageStatus.setVisibility(View.GONE);
                } else {
                    chatMessageStatus.setVisibility(View.VISIBLE);
                }

                Message.Status status = message.getStatus();
                switch (status) {
                    case SENDING:
                        // An expired send shows the timeout icon and a retry button; a pending one
                        // shows the sending icon.
                        if (message.isExpired()) {
                            chatMessageStatus.setImageResource(R.drawable.message_status_timeout);
                            chatMessageStatusMedia.setImageResource(R.drawable.message_status_timeout);
                            chatRetry.setVisibility(View.VISIBLE);
                            chatRetry.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ChatActivity chatActivity = (ChatActivity) getActivity();
                                    if (chatActivity != null && chatActivity.getmService() != null && chatActivity.getmService().isConnected()) {
                                        // The nicks are the part of each JID before "@", and the
                                        // original stanza id and type are resent.
                                        String fromNick = message.getFromJID().split("@")[0];
                                        String toNick = message.getToJID().split("@")[0];
                                        String msgBody = message.getBody();
                                        String stanzaId = message.getStanzaId();
                                        int messageType = message.getType();
                                        chatActivity.getmService().resendMessage(fromNick, toNick, msgBody, stanzaId, messageType);
                                        Timber.d("Message Send Retry :" + " " + message.getId() + " [ " + message.getBody() + " ]");
                                        sendMessageResendEvent(position);
                                        // Disabling the button stops repeat taps. The next bind
                                        // sets a click listener again, which makes the button
                                        // clickable again.
                                        chatRetry.setClickable(false);
                                    } else {
                                        // With no connected service, the current connection status
                                        // is shown instead.
                                        displayConnectionStatus(mConnectionStatus);
                                    }
                                }
                            });
                        } else {
                            chatMessageStatus.setImageResource(R.drawable.message_status_sending);
                            chatMessageStatusMedia.setImageResource(R.drawable.message_status_sending);
                        }
                        // Pending own text is drawn in a muted colour; sent text is drawn in
                        // white.
                        chatMessageTextView.setTextColor(Color.parseColor("#5C5CA7"));
                        chatMessageTextView.setLinkTextColor(Color.parseColor("#5C5CA7"));
                        chatMessageTimeView.setTextColor(Color.parseColor("#8A5C5CA7"));
                        break;
                    case SENT:
                        chatMessageStatus.setImageResource(R.drawable.message_status_acked);
                        chatMessageStatusMedia.setImageResource(R.drawable.message_status_acked);
                        chatMessageTextView.setTextColor(Color.parseColor("#FFFFFF"));
                        chatMessageTextView.setLinkTextColor(Color.parseColor("#FFFFFF"));
                        chatMessageTimeView.setTextColor(Color.parseColor("#AEFFFFFF"));
                        break;
                    default:
                        break;
                }

                int drawable = -1;
                switch (pos) {
                    case TOP:
                        // Own bubble shape follows both group position and status; any status
                        // other than SENDING uses the sent background.
                        drawable = (status == Message.Status.SENDING) ? R.drawable.chat_message_out_sending_top : R.drawable.chat_message_out_sent_top;
                        break;
                    case BOTTOM:
                        drawable = (status == Message.Status.SENDING) ? R.drawable.chat_message_out_sending_bottom : R.drawable.chat_message_out_sent_bottom;
                        break;
                    case MIDDLE:
                        drawable = (status == Message.Status.SENDING) ? R.drawable.chat_message_out_sending_middle : R.drawable.chat_message_out_sent_middle;
                        break;
                    default:
                        drawable = (status == Message.Status.SENDING) ? R.drawable.chat_message_out_sending_single : R.drawable.chat_message_out_sent_single;
                        break;
                }
                chatBubble.setBackgroundResource(drawable);
            } else {
                // other character
                int drawable = -1;
                switch (pos) {
                    case TOP:
                        drawable = R.drawable.chat_message_in_top;
                        break;
                    case BOTTOM:
                        drawable = R.drawable.chat_message_in_bottom;
                        break;
                    case MIDDLE:
                        drawable = R.drawable.chat_message_in_middle;
                        break;
                    default:
                        drawable = R.drawable.chat_message_in_single;
                        break;
                }
                chatBubble.setBackgroundResource(drawable);
                setProfilePicture(row, pos);
            }

            boolean showChatMessageDate = false;
            // A date header is shown on the first row and wherever the calendar day differs from
            // the previous item, such as 23:59 followed by 00:01 the next day.
            if (position != 0) {
                Date currentChatMessageDate = new Date(message.getTime());
                // Days are compared as yyyy.MM.dd in the default time zone.
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy.MM.dd");
                Message previousMessage = getItem(position - 1);
                Date previousChatMessageDate = new Date(previousMessage.getTime());
                if (!dateFormatter.format(currentChatMessageDate).equals(dateFormatter.format(previousChatMessageDate))) {
                    showChatMessageDate = true;
                }
            } else {
                showChatMessageDate = true;
            }
            LinearLayout chatMessageDateLayout = row.findViewById(R.id.chat_message_date_layout);
            if (showChatMessageDate) {
                TextView chatMessageDateTextView = row.findViewById(R.id.chat_message_date);
                chatMessageDateTextView.setText(DateFormat.getDateInstance(DateFormat.FULL).format(message.getTime()));
                mChatListView.setVisibility(View.VISIBLE);
                chatMessageDateLayout.setVisibility(View.VISIBLE);
                chatMessageDateTextView.setTextColor(Color.parseColor("#B9B9B9"));
                row.findViewById(R.id.chat_message_date_line1).setBackgroundColor(Color.parseColor("#E6E6E6"));
                row.findViewById(R.id.chat_message_date_line2).setBackgroundColor(Color.parseColor("#E6E6E6"));
            } else {
                chatMessageDateLayout.setVisibility(View.GONE);
            }

            // Only live-stream layouts have this bubble. The body "live_stream_start" means
            // started, and any other body means stopped.
            if (row.findViewById(R.id.live_stream_bubble_layout) != null) {
                final TextView statusText = row.findViewById(R.id.live_stream_status_text);
                if (message.getBody().equals("live_stream_start")) {
                    if (message.isFromMe()) {
                        statusText.setText(getString(R.string.live_stream_you_started_streaming, mNick));
                    } else {
                        statusText.setText(getString(R.string.live_stream_started_streaming, mNick));
                    }
                } else {
                    if (message.isFromMe()) {
                        statusText.setText(getString(R.string.live_stream_you_stopped_streaming, mNick));
                    } else {
                        statusText.setText(getString(R.string.live_stream_stopped_streaming, mNick));
                    }
                }
                final TextView actionButton = row.findViewById(R.id.live_stream_action_button);
                if (actionButton != null) {
                    // Own messages keep the button text from the layout.
                    if (!message.isFromMe()) {
                        if (message.isStreamStarted()) {
                            actionButton.setText(R.string.live_stream_stop_watching);
                        } else {
                            actionButton.setText(R.string.live_stream_start_watching);
                        }
                    }
                    actionButton.setOnClickListener(v -> {
                        if (message.isFromMe()) {
                            // An active stream asks for confirmation before cancelling, whichever
                            // side tapped.
                            if (message.isStreamStarted()) {
                                LiveStreamManager
                                        .instance()
                                        .getAlertDialog(getContext(), LiveStreamManager.LiveStreamDialogType.CANCEL_ACTIVE_LIVE_STREAM, mNick)
                                        .show();
                            } else {
                                // With more than one live stream tracked, a "missing" end event
                                // with duration 0 is logged before the cancel request.
                                if (LiveStreamManager.instance().getLiveStreams().size() > 1) {
                                    try {
                                        AnalyticsUtils.logEvent("Live Stream End", new JSONObject().put("status", "missing").put("duration", 0));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                LiveStreamManager
                                        .instance()
                                        .sendCancelStreamRequest(mApplicationContext, mNick, message.getId());
                            }
                        } else {
                            if (message.isStreamStarted()) {
                                LiveStreamManager
                                        .instance()
                                        .getAlertDialog(getContext(), LiveStreamManager.LiveStreamDialogType.CANCEL_ACTIVE_LIVE_STREAM, mNick)
                                        .show();
                            } else {
                                final String permissions[] = {
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.RECORD_AUDIO,
                                };
                                // Watching starts only if all four permissions are already
                                // granted; otherwise request 133 is made and this tap ends.
                                if (requestPermission(permissions, 133)) {
                                    watchStream();
                                }
                            }
                        }
                    });
                }
            }
            return row;
        }
    }
}
