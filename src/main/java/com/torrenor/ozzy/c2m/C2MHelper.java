/*
 * Holds process-wide state and helpers for the chat app: static flags and caches that other code
 * reads, notification channel setup, queuing of outgoing messages and story likes into shared
 * preferences, and Retrofit calls that register the device and refresh notification settings,
 * profile sharing and spam-word data. Most network helpers first read the saved user name and
 * password from SharedPrefUtils and skip the request when they are missing. Results land in static
 * fields such as isModerator, hasUserGifts, hasSecretKey and spamWordsRegex and in
 * SharedPrefUtils, so readers see new values only after the asynchronous callbacks run. Failures
 * are mostly logged or ignored rather than rethrown.
 */
package com.torrenor.ozzy.c2m;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrenor.ozzy.c2m.data.MessageHandler;
import com.torrenor.ozzy.c2m.data.SpamWordsUrlsResponse;
import com.torrenor.ozzy.c2m.data.TypingHandler;
import com.torrenor.ozzy.c2m.data.storydiscover.UserStory;
import com.torrenor.ozzy.c2m.screen.story.textinput.FontInfo;
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.Utils;
import com.torrenor.ozzy.c2m.util.component.BlockedUserArrangeService;

import app.api.EmptyCallback;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class C2MHelper {

    /**
     * Null until refreshSpamWords gets a successful response; it then holds the regex built by
     * SpamWordsUrlsResponse, and the same string is cached in shared preferences.
     */
    public static String spamWordsRegex = null;

    /**
     * Null until a successful spam-list refresh, then replaced on each success by
     * getWhiteListedDomainsIfEnabled.
     */
    public static List<String> whiteListedDomains = null;

    /**
     * Built once when the class loads, as "@" followed by the XMPP feature-flag value; later
     * changes to that flag do not reach this field.
     */
    public static String xmppDomainSuffix = "@" + FeatureFlagUtils.XMPP.getValue();

    /**
     * Fixed list of #RRGGBB colour strings for callers to pick from by index.
     */
    public static final String[] colorPalette = {"#7653C4","#7469BD","#329B62","#75A2DD","#B90EAD","#209089","#7CCAFD",
        "#570E35","#735C1A","#ABAABB","#E7879F","#6E3523","#716291","#540246","#905489","#1693A5","#666666",
        "#2A8FBD","#420943","#999999","#FF6B6B","#B0BF1A","#DC143C","#E52B50","#FFBF00","#568203","#3B7A57",
        "#3B444B","#21ABCD","#9F8170","#BF4F51","#3B3C36","#4F86F7","#DE5D83","#0095B6","#CD7F32","#7BB661",
        "#CC5500","#536872","#C19A6B","#C41E3A","#00CC99","#B31B1B","#56A0D3","#703642","#92A1CF","#ACE1AF",
        "#DE3163","#007BA7","#A0785A","#A8516E","#9FA91F","#965A3E","#893F45","#D70A53","#BA8759","#1560BD",
        "#85BB65","#555D50","#614051","#50C878","#44D7A8","#B53389","#4D5D53","#E25822","#FF004F","#C74375",
        "#6082B6","#E49B0F","#DAA520","#6F2DA8","#885818","#2a3439","#DA9100","#006DB0","#355E3B","#71A6D2",
        "#602F6B","#CD5C5C","#4B0082","#5A4FCF","#D73B3E","#DA614E","#F4CA16","#29AB87","#3AB09E","#882D17",
        "#354230","#CF1020","#CCA01D","#C8A2C8","#9DC209","#6699CC","#CA1F7B","#C04000","#0BDA51","#979AAA",
        "#979AAA","#880085","#EAA221","#191970","#36747D","#3EB489","#73A9C2","#8A9A5B","#30BA8F","#C54B8C",
        "#317873","#000080","#CC7722","#CFB53B","#DA70D6","#800080","#B768A2","#EC5800","#C30B4E","#01796F",
        "#93C572","#FF7518","#9A4EAE","#51484F","#E30B5D","#522D80","#838996","#65000B","#CE4676","#B7410E",
        "#92000A","#0067A5","#006994","#8A795D","#CB410B","#C84186","#4682B4","#4F666A","#FD5E53","#F94D00",
        "#008080","#0ABAB5","#FF6347","#746CC0","#417DC1","#8A496B","#8878C3","#E1AD21","#43B3AE","#8F00FF",
        "#40826D","#722F37","#738678","#39A78E"};

    public static String cachedUserId = null;

    public static String newMessageNickEvent = "c2m_new_message_nick";
    public static String changedProfileFrameUrlEvent = "c2m_changed_profile_frame_url";
    public static String deletedMessageIdEvent = "c2m_deleted_message_id";
    public static String newMessageSeenTriggerEvent = "c2m_new_message_seen_trigger";

    /**
     * Guards startBlockedUserArrangeOnce so BlockedUserArrangeService is started at most once per
     * process; nothing resets it.
     */
    private static boolean blockedServiceStarted = false;

    public static boolean hasRegistered = false;

    public static boolean hasSynced = false;

    public static String bypassTag = "c2mbypass";

    public static boolean hasSubscribed = false;

    public static boolean isModerator = false;

    public static boolean hasUserGifts = false;

    public static boolean hasSecretKey = false;

    /**
     * Height-to-width threshold for isTablet: screens whose ratio is at or above it count as
     * phones.
     */
    public static float tabletAspectRatio = 1.8888888F;

    /**
     * Memoized isTablet result; null means it has not been computed yet.
     */
    public static Boolean cachedIsTablet = null;

    public static ArrayList<FontInfo> storyItems = new ArrayList<>();

    // gift products that count as an active user gift
    public static final String[] giftProducts = {"shuffle_vip", "shuffle_promote", "super_message"};

    public static HashMap<String, String> cachedStrings = new HashMap<>();

    /**
     * Resolves the id through the application instance's resources, so callers need no Activity
     * context.
     */
    public static String getLocalizedStringResource(int stringId) {
        return C2MApplication.getInstance().getResources().getString(stringId);
    }

    private static String getLocalizedString(int stringId) {
        return getLocalizedStringResource(stringId);
    }

    /**
     * Plain holder pairing a channel id with its user-visible name and importance before
     * NotificationChannel objects are built.
     */
    private static class ChannelInfo {
        final String channelId;
        final String channelName;
        final int importance;

        private ChannelInfo(String channelId, String channelName, int importance) {
            this.channelId = channelId;
            this.channelName = channelName;
            this.importance = importance;
        }
    }

    /**
     * Registers each app notification channel; below Android 8.0 channels do not exist, so the
     * method does nothing there.
     */
    static void createNotificationChannels() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // create android channel
            List<ChannelInfo> channels = new ArrayList<>();

            // The first argument is the channel id that notifications must reference; the second
            // is the localized label shown in system settings.
            channels.add(new ChannelInfo("Text", getLocalizedString(R.string.text), NotificationManager.IMPORTANCE_HIGH));
            // Super Message reuses the Text label, so the two channels show the same name in
            // system settings.
            channels.add(new ChannelInfo("Super Message", getLocalizedString(R.string.text), NotificationManager.IMPORTANCE_HIGH));
            channels.add(new ChannelInfo("Audio", getLocalizedString(R.string.audio), NotificationManager.IMPORTANCE_HIGH));
            channels.add(new ChannelInfo("Photo", getLocalizedString(R.string.photo), NotificationManager.IMPORTANCE_HIGH));
            channels.add(new ChannelInfo("Video", getLocalizedString(R.string.video), NotificationManager.IMPORTANCE_HIGH));
            channels.add(new ChannelInfo("Voice Call", getLocalizedString(R.string.voice_call), NotificationManager.IMPORTANCE_HIGH));
            channels.add(new ChannelInfo("Video Call", getLocalizedString(R.string.video_call), NotificationManager.IMPORTANCE_HIGH));
            channels.add(new ChannelInfo("Live Stream", getLocalizedString(R.string.live_stream), NotificationManager.IMPORTANCE_HIGH));
            // Information is the only low-importance channel; Information Important shares its
            // label but alerts with high importance.
            channels.add(new ChannelInfo("Information", getLocalizedString(R.string.information), NotificationManager.IMPORTANCE_LOW));
            channels.add(new ChannelInfo("Information Important", getLocalizedString(R.string.information), NotificationManager.IMPORTANCE_HIGH));
            channels.add(new ChannelInfo("Chat Reaction", getLocalizedString(R.string.chat_reaction), NotificationManager.IMPORTANCE_HIGH));
            channels.add(new ChannelInfo("Chat Gif", getLocalizedString(R.string.chat_gif), NotificationManager.IMPORTANCE_HIGH));
            channels.add(new ChannelInfo("Chat Song", getLocalizedString(R.string.chat_song), NotificationManager.IMPORTANCE_HIGH));
            channels.add(new ChannelInfo("Processing", getLocalizedString(R.string.processing), NotificationManager.IMPORTANCE_HIGH));

            // Android keeps the importance and sound of a channel id that already exists, so edits
            // to those values here only reach installs where the id is new.
            NotificationManager mNotificationManager = C2MApplication.getInstance().getSystemService(NotificationManager.class);

            for (int index = 0; index < channels.size(); index++) {
                ChannelInfo info = channels.get(index);
                NotificationChannel channel = new NotificationChannel(info.channelId, info.channelName, info.importance);
                channel.enableLights(true);
                channel.enableVibration(true);

                // Only Super Message gets a custom sound; every other channel keeps the system
                // default sound.
                if (info.channelId.equals("Super Message")) {
                    // raw sound resource id
                    Uri sound = Uri.parse( ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                            C2MApplication.getInstance().getApplicationContext().getPackageName() + "/2131820550");


                    // Alarm usage makes the sound play on the alarm stream rather than the
                    // notification stream.
                    channel.setSound(sound, new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_ALARM)
                            .build());
                }

                mNotificationManager.createNotificationChannel(channel);
            }
        }
    }


    /**
     * Serializes one outgoing message as JSON, appends it to the persisted queue, then broadcasts
     * c2m_process_message_queue so a receiver can drain the queue. notificationId and filePath are
     * left out of the JSON when null. Any failure is logged and the message is dropped without
     * telling the caller.
     */
    public static void queueMessage(@Nullable Integer notificationId, String fromNick, String toNick, String message, int messageType, boolean saveFlag, String filePath) {
        try {
            JSONObject queuedMessage = new JSONObject();
            if (notificationId != null) {
                queuedMessage.put("notificationId", notificationId);
            }
            queuedMessage.put("fromNick", fromNick);
            queuedMessage.put("toNick", toNick);
            queuedMessage.put("message", message);
            queuedMessage.put("messageType", messageType);
            queuedMessage.put("saveFlag", saveFlag);

            if (filePath != null) {
                queuedMessage.put("filePath", filePath);
            }

            // The message is stored before the broadcast so a receiver that starts processing at
            // once can already find it.
            SharedPrefUtils.addMessageToQueue(queuedMessage);
            Intent processMessageQueue = new Intent("c2m_process_message_queue");
            // Ordered broadcast with no receiver permission; receivers get it one after another by
            // priority.
            C2MApplication.getInstance().sendOrderedBroadcast(processMessageQueue, null);
        } catch (Exception e) {
            timber.log.Timber.d(e.toString());
        }
    }

    /**
     * Stores a like for the given story in shared preferences; unlike queueMessage it sends no
     * broadcast, so the like waits until other code reads the stored list.
     */
    public static void queueStoryLike(String fromNick, long storyDate, long storyId) {
        try {
            JSONObject storyLike = new JSONObject();
            storyLike.put("nick", fromNick);
            storyLike.put("id", storyId);
            storyLike.put("story_date", storyDate);

            SharedPrefUtils.addNewStoryLike(storyLike);

        } catch (Exception e) {
            timber.log.Timber.d(e.toString());
        }
    }

    /**
     * Shortcut for a message of type 1 with saveFlag true.
     */
    public static void queueNormalMessage(@Nullable Integer notificationId, String fromNick, String toNick, String message, String filePath) {
        queueMessage(notificationId, fromNick, toNick, message, 1, true, filePath);
    }

    /**
     * Hashes the UTF-8 bytes of text and returns 64 lowercase hex digits; a null text throws
     * NullPointerException.
     */
    public static String sha256Hex(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.reset();
        byte[] hash = digest.digest(text.getBytes("UTF-8"));
        StringBuffer hexString = new StringBuffer();
        for (byte aHash : hash) {
            // Masking with 0xff turns a negative byte into 0 to 255, e.g. byte -1 becomes 255 and
            // prints as ff.
            String hex = Integer.toHexString(0xff & aHash);
            // Single-digit values are zero-padded so every byte gives two characters, e.g. 10
            // prints as "a" and is written as 0a.
            if (hex.length() == 1) {
                hexString.append('0');
            }
            hexString.append(hex);
        }
        return hexString.toString();
    }

    /**
     * Keeps one TypingHandler per key; put and remove stop the previous handler before dropping
     * it. Other mutators such as clear or putAll are inherited unchanged and do not call
     * stopHandler.
     */
    public static HashMap<String,TypingHandler> typingHandlers = new HashMap<String,TypingHandler>() {

        @Override
        public TypingHandler put(String key, TypingHandler value) {
            // Removing first stops any existing handler, so replacing a key never leaves two
            // handlers running; as a result super.put always returns null.
            remove(key);
            return super.put(key, value);
        }

        @Override
        public TypingHandler remove(Object key) {
            // A missing key makes oldHandler null and the call throws; that and any failure inside
            // stopHandler are swallowed so the entry is still removed.
            try {
                TypingHandler oldHandler = super.get(key);
                oldHandler.stopHandler();
            } catch (Exception e) {
            }
            return super.remove(key);
        }

    };

    /**
     * Same replace-and-stop behaviour as typingHandlers, applied to MessageHandler instances.
     */
    public static HashMap<String, MessageHandler> messageHandlers = new HashMap<String, MessageHandler>() {
        
        @Override
        public MessageHandler put(String key, MessageHandler value) {
            remove(key);
            return super.put(key, value);

        }
        
        @Override
        public MessageHandler remove(Object key) {
            try {
                MessageHandler oldHandler = super.get(key);
                oldHandler.stopHandler();
            } catch (Exception e) {
            }
            return super.remove(key);
        }
        
    };

    /**
     * Returns "anon-" plus the first 15 hex digits of the nick's SHA-256, so the same nick always
     * maps to the same 20-character id. A null nick or a hashing failure yields null.
     */
    public static String anonymizeNick(String nick) {
        try {
            return "anon-" + C2MHelper.sha256Hex(nick).substring(0, 15);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 200 random bits printed in base 32 (digits 0-9 and a-v) give at most 40 characters; leading
     * zero digits are not printed, so shorter tokens can occur.
     */
    public static String generateRandomToken() {
        SecureRandom random = new SecureRandom();
        return new BigInteger(200, random).toString(32);
    }

    /**
     * Starts BlockedUserArrangeService with the anonymous credentials once per process, and only
     * when all four values are non-null; userName and password are only checked, not passed on.
     */
    private static void startBlockedUserArrangeOnce(String userName, String password, String anonUser, String anonPassword) {
        if (!blockedServiceStarted && userName != null && password != null && anonUser != null && anonPassword != null) {
            Intent arrangeServiceIntent = BlockedUserArrangeService.newIntent(C2MApplication.getInstance(), anonUser, anonPassword);
            C2MApplication.getInstance().startService(arrangeServiceIntent);
            blockedServiceStarted = true;
        }
    }

    /**
     * Parses stories as a JSON array and returns the index of the first entry whose story_date is
     * newer than the user's last viewed date. Example: dates 100, 200, 300 with last view 200
     * return 2. When every story is seen, the array is empty or parsing fails, it returns 0, so
     * the viewer starts at the beginning.
     */
    public static int findFirstUnseenStoryIndexJson(String stories, String user) {

        try {
            JSONArray storyArray = new JSONArray(stories);

            long lastStoryViewDate = SharedPrefUtils.findLastStoryViewDate(user);
            for (int index=0; index < storyArray.length(); index++) {
                JSONObject story = storyArray.getJSONObject(index);
                // A story missing story_date or holding a non-numeric value throws, and the whole
                // method falls back to 0.
                long storyDate = story.getLong("story_date");
                if (storyDate > lastStoryViewDate) {
                    return index;
                }
            }
        } catch (Exception e) {
            timber.log.Timber.d(e.toString());
        }
        return 0;
    }


    /**
     * List version of findFirstUnseenStoryIndexJson with the same rule and the same fallback to 0;
     * entries are scanned in list order, not sorted by date.
     */
    public static int findFirstUnseenStoryIndex(List<UserStory> stories, String user) {

        try {
            long lastStoryViewDate = SharedPrefUtils.findLastStoryViewDate(user);
            for (int index=0; index < stories.size(); index++) {
                UserStory story = stories.get(index);
                if (story.getStoryDate() > lastStoryViewDate) {
                    return index;
                }
            }
        } catch (Exception e) {
            timber.log.Timber.d(e.toString());
        }
        return 0;
    }


    /**
     * Fetches the account's notification settings and stores the notification_settings object as a
     * JSON string. The saved user name and password only gate the call; they are not passed to it
     * here. Network failures are ignored, non-success responses are logged through ServerUtils,
     * and a missing key is logged and leaves the stored settings unchanged.
     */
    public static void fetchNotificationSettings() {
        final String savedUser = SharedPrefUtils.getUserName();
        final String savedPassword = SharedPrefUtils.getPassword();

        if (savedUser != null && savedPassword != null)
        {
            C2MApplication.getInstance().getApiRequests().fetchNotificationSettings().enqueue(new Callback<JSONObject>() {

                @Override
                public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {

                    if (response.isSuccessful()) {
                        try {
                            JSONObject r = response.body();

                            SharedPrefUtils.setNotificationSettings(r.getJSONObject("notification_settings").toString());
                        } catch (Exception e) {
                            timber.log.Timber.d(e.toString());
                        }
                    }
                    else {
                        ServerUtils.logApiError(response);
                    }
                }

                @Override
                public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
                }

            });
        }
    }

    /**
     * Asks the server whether the profile was shared and stores the did_share_profile boolean;
     * gating and error handling follow fetchNotificationSettings.
     */
    public static void syncProfileShared() {
        final String savedUser = SharedPrefUtils.getUserName();
        final String savedPassword = SharedPrefUtils.getPassword();

        if (savedUser != null && savedPassword != null)
        {
            C2MApplication.getInstance().getApiRequests().shareProfile().enqueue(new Callback<JSONObject>() {

                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response.isSuccessful()) {
                        try {
                            JSONObject r = response.body();
                            SharedPrefUtils.setProfileShared(r.getBoolean("did_share_profile"));
                        }
                        catch (Exception e) {
                            timber.log.Timber.d(e.toString());
                        }
                    }
                    else {
                        ServerUtils.logApiError(response);
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                }

            });
        }
    }

    /**
     * Downloads the spam word list and URL whitelist and updates both the static fields and their
     * cached copies. Credentials decide only whether the request is made: the registered user is
     * preferred, and the anonymous pair is used when no user name is saved. A saved user name
     * without a password makes no request.
     */
    private static void refreshSpamWords() {
        String savedUser = SharedPrefUtils.getUserName();
        String savedPassword = SharedPrefUtils.getPassword();

        if (savedUser == null) {
            savedUser = SharedPrefUtils.getAnonUserName();
            savedPassword = SharedPrefUtils.getAnonPassword();
        }
        
        if (savedUser != null && savedPassword != null)
        {
            C2MApplication.getInstance().getApiRequests().fetchSpamUrlList().enqueue(new Callback<SpamWordsUrlsResponse>() {

                @Override
                public void onResponse(@NonNull Call<SpamWordsUrlsResponse> call, @NonNull Response<SpamWordsUrlsResponse> response) {

                    // Non-success or empty responses are dropped silently, so the previous regex
                    // and whitelist stay in effect.
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            SpamWordsUrlsResponse r = response.body();
                            spamWordsRegex = r.getSpamWordsAsRegex();
                            SharedPrefUtils.setCachedSpamWordsRegex(spamWordsRegex);

                            whiteListedDomains = r.getWhiteListedDomainsIfEnabled();
                            SharedPrefUtils.setCachedSpamUrlWhitelist(r.getWhiteListedDomainsAsString());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<SpamWordsUrlsResponse> call, @NonNull Throwable t) {
                }

            });
        }
    }

    public static void scheduleSpamWordsRefresh() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread; the refresh then runs there after 500 ms.
        new Handler().postDelayed(() -> refreshSpamWords(), 500);
    }

    /**
     * Shared Retrofit callback for both registration requests in registerUser: isLogin is true for
     * the saved user's request and false for the anonymous one. Both may complete in either order
     * and write the same static flags.
     */
    static class LoginCallback implements Callback<JSONObject> {

        final Context context;
        final boolean isLogin;

        LoginCallback(Context context, boolean isLogin){
            this.context = context;
            this.isLogin = isLogin;
        }


        @Override
        public void onResponse(@NotNull Call<JSONObject> call, Response<JSONObject> response) {

            if (response.isSuccessful()) {
                try {
                    // Read when the response arrives, not when the request was sent, so a login or
                    // logout in between changes which branch runs.
                    String savedUser = SharedPrefUtils.getUserName();

                    JSONObject r = response.body();

                    if (savedUser != null) {

                        // Each successful response with a saved user tries this, but
                        // blockedServiceStarted limits the service start to once per process.
                        startBlockedUserArrangeOnce(savedUser, SharedPrefUtils.getPassword(), SharedPrefUtils.getAnonUserName(), SharedPrefUtils.getAnonPassword());

                        if (isLogin) {

                            // Only the presence of the plus key matters; its value is ignored, so
                            // even "plus": false marks a plus account.
                            boolean isPlusAccount = r.has("plus");
                            SharedPrefUtils.setPlusAccount(isPlusAccount);
                            if (!isPlusAccount) {
                                C2MApplication.getInstance().handleNonPlusAccount();
                            }

                            // Defaults to false when the key is absent or not a boolean.
                            isModerator = r.optBoolean("is_moderator", false);

                            try {
                                // A null or missing user_gifts clears the flag; a present object
                                // whose product is not in giftProducts also clears it.
                                if (!r.isNull("user_gifts")) {
                                    JSONObject giftSubscription = r.getJSONObject("user_gifts");
                                    String giftPurchaseToken  = giftSubscription.getString("product");
                                    hasUserGifts = Arrays.asList(giftProducts).contains(giftPurchaseToken);
                                } else {
                                    hasUserGifts = false;
                                }
                            } catch (Exception giftsEx) {
                                hasUserGifts = false;

                            }

                            // The broadcast fires only when gifts are present; a change from true
                            // to false sends nothing.
                            if (hasUserGifts) {
                                Intent notifyGiftIntent = new Intent("action_gift_info_changed");
                                LocalBroadcastManager.getInstance(C2MApplication.getInstance()).sendBroadcast(notifyGiftIntent);
                            }

                            // Sent after every successful login response, whatever the account
                            // type.
                            Intent initializeShakeIntent = new Intent("initialize_shake_detector");
                            LocalBroadcastManager.getInstance(C2MApplication.getInstance()).sendBroadcast(initializeShakeIntent);

                        } else {
                            // For the anonymous request, hasSecretKey reflects only whether the
                            // response contains secret_key.
                            hasSecretKey = r.has("secret_key");

                        }
                    } else {
                        // With no saved user, the secret-key flag is updated only when
                        // registration was postponed and an anonymous name exists.
                        if (SharedPrefUtils.getPostponeRegister()) {
                            if (SharedPrefUtils.getAnonUserName() != null) {

                                hasSecretKey = r.has("secret_key");
                            }
                        }
                    }
                } catch (Exception e) {
                    timber.log.Timber.d(e.toString());
                }
            }
            else {
                ServerUtils.logApiError(response);
            }
        }

        @Override
        public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
        }

    }

    /**
     * Sends up to two sendMobileInfo requests with the push token, device id and phone type "a".
     * The anonymous account is always sent, even if its stored name or password is null, and is
     * marked is_registered=false when no user is saved. The saved user's request also carries the
     * purchase receipt when one exists and is sent only when both name and password are saved.
     */
    public static void registerUser(Context context) {
        final String savedUser = SharedPrefUtils.getUserName();
        final String savedPassword = SharedPrefUtils.getPassword();

        final String anonUserName = SharedPrefUtils.getAnonUserName();
        final String anonPassword = SharedPrefUtils.getAnonPassword();

        final String registrationID = SharedPrefUtils.getRegID();
        final String receipt = SharedPrefUtils.getReceipt();
        final String deviceId = Utils.getDeviceId();


        // will register anon user
        HashMap<String, String> params = new HashMap<>();
        params.put("nick", anonUserName);
        params.put("password", anonPassword);
        params.put("token", registrationID);
        params.put("phoneType", "a");
        params.put("device_id", deviceId);

        if (savedUser == null) {
            params.put("is_registered", "false");
        }

        C2MApplication.getInstance().getApiRequests().sendMobileInfo(params).enqueue(new LoginCallback(context, false));



        // will register default user
        params.clear();
        params.put("nick", savedUser);
        params.put("password", savedPassword);
        params.put("token", registrationID);
        params.put("phoneType", "a");
        params.put("device_id", deviceId);

        if (receipt != null)
        {
            params.put("receipt", receipt);
        }

        if (savedUser != null && savedPassword != null)
        {

            C2MApplication.getInstance().getApiRequests().sendMobileInfo(params).enqueue(new LoginCallback(context, true));
        }

    }

    /**
     * Sends the current push token for the saved user through updateToken, and first for the
     * anonymous account too when loadSecretKey is true. Responses go to EmptyCallback, and the
     * saved-user call is made even when its name or password is null.
     */
    public static void updateRegistration(boolean loadSecretKey) {
        final String userName = SharedPrefUtils.getUserName();
        final String password = SharedPrefUtils.getPassword();
        final String registrationID = SharedPrefUtils.getRegID();

        // will register anon user
        if (loadSecretKey) {

            String anonUserName = SharedPrefUtils.getAnonUserName();
            String anonPassword = SharedPrefUtils.getAnonPassword();

            C2MApplication.getInstance().getApiRequests().updateToken(anonUserName, anonPassword, registrationID).enqueue(new EmptyCallback<>());
        }

        C2MApplication.getInstance().getApiRequests().updateToken(userName, password, registrationID).enqueue(new EmptyCallback<>());
    }

    /**
     * Reads the global animator duration scale, treating an unset value as 0, and when it differs
     * from 1 calls ValueAnimator.setDurationScale(1) through reflection. That static setter
     * changes the scale for this process only, so animations run at normal speed even if the user
     * slowed or disabled them. Any failure, such as the method not being reachable, is swallowed.
     */
    public static void restoreAnimatorDurationScale(Context context) {
        try {
            float scale = Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0.0f);
            if (scale != 1.0f) {
                Class<?> valueAnimatorClass = Class.forName("android.animation.ValueAnimator");
                Method setDurationScaleMethod = valueAnimatorClass.getMethod("setDurationScale", float.class);
                // The receiver is null because setDurationScale is static.
                setDurationScaleMethod.invoke(null, 1.0f);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Computes height divided by width once and caches it: a ratio below tabletAspectRatio counts
     * as a tablet. Example: 1080×2340 gives about 2.17, so not a tablet; 1200×1920 in portrait
     * gives 1.6, so tablet. In landscape the ratio drops below 1, so the cached answer depends on
     * the orientation at the first call.
     */
    public static boolean isTablet() {
        if (cachedIsTablet == null) {
            DisplayMetrics metrics = C2MApplication.getInstance().getApplicationContext().getResources().getDisplayMetrics();
            float height = (float) metrics.heightPixels;
            float width = (float) metrics.widthPixels;
            float areaRatio = height / width;
            cachedIsTablet = !(areaRatio >= C2MHelper.tabletAspectRatio);
        }
        return cachedIsTablet;
    }
}
