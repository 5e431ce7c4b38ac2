package com.torrenor.ozzy.c2m;

import androidx.annotation.Nullable;

import com.torrenor.ozzy.c2m.data.TypingHandler;
import com.torrenor.ozzy.c2m.data.storydiscover.UserStory;
import com.torrenor.ozzy.c2m.screen.story.textinput.FontInfo;
import com.torrenor.ozzy.c2m.util.ActionUtils;
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * App-wide constants and shared state under their older names. Where C2MHelper or
 * FeatureFlagUtils holds the same thing, the value here is taken from there, and the helpers hand
 * on to them.
 */
public class C2M {

    public static final boolean TEST_RUN = false;

    // Preference keys: the same keys SharedPrefUtils reads and writes.
    public static final String PREF_USERNAME_KEY = SharedPrefUtils.PREF_KEY_USERNAME;

    public static final String PREF_PASSWORD_KEY = SharedPrefUtils.PREF_KEY_PASSWORD;

    public static final String PREF_ANONUSERNAME_KEY = SharedPrefUtils.PREF_KEY_ANONUSERNAME;

    public static final String PREF_ANONPASSWORD_KEY = SharedPrefUtils.PREF_KEY_ANONPASSWORD;

    // Prefixes of per-user keys, used as PREFIX + "_" + nick.
    public static final String USER_AGE_KEY = SharedPrefUtils.PREF_KEY_USER_AGE;

    public static final String NOTIFICATION_SETTINGS = SharedPrefUtils.PREF_PREFIX_NOTIFICATION_SETTINGS;

    public static final String C2M_PROFILE_SHARED = SharedPrefUtils.PREF_PREFIX_PROFILE_SHARED;

    public static final String C2M_PROFILE_COMPLETION = "c2m_profile_completion";

    public static final String C2M_PROMOTE_PURCHASED = "c2m_promote_purchased";

    public static final String LOCATION_LAT_KEY = "c2m_location_lat";

    public static final String LOCATION_LON_KEY = "c2m_location_lon";

    public static final String NEW_MESSAGE_EVENT = ActionUtils.ACTION_NEW_MESSAGE_EVENT;

    /**
     * "@" and the XMPP domain. Starts from FeatureFlagUtils.XMPP and is set again whenever the
     * features change it, together with C2MHelper.xmppDomainSuffix.
     */
    public static String DEFAULT_JID_EXTENSION = C2MHelper.xmppDomainSuffix;

    public static final String NEW_MESSAGE_EVENT_NICK = C2MHelper.newMessageNickEvent;

    public static final String PREFIX_BYPASS_EMAIL = C2MHelper.bypassTag;

    public static final String SNAPCHAT_BITMOJI_HOST_URL = "sdk.bitmoji.com";

    public static final String[] anonColors = C2MHelper.colorPalette;

    // The same map the XMPP service fills, keyed by the typing user's nick.
    public static final HashMap<String, TypingHandler> mTypingHashMap = C2MHelper.typingHandlers;

    public static final HashMap<String, String> mDraftMessagesHashMap = new HashMap<>();

    // Rebuilt by the story text input each time it opens; index i sits at position i.
    public static final ArrayList<FontInfo> storyFonts = new ArrayList<>();

    // The chat that is open; its messages raise no notification.
    public static String DISCARD_NOTIFICATIONS_NICK = null;

    // Read from their sources when this class loads.
    public static boolean IS_MODERATOR = C2MHelper.isModerator;

    public static boolean STORY_PROMOTE_ENABLED = FeatureFlagUtils.STORY_PROMOTE_ENABLED.getValue();

    public static int PROMOTE_EXTEND_BONUS = FeatureFlagUtils.PROMOTE_EXTEND_BONUS.getValue();

    public static int PROMOTE_EXTEND_BONUS_PLUS = FeatureFlagUtils.PROMOTE_EXTEND_BONUS_PLUS.getValue();

    public static int DISCOUNT_REMAINING = FeatureFlagUtils.DISCOUNT_REMAINING;

    public static boolean NEW_REGISTER = false;

    public static boolean SHARE_DISPLAY = false;

    public static boolean FORCE_INVITE_SKIPPED = false;

    public static boolean FORCE_INVITE_COMPLETED = false;

    // Read and cleared by the login screen.
    public static boolean PASSWORD_ERROR = false;

    /**
     * Index of the first story not yet seen by this user, 0 when all are seen.
     */
    public static int findStoryStartIndex(String storiesJson, String nick) {
        return C2MHelper.findFirstUnseenStoryIndexJson(storiesJson, nick);
    }

    public static int findStoryStartIndex(List<UserStory> stories, String nick) {
        return C2MHelper.findFirstUnseenStoryIndex(stories, nick);
    }

    public static void addMessageToQueue(@Nullable Integer notificationId, String fromNick, String toNick, String message, String filePath) {
        C2MHelper.queueNormalMessage(notificationId, fromNick, toNick, message, filePath);
    }

    public static void addMessageToQueue(@Nullable Integer notificationId, String fromNick, String toNick, String message, int messageType, boolean saveFlag, String filePath) {
        C2MHelper.queueMessage(notificationId, fromNick, toNick, message, messageType, saveFlag, filePath);
    }

    public static void addStoryLikeEntry(String fromNick, long storyDate, long storyId) {
        C2MHelper.queueStoryLike(fromNick, storyDate, storyId);
    }

    // Tablets show stories full screen, phones leave room below the photo.
    public static boolean showFullScreenStory() {
        return C2MHelper.isTablet();
    }

    public static void getPromotePackages() {
        FeatureFlagUtils.getPromotePackages();
    }

    // The anonymous chat identity: a random password, and "anon-" plus a hash of it as the nick.
    public static String generateAnonPassword() {
        return C2MHelper.generateRandomToken();
    }

    public static String getAnonNickFromPassword(String anonPassword) {
        return C2MHelper.anonymizeNick(anonPassword);
    }
}
