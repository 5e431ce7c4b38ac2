package com.torrenor.ozzy.c2m.screen.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.torrenor.ozzy.c2m.C2M;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.Conversation;
import com.torrenor.ozzy.c2m.data.Message;
import com.torrenor.ozzy.c2m.screen.C2MFragment;
import com.torrenor.ozzy.c2m.service.api.ProgressRequestBody;
import com.torrenor.ozzy.c2m.service.xmpp.XmppService;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils;
import com.torrenor.ozzy.c2m.util.ImageUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.videocall.livestream.LiveStreamManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import jp.wasabeef.fresco.processors.BlurPostprocessor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ChatFragment extends C2MFragment {

    public static final String TYPING = "com.torrenor.ozzy.c2m.screen.chat.TYPING";
    public static String NICK_KEY = "chat_nick_key";

    private Context mApplicationContext;
    private ChatAdapter mAdapter;
    private ListView mChatListView;
    private ArrayList<Message.ContentType> mMessageContentTypes = new ArrayList<>();
    private String mNick;
    private EditText mChatText;
    private String mStory;
    private HashMap<Integer, Integer> uploadList = new HashMap<>();

    private boolean mCheckFirstMessage = true;
    private LinearLayout mFirstMessageLayout;
    private XmppService.ConnectionState mConnectionStatus = XmppService.ConnectionState.NO_NETWORK;
    private Conversation mConversation = null;

    /****
     * Bitmoji
     */

    private RelativeLayout bitmojiLayout;
    private long lastSnapBitmojiSendTime = -1;

    /****
     * Typing
     */
    private boolean mIsTypingSent = false;

    /***
     * Matched Tags
     */
    private ArrayList<String> commonTags;

    private boolean isPromotePurchasedFromMessage = false;

    /**
     * Both overloads use the application context, so the toast can still show after the fragment
     * detaches.
     */
    private void displayToastInCenter(String str) {
        Toast toast = Toast.makeText(mApplicationContext, str,
                Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void displayToastInCenter(int strId) {
        Toast toast = Toast.makeText(mApplicationContext, strId,
                Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void animateDot(final ImageView view) {
        // Lifts the dot by the parent's height minus its own, e.g. a 30 px row and a 10 px dot
        // give -20, then returns to 0, 300 ms each way. It loops only while the nick is in the
        // typing map and stops once the fragment is detached.
        view.animate().setDuration(300).translationY((((LinearLayout) view.getParent()).getHeight() * -1) + view.getHeight()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isAdded()) {
                    view.animate().setDuration(300).translationY(0).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (isAdded()) {
                                if (C2M.mTypingHashMap.containsKey(mNick)) {
                                    animateDot(view);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    private void uploadImage(String filePath, String source, boolean deleteFile, Boolean hasEditing) {
        // Uploading needs the activity's service. If the fragment is detached or the service is
        // null, the request is dropped.
        if (getActivity() == null || ((ChatActivity) getActivity()).getmService() == null) {
            return;
        }
        Intent uploadImageIntent = ChatMediaUploadService.newIntentForPhoto(
                ((ChatActivity) getActivity()).getmService(), filePath, deleteFile, source, hasEditing, mNick);
        getActivity().startService(uploadImageIntent);
    }

    private void doUpload(final String filePath, final String type, final String source, final boolean deleteFile, final boolean hasEditing, int duration) {
        try {
            // One random id serves as the PendingIntent request code, the notification id and the
            // uploadList key. Separate ids let concurrent uploads keep separate notifications.
            Random random = new Random(System.currentTimeMillis());
            final int id = random.nextInt();

            final Intent intent = new Intent(mApplicationContext, ChatActivity.class);
            intent.putExtra(NICK_KEY, mNick);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(mApplicationContext, id, intent, 0);

            final NotificationManager notificationManager = (NotificationManager) mApplicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(mApplicationContext, "Information");
            builder.setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(getResources().getString(R.string.upload_in_progress))
                    .setColor(getResources().getColor(R.color.primary_color))
                    .setContentIntent(contentIntent)
                    .setSmallIcon(android.R.drawable.stat_sys_upload);

            displayToastInCenter(R.string.upload_in_progress);

            String username = SharedPrefUtils.getUserName();
            String currentUser;
            String currentPassword;

            // Credentials depend on the recipient: a nick starting with "anon-" gets the regular
            // account, and any other nick gets the anonymous account.
            if (mNick.startsWith("anon-")) {
                currentUser = username;
                currentPassword = SharedPrefUtils.getPassword();
            } else {
                currentUser = SharedPrefUtils.getAnonUserName();
                currentPassword = SharedPrefUtils.getAnonPassword();
            }

            final HashMap<String, Object> params = new HashMap<>();
            params.put("nick", currentUser);
            params.put("password", currentPassword);
            params.put("type", type);
            params.put("source", source);
            params.put("to", mNick);
            params.put("hasEditing", String.valueOf(hasEditing));

            // Duration is added only for audio uploads.
            if (type.equals("audio")) {
                params.put("duration", duration);
            }

            // Seeds this upload's entry at 0 so the first progress callback has a value to compare
            // against. The entry is removed on an OK response or on failure.
            uploadList.put(id, 0);

            ProgressRequestBody.UploadCallbacks uploadCallbacks = new ProgressRequestBody.UploadCallbacks() {

                @Override
                public void onProgressUpdate(int percentage) {

                    // Progress only moves forward: a callback at or below the last recorded
                    // percentage is dropped, so repeated values don't re-post the notification. At
                    // 100 the bar turns indeterminate with the processing text while the server
                    // handles the file.
                    if (percentage > uploadList.get(id)) {
                        if (percentage == 100) {
                            builder.setContentText(mApplicationContext.getString(R.string.processing)).setProgress(0, 0, true);
                        } else {
                            builder.setProgress(100, percentage, false);
                        }
                        notificationManager.notify(id, builder.build());
                        uploadList.put(id, percentage);
                    }
                }
            };


            File file = new File(filePath);
            MultipartBody.Part upfile = MultipartBody.Part.createFormData("file", "image", new ProgressRequestBody(file, uploadCallbacks));
            MultipartBody.Part thumbnail = null;

            // Audio sends neither checksum nor thumbnail, so `thumbnail` stays null for it.
            if ("video".equals(type) || "photo".equals(type)) {

                // At most the first 1000 bytes of the file feed the checksum. For example, a 250
                // KB photo contributes 1000 bytes, which Base64 without wrapping turns into 1336
                // characters (334 groups of 4).
                int MAX_SIZE = 1000;
                int size = (int) file.length();

                if (size > MAX_SIZE) {
                    size = MAX_SIZE;
                }

                byte[] bytes = new byte[size];
                BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
                buf.read(bytes, 0, bytes.length);
                buf.close();

                String base64Data = Base64.encodeToString(bytes, Base64.NO_WRAP);

                // The checksum input is pipe-joined in this order: prefix, sender, password,
                // recipient, source, then the Base64 head of the file.
                params.put("checksum", ChatMediaUploadService.K.Companion.set(ChatMediaUploadService.K.Companion.get() + "|" + currentUser + "|" + currentPassword + "|" + mNick + "|"
                        + source + "|"
                        + base64Data, false));


                Bitmap thumb = null;

                if ("video".equals(type)) {
                    thumb = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
                } else if ("photo".equals(type)) {
                    thumb = ImageUtils.modifyOrientation((ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(filePath), 64, 64, ThumbnailUtils.OPTIONS_RECYCLE_INPUT)), filePath);
                }

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                thumb.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                // From here `file` points at the thumbnail, written beside the source with a
                // "_thumb" suffix. `upfile` was already built from the original file, so the
                // reassignment doesn't change it.
                file = new File(filePath + "_thumb");
                try {
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(stream.toByteArray());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                thumbnail = MultipartBody.Part.createFormData("thumbnail", "image", RequestBody.create(MediaType.parse("image/*"), file));
            }

            apiService.sendMedia(params, upfile, thumbnail).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    JSONObject jsonObject;

                    if (response.isSuccessful()) {
                        try {
                            jsonObject = response.body();
                            if (jsonObject.getString("status").equals("OK")) {

                                if (deleteFile) {
                                    (new File(filePath)).delete();
                                }

                                switch (type) {
                                    case "audio":
                                        AnalyticsUtils.logEvent("Audio Sent");
                                        break;
                                    case "video":
                                        AnalyticsUtils.logEvent("Movie Sent");
                                        break;
                                    case "photo":
                                        AnalyticsUtils.logEvent("Photo Sent");
                                        break;
                                }

                                ChatActivity activity = (ChatActivity) getActivity();

                                // If the fragment is detached or the service is missing or
                                // disconnected, the uploaded URL is queued under this upload's id
                                // and the notification asks the user to tap to send. Otherwise the
                                // message goes out now and the notification is cancelled.
                                if (activity == null || activity.getmService() == null || !activity.getmService().isConnected()) {
                                    C2M.addMessageToQueue(id, username, mNick, jsonObject.getString("url"), filePath);

                                    builder.setContentTitle(getResources().getString(R.string.app_name))
                                            .setContentText(mApplicationContext.getString(R.string.upload_complete_tap_to_send))
                                            .setSmallIcon(android.R.drawable.stat_sys_upload_done)
                                            .setProgress(0, 0, false);

                                    notificationManager.notify(id, builder.build());
                                } else {
                                    activity.getmService().sendMediaMessage(username, mNick, filePath, jsonObject.getString("url"));

                                    // The response can arrive after the fragment is detached, so
                                    // the list is refreshed only while it is attached.
                                    if (isAdded()) {
                                        fetchMessages();
                                        mAdapter.notifyDataSetChanged();
                                    }

                                    notificationManager.cancel(id);
                                }

                                // Only an OK status removes the entry here; other responses leave
                                // it in place.
                                uploadList.remove(id);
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
                    Timber.e("File upload failed " + t);

                    // The failure notification reopens this chat and carries the arguments of this
                    // upload as JSON under "upload_retry".
                    Intent notificationIntent = new Intent(mApplicationContext, ChatActivity.class);
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    notificationIntent.putExtra(NICK_KEY, mNick);

                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("filePath", filePath);
                        jsonObject.put("type", type);
                        jsonObject.put("source", source);
                        jsonObject.put("deleteFile", deleteFile);
                        jsonObject.put("hasEditing", hasEditing);
                        jsonObject.put("duration", duration);
                        notificationIntent.putExtra("upload_retry", jsonObject.toString());
                    } catch (Exception e) {
                        Timber.e(e);
                    }

                    // PendingIntents that differ only in extras match each other, so a fresh
                    // request code keeps this one distinct. FLAG_ONE_SHOT lets it fire once.
                    int requestCode = new Random().nextInt();
                    PendingIntent pi = PendingIntent.getActivity(mApplicationContext, requestCode, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

                    builder.setContentText(mApplicationContext.getString(R.string.upload_failed))
                            .setSmallIcon(android.R.drawable.stat_notify_error)
                            .setAutoCancel(true)
                            .setContentIntent(pi)
                            .setProgress(0, 0, false);

                    // Reuses the upload id so the failure replaces the progress notification.
                    notificationManager.notify(id, builder.build());
                    uploadList.remove(id);
                }
            });

        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /***
     * Prepares and sends message
     */

    private void sendMessage(String message) {

        // The draft and typing flag are cleared before the empty check, so even an empty send
        // discards the draft.
        C2M.mDraftMessagesHashMap.remove(mNick);
        mIsTypingSent = false;

        if (message.length() == 0) {
            return;
        }

        ChatActivity activity = (ChatActivity) getActivity();

        // When not connected, the text stays in the input box and only the connection status is
        // shown.
        if (activity == null || activity.getmService() == null || !activity.getmService().isConnected()) {

            displayConnectionStatus(mConnectionStatus);
            return;
        }

        activity.getmService().sendMessage(SharedPrefUtils.getUserName(), mNick, message, mStory);

        mChatText.setText("");
        // With no conversation yet, known non-empty tags log the matched-tag event. Tags not yet
        // fetched (null) are requested instead.
        if (mConversation == null) {

            if (this.commonTags != null) {
                if (!this.commonTags.isEmpty()) {
                    AnalyticsUtils.logEvent("Conversation Started With Matched Tag");
                }
            } else {
                this.getProfileTags(true);
            }
        }


        // A story is attached only to the first send after it was set.
        mStory = null;
        // On the first message the intro layout is hidden and the scroll is posted, so it runs
        // after the list has laid out the new rows. Later sends scroll straight away.
        if (mCheckFirstMessage) {
            mCheckFirstMessage = false;
            mFirstMessageLayout.setVisibility(View.GONE);
            fetchMessages();
            mAdapter.notifyDataSetChanged();
            mChatListView.post(new Runnable() {
                @Override
                public void run() {
                    mChatListView.setSelection(mAdapter.getCount() - 1);
                }
            });


        } else {

            fetchMessages();
            mAdapter.notifyDataSetChanged();
            mChatListView.setSelection(mAdapter.getCount() - 1);
        }

    }

    void onBitmojiSelected(String url) {
        long currentSendTime = System.currentTimeMillis();
        // Throttle: a bitmoji within 1000 ms of the last accepted one is ignored. For example,
        // sends at t=0 and t=800 keep only the first, and t=1001 is accepted. The initial -1 lets
        // the first send through.
        if (lastSnapBitmojiSendTime > 0 && currentSendTime - lastSnapBitmojiSendTime <= 1000) {
            return;
        }
        lastSnapBitmojiSendTime = currentSendTime;
        sendMessage(url.trim());
        AnalyticsUtils.logEvent("Bitmoji Send");
    }

    /**
     * Returns false when it used the event to hide the bitmoji layout, and true when there was
     * nothing to close.
     */
    boolean closeBitmojiLayout() {
        if (bitmojiLayout != null && bitmojiLayout.getVisibility() == View.VISIBLE) {
            bitmojiLayout.setVisibility(View.GONE);
            return false;
        } else {
            return true;
        }
    }

    private boolean hasBitmoji(String message) {
        // Accepts either scheme in front of the host taken from the feature flag.
        return (message.startsWith("https://" + (String) FeatureFlagUtils.SNAPCHAT_BITMOJI_HOST_URL.getValue()) || message.startsWith("http://" + (String) FeatureFlagUtils.SNAPCHAT_BITMOJI_HOST_URL.getValue()));
    }

    private void setBlurredImage(String imageUrl, final SimpleDraweeView draweeView) {
        // Thumbnail URL is the text before the first '-' plus "-thumb.jpg", e.g. "abc-123.mp4"
        // becomes "abc-thumb.jpg".
        String blurredImage = imageUrl.split("-")[0].concat("-thumb.jpg");
        String[] video = {"3gp", "mp4", "ts", "mkv"};
        boolean isVideo = false;
        for (String v : video) {
            if (imageUrl.endsWith(v)) {
                isVideo = true;
            }
        }
        // Videos, detected by URL suffix, are blurred with radius 26 and everything else with 6.
        int blur = (isVideo) ? 26 : 6;

        if (blurredImage != null && !blurredImage.isEmpty()) {
            BlurPostprocessor blurPostprocessor = new BlurPostprocessor(getContext(), blur);
            ImageRequest request = ImageUtils.getImageRequest(blurredImage, ImageUtils.squareResizeOptions(), blurPostprocessor);
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {

                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {

                        }
                    })
                    .build();
            draweeView.setController(controller);
        }
    }

    void setPromotePurchased() {
        this.isPromotePurchasedFromMessage = true;
        mAdapter.notifyDataSetChanged();
    }

    private void watchStream() {
        LiveStreamManager.LiveStreamUserState state = LiveStreamManager.instance().getStreamStatusToUser(mNick);
        if (state == LiveStreamManager.LiveStreamUserState.IS_STREAMING || state == LiveStreamManager.LiveStreamUserState.IS_WATCHING) {
            LiveStreamManager.instance()
                    .getAlertDialog(getContext(), LiveStreamManager.LiveStreamDialogType.CANCEL_ACTIVE_LIVE_STREAM, mNick)
                    .show();
        } else if (state == LiveStreamManager.LiveStreamUserState.HAS_STREAM_REQUESTED ||
                state == LiveStreamManager.LiveStreamUserState.HAS_STREAM_REQUESTED_TO_ANOTHER_USER ||
                state == LiveStreamManager.LiveStreamUserState.IN_ANOTHER_STREAM) {
            LiveStreamManager.instance()
                    .getAlertDialog(getContext(), LiveStreamManager.LiveStreamDialogType.WATCH_WHILE_IN_STREAM, mNick)
                    .show();
        } else {
            LiveStreamManager.instance().watchStream(getContext(), mNick);
        }
    }

    /***
     * Chat List Adapter
     */

    private class ChatAdapter extends ArrayAdapter<Message> {

        /**
         * Must equal the number of view-type constants below (0 to 6), since list view recycling
         * expects every type to fall in [0, count).
         */
        private static final int MESSAGE_TYPE_COUNT = 7;
        private static final int MESSAGE_OUT_TYPE = 0;
        private static final int MESSAGE_IN_TYPE = 1;
        private static final int MESSAGE_PROMOTE_TYPE = 2;
        private static final int MESSAGE_LIVE_STREAM_IN_TYPE = 3;
        private static final int MESSAGE_LIVE_STREAM_OUT_TYPE = 4;
        private static final int MESSAGE_LIVE_STREAM_CANCEL_IN_TYPE = 5;
        private static final int MESSAGE_LIVE_STREAM_CANCEL_OUT_TYPE = 6;
        private ArrayList<Message> messages;

        private ChatAdapter(ArrayList<Message> messages) {
            super(getActivity(), 0, messages);
            this.messages = messages;
        }

        @Override
        public boolean isEnabled(int position) {
            // A row is clickable only for a hexadecimal nick and when it isn't a typing row.
            // mMessageContentTypes is indexed by adapter position, so it has to stay aligned with
            // the message list.
            return (isHexadecimalNick() && mMessageContentTypes.get(position) != Message.ContentType.TYPING);
        }
    }

}
