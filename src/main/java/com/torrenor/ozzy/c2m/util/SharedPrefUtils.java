/*
 * Wraps the app's default SharedPreferences in static getters and setters, each of which looks the
 * preferences up again through C2MApplication.getContext() and reads or writes one key. Many keys
 * are scoped to the signed-in account by appending "_" and the stored user name, so those values
 * switch whenever the stored user name changes; a key built while no user is stored ends in
 * "_null", because Java string concatenation turns a null into "null". Several entries hold JSON
 * text (the story view and like logs, pinned conversations, user info, answered surveys and the
 * message queue), and each change reads, parses, edits and rewrites the whole string; other
 * entries are Gson-serialized objects. Every write uses apply() except the two credential setters,
 * which commit. clearAllPreferences, removeUser and updateUserKeys each act on many keys in one
 * call.
 */
package com.torrenor.ozzy.c2m.util;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.C2MHelper;
import com.torrenor.ozzy.c2m.data.Conversation;
import com.torrenor.ozzy.c2m.data.VoiceCall;
import com.torrenor.ozzy.c2m.data.storypromote.PromotedStory;
import com.torrenor.ozzy.c2m.screen.story.emojigif.EmojiGifItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Has no instance state; its one static field, trendingGiphys, is held in memory only and never
 * stored to preferences by this class. No method caches the SharedPreferences object, so each call
 * goes through PreferenceManager again.
 */
public class SharedPrefUtils {
    /**
     * Key names are the on-disk identity of every stored value. Renaming a constant's string value
     * orphans whatever an installed app has already saved under the old name.
     */
    public static final String PREF_KEY_C2M_DEVICE_ID = "c2m_device_id";
    public static final String PREF_KEY_PROPERTY_REG_ID = "registration_id";
    public static final String PREF_KEY_USERNAME = "c2m_pref_username_key";
    public static final String PREF_KEY_PASSWORD = "c2m_pref_password_key";
    public static final String PREF_KEY_ANONUSERNAME = "c2m_pref_anonusername_key";
    public static final String PREF_KEY_ANONPASSWORD = "c2m_pref_anonpassword_key";
    /**
     * The story thumbnail and story id keys are never used bare. The getters and setters below
     * append "_" and the current user name, so each account keeps its own value.
     */
    public static final String PREF_KEY_STORY_THUMB = "c2m_story_thumb";
    public static final String PREF_KEY_STORY_ID = "c2m_story_id";
    public static final String PREF_KEY_USER_GENDER = "c2m_user_gender";
    public static final String PREF_KEY_USER_AGE = "c2m_user_age";
    public static final String PREF_KEY_FILTER = "filter_key";
    private static final String PREF_KEY_VOICE_CALL = "voice_call_key";
    /**
     * Private, and written only through setPhoenixRebirth. No getter for it exists in this class.
     */
    private static final String PREF_KEY_PHOENIX_REBIRTH = "phoenix_rebirth_key";
    public static final String PREF_KEY_STORY_FILTER = "story_filter_key";
    public static final String PREF_KEY_REGISTER_USERNAME = "register_username_key";
    public static final String PREF_KEY_REGISTER_PASSWORD = "register_password_key";
    /**
     * Constants named PREF_PREFIX_ are not all used as prefixes. Some, such as PROFILE_SHARED, get
     * "_" plus the user name appended, while others, such as USER_TAGS or PROFILE_CREATED_AT,
     * serve directly as whole keys.
     */
    public static final String PREF_PREFIX_PROFILE_SHARED = "c2m_profile_shared";
    public static final String PREF_KEY_SETTINGS_SEEN_KEY = "settings_seen_key";
    public static final String PREF_KEY_FOLLOW_UNFOLLOW_ACTION = "follow_unfollow_action_key";
    public static final String PREF_KEY_SETTINGS_SOUND_KEY = "settings_sound_key";
    public static final String PREF_KEY_THEME = "app_theme";
    public static final String PREF_KEY_PLAY_STORE_RECEIPT = "c2m_play_store_receipt";
    public static final String PREF_KEY_PLUS_ACCOUNT = "c2m_plus_account";
    public static final String PREF_KEY_RATE_POPUP_DISPLAYED = "rate_popup_displayed";
    public static final String PREF_KEY_RATE_POPUP_MESSAGE_COUNT = "rate_popup_message_count";
    public static final String PREF_KEY_RATE_POPUP_STORY_COUNT = "rate_popup_story_count";
    public static final String PREF_KEY_LAST_FEEDBACK_TIME = "last_feedback_time";
    public static final String PREF_KEY_PROMOTE_ID = "c2m_promote_id";
    public static final String PREF_KEY_SHUFFLE_PROMOTE_SOURCE = "shuffle_promote_source";
    public static final String PREF_KEY_STORY_PROMOTE_SOURCE = "story_promote_source";
    public static final String PREF_KEY_FEATURES = "features";
    public static final String PREF_KEY_OVERRIDDEN_FEATURES = "overridden_features";
    public static final String PREF_KEY_SNAPKIT_AVAILABILITY = "snapkit_availability";
    public static final String PREF_KEY_DOWNLOAD_REFERRER_NICK = "download_referrer_nick";
    public static final String PREF_KEY_TEMP_REFERRER_NICK = "temp_referrer_nick";
    public static final String PREF_KEY_LAST_STORY_INDEX = "story_last_index";
    public static final String PREF_KEY_NEW_FEATURES_VERSION_KEY = "new_features_version_key";
    public static final String PREF_KEY_INSTALL_SHORTCUT_KEY = "install_shortcut_key";
    public static final String PREF_KEY_IS_PURCHASE_IN_PROGRESS = "is_purchase_in_progress";
    public static final String PREF_KEY_CAMERA_FACE_REAR = "camera_face_rear";
    public static final String PREF_KEY_DISPLAY_LIKES_WITH_LOCAL_INFO = "display_likes_with_local_info";
    /**
     * Both log prefixes get "_" plus the user name. Each resulting key holds a JSON array of
     * objects carrying at least "nick" and "story_date".
     */
    public static final String PREF_PREFIX_STORY_VIEWS_LOG = "story_view_log";
    public static final String PREF_PREFIX_STORY_LIKES_LOG = "story_like_log";
    public static final String PREF_KEY_MESSAGE_QUEUE = "c2m_message_queue";
    public static final String PREF_KEY_POSTPONE_REGISTER = "postpone_register";
    public static final String PREF_KEY_POSTPONE_REGISTER_ONBOARDING_DISPLAYED =
            "postpone_register_onboarding_displayed";
    public static final String PREF_PREFIX_PROMOTED_STORIES = "promoted_stories";
    public static final String PREF_PREFIX_PROMOTE_ENDED_STORIES = "promote_ended_stories";
    public static final String PREF_PREFIX_BIRTHDAY_GENDER_DISPLAY = "birthday_gender_display_key";
    public static final String PREF_KEY_EMAIL = "pref_key_email";
    public static final String PREF_PREFIX_USER_TAGS = "user_tags";
    public static final String PREF_PREFIX_PROFILE_CREATED_AT = "profile_created_at";
    public static final String PREF_PREFIX_USER_EMAIL_ATTRIBUTES_SAVED =
            "user_email_attributes_saved";
    public static final String PREF_PREFIX_USER_LIVE_STREAM_TOOLTIP_SHOWED =
            "live_stream_tooltip_showed";
    public static final String PREF_KEY_ANONYMITY_EXPRESSION_DISPLAYED =
            "anonymity_expression_displayed";
    public static final String PREF_PREFIX_LAST_DAILY_MESSAGE_SENT_EVENT_TIME =
            "last_dm_sent_event_time";
    public static final String PREF_PREFIX_LAST_DAILY_MESSAGE_RECEIVED_EVENT_TIME =
            "last_dm_received_event_time";
    public static final String PREF_PREFIX_LAST_DAILY_MESSAGE_ACTIVITY_EVENT_TIME =
            "last_dm_activity_event_time";
    public static final String PREF_PREFIX_USER_BLUR_VIDEO_TOOLTIP_SHOWED =
            "blur_video_tooltip_showed";
    public static final String PREF_PREFIX_SEARCH_HISTORY = "search_history";
    public static final String PREF_PREFIX_UNREAD_BUBBLE_COUNT =
            "pref_prefix_unread_bubble_count";
    /**
     * Besides naming the per-user pinned-conversation keys, this prefix is the one
     * clearAllPreferences spares, so pins outlive a full clear.
     */
    public static final String PREF_PREFIX_KEY_PIN_CONVERSATION = "pinned_conversation_key";
    public static final String PREF_PREFIX_STORY_LIKE_TOOLTIP_DISPLAY =
            "story_like_tooltip_display_key";
    public static final String PREF_PREFIX_ANON_PROFILE_PICTURE = "anon_profile_picture";
    public static final String PREF_PREFIX_FIRST_LOGIN_SENT = "first_login_sent";
    public static final String PREF_PREFIX_FIRST_LOGIN_LEAK_SENT = "first_login_leak_sent";
    public static final String PREF_PREFIX_USER_LAST_SEEN_ALLOWED = "user_last_seen_allowed";
    /**
     * A single global key, with no user suffix, holding a JSON array of per-nick objects with
     * "nick", "frame_url", "stories" and "last_online" fields.
     */
    public static final String PREF_KEY_USER_INFO = "user_profile_frames";
    public static final String PREF_PREFIX_NOTIFICATION_SETTINGS = "notification_settings";
    public static final String PREF_KEY_SEND_NOTIFICATION_EVENT_TIME = "send_notification_time";
    public static final String PREF_KEY_APPLOCK_PASSWORD = "applock_password";
    public static final String PREF_KEY_SHORTCUT_BADGE_COUNT = "shortcut_badge_count";
    public static final String PREF_KEY_HIW_ENABLED = "how_it_works_enabled";
    public static final String PREF_KEY_HIW_MESSAGE_TIME = "how_it_works_message_time";
    public static final String PREF_KEY_HIW_UNREAD_COUNT = "how_it_works_unread_count";
    public static final String PREF_KEY_USER_MIGRATED = "user_migrated";
    public static final String PREF_KEY_SURVEY_PARAMETERS = "survey_parameters";
    public static final String PREF_PREFIX_LOCAL_SURVEY_ANSWERED = "local_answered_survey";
    /**
     * A mutable static list shared by whoever touches it. It lives only as long as the process and
     * is not persisted here.
     */
    public static ArrayList<EmojiGifItem> trendingGiphys;
    public static final String PREF_KEY_SPAM_WORDS_REGEX = "spam_words";
    public static final String PREF_KEY_SPAM_URL_WHITELIST = "spam_url_whitelist";

    public static String getC2MDeviceId() {
        // Yields the empty string rather than null when nothing is stored, so a caller tests
        // isEmpty() instead of checking for null.
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getString(PREF_KEY_C2M_DEVICE_ID, "");
    }

    public static void setC2MDeviceId(String c2mDeviceId) {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putString(PREF_KEY_C2M_DEVICE_ID, c2mDeviceId).apply();
    }

    public static String getRegID() {
        // This class offers no setter for this key. An absent value reads as the empty string.
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getString(PREF_KEY_PROPERTY_REG_ID, "");
    }

    @SuppressLint("ApplySharedPref")
    public static void setUserNameAndPassword(String username, String password) {
        // Both strings go into one editor and are written with commit(), so the pair reaches disk
        // synchronously before the method returns rather than in the background as with apply().
        // The lint suppression above silences the warning about commit on the calling thread. The
        // boolean that commit returns is ignored.
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putString(PREF_KEY_USERNAME, username).putString(PREF_KEY_PASSWORD, password).commit();
    }

    public static String getUserName() {
        // The null default matters beyond this getter: every user-scoped key below concatenates
        // this result, so with no stored user those keys end in "_null".
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getString(PREF_KEY_USERNAME, null);
    }

    public static String getUserName(String defaultUserName) {
        // Lets the caller choose the fallback. The story view and like helpers pass "", so with no
        // user their key ends in a bare "_" instead of "_null".
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getString(PREF_KEY_USERNAME, defaultUserName);
    }

    public static void setPassword(String password) {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putString(PREF_KEY_PASSWORD, password).apply();
    }

    public static String getPassword() {
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getString(PREF_KEY_PASSWORD, null);
    }

    @SuppressLint("ApplySharedPref")
    public static void setAnonUserNameAndPassword(String username, String password) {
        // Same single-edit commit as setUserNameAndPassword, but for the separate anonymous
        // credential pair. removeUser clears both pairs.
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putString(PREF_KEY_ANONUSERNAME, username).putString(PREF_KEY_ANONPASSWORD, password).commit();
    }

    public static String getAnonUserName() {
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getString(PREF_KEY_ANONUSERNAME, null);
    }

    public static String getAnonPassword() {
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getString(PREF_KEY_ANONPASSWORD, null);
    }

    public static void setPurchaseInProgress(boolean isInProgress) {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putBoolean(PREF_KEY_IS_PURCHASE_IN_PROGRESS, isInProgress).apply();
    }

    public static boolean getPurchaseInProgress() {
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getBoolean(PREF_KEY_IS_PURCHASE_IN_PROGRESS, false);
    }

    public static void setStoryThumbnail(String thumbnail) {
        // Builds the per-account key. For stored user "bob" this is "c2m_story_thumb_bob", so
        // after a user switch the getter reads a different entry.
        String prefKey = PREF_KEY_STORY_THUMB + "_" + getUserName();
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putString(prefKey, thumbnail).apply();
    }

    public static String getStoryThumbnail() {
        String prefKey = PREF_KEY_STORY_THUMB + "_" + getUserName();
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getString(prefKey, "");
    }

    public static void setStoryId(int storyId) {
        String prefKey = PREF_KEY_STORY_ID + "_" + getUserName();
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putInt(prefKey, storyId).apply();
    }

    public static int getStoryId() {
        String prefKey = PREF_KEY_STORY_ID + "_" + getUserName();
        // 0 means no story id has been stored for the current account.
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getInt(prefKey, 0);
    }

    public static void setUserGender(String gender) {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putString(PREF_KEY_USER_GENDER, gender).apply();
    }

    public static String getUserGender() {
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getString(PREF_KEY_USER_GENDER, null);
    }

    public static void setUserAge(int age) {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putInt(PREF_KEY_USER_AGE, age).apply();
    }

    public static int getUserAge() {
        // -1 stands for age not set. setUserAge stores whatever int it is given without any range
        // check.
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getInt(PREF_KEY_USER_AGE, -1);
    }

    public static void setFilter(String filter) {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putString(PREF_KEY_FILTER, filter).apply();
    }

    public static String getFilter() {
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getString(PREF_KEY_FILTER, null);
    }

    public static void removeFilter() {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().remove(PREF_KEY_FILTER).apply();
    }

    public static void setStoryFilter(String storyFilter) {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putString(PREF_KEY_STORY_FILTER, storyFilter).apply();
    }

    public static String getStoryFilter() {
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getString(PREF_KEY_STORY_FILTER, null);
    }

    public static void removeStoryFilter() {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().remove(PREF_KEY_STORY_FILTER).apply();
    }

    public static void clearFilters() {
        // Two separate edits. Each filter key is removed on its own, so getFilter and
        // getStoryFilter return null afterwards.
        removeFilter();
        removeStoryFilter();
    }

    public static void removeUser() {
        // Removes the listed global keys in one edit. User-suffixed entries, such as story
        // thumbnail, search history, unread bubble count and pinned conversations, stay under the
        // old user name. The registration pair is also kept; removeRegisterInfo clears it.
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().remove(PREF_KEY_USERNAME).remove(PREF_KEY_PASSWORD).remove(PREF_KEY_ANONUSERNAME).remove(PREF_KEY_ANONPASSWORD).remove(PREF_KEY_USER_GENDER).remove(PREF_KEY_EMAIL).remove(PREF_PREFIX_USER_TAGS).remove(PREF_PREFIX_PROFILE_CREATED_AT).remove(PREF_KEY_USER_AGE).remove(PREF_PREFIX_USER_EMAIL_ATTRIBUTES_SAVED).remove(PREF_PREFIX_USER_LAST_SEEN_ALLOWED).remove(PREF_PREFIX_USER_BLUR_VIDEO_TOOLTIP_SHOWED).remove(PREF_PREFIX_USER_LIVE_STREAM_TOOLTIP_SHOWED).remove(PREF_KEY_SETTINGS_SEEN_KEY).apply();
    }

    public static void setRegisterInfo(String username, String password) {
        // Keeps the registration credentials apart from the login pair. These getters default to
        // "" where the login getters default to null.
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putString(PREF_KEY_REGISTER_USERNAME, username).putString(PREF_KEY_REGISTER_PASSWORD, password).apply();
    }

    public static void removeRegisterInfo() {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().remove(PREF_KEY_REGISTER_USERNAME).remove(PREF_KEY_REGISTER_PASSWORD).apply();
    }

    public static String getRegisterUserName() {
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getString(PREF_KEY_REGISTER_USERNAME, "");
    }

    public static String getRegisterPassword() {
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getString(PREF_KEY_REGISTER_PASSWORD, "");
    }

    public static void setProfileShared(boolean shared) {
        // Scoped per account. A user who never set it reads false.
        String prefKey = PREF_PREFIX_PROFILE_SHARED + "_" + getUserName();
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putBoolean(prefKey, shared).apply();
    }

    public static boolean getProfileShared() {
        String prefKey = PREF_PREFIX_PROFILE_SHARED + "_" + getUserName();
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getBoolean(prefKey, false);
    }

    /**
     * Set when the user follows or unfollows someone, so the following list reloads once.
     */
    public static void setFollowUnfollowAction(boolean changed) {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putBoolean(PREF_KEY_FOLLOW_UNFOLLOW_ACTION, changed).apply();
    }

    public static boolean getFollowUnfollowAction() {
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getBoolean(PREF_KEY_FOLLOW_UNFOLLOW_ACTION, false);
    }

    public static void setSettingsSeen(boolean seen) {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putBoolean(PREF_KEY_SETTINGS_SEEN_KEY, seen).apply();
    }

    public static boolean getSettingsSeen() {
        // Defaults to true, so a fresh install reads as seen until something stores false through
        // setSettingsSeen.
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getBoolean(PREF_KEY_SETTINGS_SEEN_KEY, true);
    }

    public static void setSettingsSound(boolean sound) {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putBoolean(PREF_KEY_SETTINGS_SOUND_KEY, sound).apply();
    }

    public static boolean getSettingsSound() {
        // Sound is on by default. Only an explicit setSettingsSound(false) turns it off.
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getBoolean(PREF_KEY_SETTINGS_SOUND_KEY, true);
    }

    public static int getNightMode() {
        // Reads the same key that setAppTheme writes, despite the different method names. -1 comes
        // back when no theme has been saved.
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getInt(PREF_KEY_THEME, -1);
    }

    public static void setAppTheme(int appTheme) {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putInt(PREF_KEY_THEME, appTheme).apply();
    }

    public static void setPlayStoreReceipt(String receipt) {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putString(PREF_KEY_PLAY_STORE_RECEIPT, receipt).apply();
    }

    public static String getReceipt() {
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getString(PREF_KEY_PLAY_STORE_RECEIPT, null);
    }

    public static void setPlusAccount(boolean _yes) {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putBoolean(PREF_KEY_PLUS_ACCOUNT, _yes).apply();
    }

    public static boolean getPlusAccount() {
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getBoolean(PREF_KEY_PLUS_ACCOUNT, false);
    }

    public static boolean getRatePopupDisplayed() {
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getBoolean(PREF_KEY_RATE_POPUP_DISPLAYED, false);
    }

    public static void setRatePopupDisplayed() {
        // One-way flag: only true is ever stored here. Within this class, only clearAllPreferences
        // brings it back to the false default.
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putBoolean(PREF_KEY_RATE_POPUP_DISPLAYED, true).apply();
    }

    public static int getRatePopupMessageCount() {
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getInt(PREF_KEY_RATE_POPUP_MESSAGE_COUNT, 0);
    }

    public static void incrementRatePopupMessageCount() {
        // Reads the current count and stores count + 1. The first call stores 1. apply() updates
        // the in-memory map at once, so two calls in a row read 1 and then store 2.
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putInt(PREF_KEY_RATE_POPUP_MESSAGE_COUNT, getRatePopupMessageCount() + 1).apply();
    }

    public static int getRatePopupStoryCount() {
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getInt(PREF_KEY_RATE_POPUP_STORY_COUNT, 0);
    }

    public static void incrementRatePopupStoryCount() {
        // Same read-then-store increment as the message counter, kept under its own key.
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putInt(PREF_KEY_RATE_POPUP_STORY_COUNT, getRatePopupStoryCount() + 1).apply();
    }

    public static long getLastFeedbackTime() {
        // 0 means no feedback time has been recorded. The unit is whatever the caller passes to
        // setLastFeedbackTime.
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getLong(PREF_KEY_LAST_FEEDBACK_TIME, 0);
    }

    public static void setLastFeedbackTime(long lastFeedbackTime) {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putLong(PREF_KEY_LAST_FEEDBACK_TIME, lastFeedbackTime).apply();
    }

    public static void setPromoteId(String promoteId) {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putString(PREF_KEY_PROMOTE_ID, promoteId).apply();
    }

    public static String getPromoteID() {
        // "" when no promote id is stored. removePromoteId deletes the key, so later reads return
        // "" again.
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getString(PREF_KEY_PROMOTE_ID, "");
    }

    public static void removePromoteId() {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().remove(PREF_KEY_PROMOTE_ID).apply();
    }

    public static String getShufflePromoteSource() {
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getString(PREF_KEY_SHUFFLE_PROMOTE_SOURCE, null);
    }

    public static void setShufflePromoteSource(String shufflePromoteSource) {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putString(PREF_KEY_SHUFFLE_PROMOTE_SOURCE, shufflePromoteSource).apply();
    }

    public static String getStoryPromoteSource() {
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getString(PREF_KEY_STORY_PROMOTE_SOURCE, null);
    }

    public static void setStoryPromoteSource(String storyPromoteSource) {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putString(PREF_KEY_STORY_PROMOTE_SOURCE, storyPromoteSource).apply();
    }

    public static String getFeatures() {
        // The base feature string defaults to "", while the overridden one defaults to null. A
        // caller can therefore tell an absent override apart from an empty base value.
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getString(PREF_KEY_FEATURES, "");
    }

    public static void setFeatures(String features) {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putString(PREF_KEY_FEATURES, features).apply();
    }

    public static String getOverriddenFeatures() {
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getString(PREF_KEY_OVERRIDDEN_FEATURES, null);
    }

    public static void setOverriddenFeatures(String features) {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putString(PREF_KEY_OVERRIDDEN_FEATURES, features).apply();
    }

    public static void setSnapkitAvailability(boolean isSnapkitAvailable) {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putBoolean(PREF_KEY_SNAPKIT_AVAILABILITY, isSnapkitAvailable).apply();
    }

    public static boolean getSnapkitAvailability() {
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getBoolean(PREF_KEY_SNAPKIT_AVAILABILITY, false);
    }

    public static String getDownloadReferrerNick() {
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getString(PREF_KEY_DOWNLOAD_REFERRER_NICK, "");
    }

    public static void setDownloadReferrerNick(String downloadReferrerNick) {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putString(PREF_KEY_DOWNLOAD_REFERRER_NICK, downloadReferrerNick).apply();
    }

    public static String getTempReferrerNick() {
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getString(PREF_KEY_TEMP_REFERRER_NICK, "");
    }

    public static void setTempReferrerNick(String tempReferrerNick) {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putString(PREF_KEY_TEMP_REFERRER_NICK, tempReferrerNick).apply();
    }

    public static String getLastStoryIndex() {
        // Returns the raw JSON text written by setLastStoryIndex, such as
        // {"nick":"bob","index":"3"}, or null when nothing is stored. The caller has to parse it.
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getString(PREF_KEY_LAST_STORY_INDEX, null);
    }

    public static void setLastStoryIndex(String index, String storyNick) throws JSONException {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        // JSONObject.put declares the checked JSONException, which is why this setter rethrows
        // instead of catching. Both values are stored as given, so the index stays a string.
        JSONObject jo = new JSONObject();
        jo.put("nick", storyNick);
        jo.put("index", index);
        sharedPref.edit().putString(PREF_KEY_LAST_STORY_INDEX, jo.toString()).apply();
    }

    public static void removeLastStoryIndex() {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().remove(PREF_KEY_LAST_STORY_INDEX).apply();
    }

    public static void setNewFeatureVersion(int newFeaturesVersion) {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putInt(PREF_KEY_NEW_FEATURES_VERSION_KEY, newFeaturesVersion).apply();
    }

    public static int getNewFeatureVersion() {
        // 0 is what an install that never stored a version reads.
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getInt(PREF_KEY_NEW_FEATURES_VERSION_KEY, 0);
    }

    public static boolean getInstallShortcut() {
        // true until setInstallShortcut runs. Despite its name, that setter stores false, so the
        // flag moves one way only.
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getBoolean(PREF_KEY_INSTALL_SHORTCUT_KEY, true);
    }

    public static void setInstallShortcut() {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putBoolean(PREF_KEY_INSTALL_SHORTCUT_KEY, false).apply();
    }

    public static void setCameraFaceRear(boolean faceRear) {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putBoolean(PREF_KEY_CAMERA_FACE_REAR, faceRear).apply();
    }

    public static boolean getCameraFaceRear() {
        // The rear camera is the default when nothing has been saved.
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getBoolean(PREF_KEY_CAMERA_FACE_REAR, true);
    }

    public static void setDisplayLikesWithLocalInfo(String storyIds) {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putString(PREF_KEY_DISPLAY_LIKES_WITH_LOCAL_INFO, storyIds).apply();
    }

    public static String getDisplayLikesWithLocalInfo() {
        // The "[]" default lets callers parse the result as a JSON array without a null check.
        // cancelDisplayLikesWithLocalInfo removes the key, so the next read is "[]" again.
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getString(PREF_KEY_DISPLAY_LIKES_WITH_LOCAL_INFO, "[]");
    }

    public static void cancelDisplayLikesWithLocalInfo() {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().remove(PREF_KEY_DISPLAY_LIKES_WITH_LOCAL_INFO).apply();
    }

    public static void addStoryViewEntry(String nick, long storyDate) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        // Per-account log key. For user "bob" this is "story_view_log_bob"; with no user it is
        // "story_view_log_".
        String storyViewsentry = PREF_PREFIX_STORY_VIEWS_LOG + "_" + getUserName("");
        try {
            JSONArray logs = new JSONArray(sharedPref.getString(storyViewsentry, "[]"));
            // Rebuilds the array instead of editing in place. Every existing entry is copied to
            // newLogs, and only the one matching nick may have its date changed.
            JSONArray newLogs = new JSONArray();
            boolean userFound = false;
            for (int i = 0; i < logs.length(); i++) {
                JSONObject log = logs.getJSONObject(i);
                if (nick.equals(log.getString("nick"))) {
                    // A stored date only moves forward. With 100 stored, a call with 90 leaves
                    // 100, and a call with 150 replaces it with 150.
                    if (storyDate > log.getLong("story_date")) {
                        log.remove("story_date");
                        log.put("story_date", storyDate);
                    }
                    userFound = true;
                }
                newLogs.put(log);
            }
            // A nick not yet in the log is appended at the end, so the log holds at most one entry
            // per nick added through this method.
            if (!userFound) {
                JSONObject view = new JSONObject();
                view.put("nick", nick);
                view.put("story_date", storyDate);
                newLogs.put(view);
            }
            sharedPref.edit().putString(storyViewsentry, newLogs.toString()).apply();
        } catch (Exception e) {
            Timber.d(e.toString());
        }
    }

    public static void cleanStoryViewsLog() {
        // Seconds since the epoch. story_date values are compared in the same unit, so they must
        // be stored in seconds for the one-day window to work.
        long now = System.currentTimeMillis() / 1000L;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        String storyViewsEntry = PREF_PREFIX_STORY_VIEWS_LOG + "_" + getUserName("");
        try {
            JSONArray logs = new JSONArray(sharedPref.getString(storyViewsEntry, "[]"));
            JSONArray newLogs = new JSONArray();
            for (int i = 0; i < logs.length(); i++) {
                JSONObject log = logs.getJSONObject(i);
                // Keeps entries less than 86,400 seconds old. With now 200000, an entry dated
                // 120000 is 80000 old and kept; one dated 100000 is exactly 100000 old and
                // dropped.
                if (now - log.getLong("story_date") < 24 * 60 * 60) {
                    newLogs.put(log);
                }
            }
            sharedPref.edit().putString(storyViewsEntry, newLogs.toString()).apply();
        } catch (Exception e) {
            Timber.d(e.toString());
        }
    }

    /**
     * Returns the story_date of the first entry whose nick matches. It returns 0 when there is
     * none or when the stored log cannot be parsed.
     */
    public static long findLastStoryViewDate(String nick) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        String storyViewsEntry = PREF_PREFIX_STORY_VIEWS_LOG + "_" + getUserName("");
        try {
            JSONArray logs = new JSONArray(sharedPref.getString(storyViewsEntry, "[]"));
            for (int i = 0; i < logs.length(); i++) {
                JSONObject log = logs.getJSONObject(i);
                if (nick.equals(log.getString("nick"))) {
                    return log.getLong("story_date");
                }
            }
        } catch (Exception e) {
            Timber.d(e.toString());
        }
        return 0;
    }

    public static void addNewStoryLike(JSONObject userLikeInfo) throws JSONException {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        // The key is built from getUserName(), so with no stored user it ends in "_null". The
        // entry is appended as given with no duplicate check, and a malformed stored log surfaces
        // to the caller as JSONException.
        String storyLogsEntry = PREF_PREFIX_STORY_LIKES_LOG + "_" + getUserName();
        JSONArray storyLog = new JSONArray(sharedPref.getString(storyLogsEntry, "[]"));
        storyLog.put(userLikeInfo);
        sharedPref.edit().putString(storyLogsEntry, storyLog.toString()).apply();
    }

    public static boolean findStoryLike(String nick, long id) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        String storyLikesEntry = PREF_PREFIX_STORY_LIKES_LOG + "_" + getUserName("");
        try {
            JSONArray logs = new JSONArray(sharedPref.getString(storyLikesEntry, "[]"));
            for (int i = 0; i < logs.length(); i++) {
                JSONObject log = logs.getJSONObject(i);
                // A match needs both the nick and the numeric id to agree. An entry missing either
                // field throws, which ends the search and yields false.
                if (nick.equals(log.getString("nick")) && id == log.getLong("id")) {
                    return true;
                }
            }
        } catch (Exception e) {
            Timber.d(e.toString());
        }
        return false;
    }

    public static void removeStoryLikeEntry(String nick, long id) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        String storyLikesEntry = PREF_PREFIX_STORY_LIKES_LOG + "_" + getUserName("");
        try {
            JSONArray logs = new JSONArray(sharedPref.getString(storyLikesEntry, "[]"));
            JSONArray newLogs = new JSONArray();
            for (int i = 0; i < logs.length(); i++) {
                JSONObject log = logs.getJSONObject(i);
                // Keeps every entry that differs in nick or in id. Removal therefore drops all
                // entries matching both, not just the first one.
                if (!nick.equals(log.getString("nick")) || id != log.getLong("id")) {
                    newLogs.put(log);
                }
            }
            sharedPref.edit().putString(storyLikesEntry, newLogs.toString()).apply();
        } catch (Exception e) {
            Timber.d(e.toString());
        }
    }

    public static void cleanStoryLikesLog() {
        long now = System.currentTimeMillis() / 1000L;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        String storyLikesEntry = PREF_PREFIX_STORY_LIKES_LOG + "_" + getUserName("");
        try {
            JSONArray logs = new JSONArray(sharedPref.getString(storyLikesEntry, "[]"));
            JSONArray newLogs = new JSONArray();
            for (int i = 0; i < logs.length(); i++) {
                JSONObject log = logs.getJSONObject(i);
                // Applies the same one-day, seconds-based window as cleanStoryViewsLog, reading
                // "story_date" from each like entry. An entry without that field throws, and the
                // catch leaves the stored log unchanged.
                if (now - log.getLong("story_date") < 24 * 60 * 60) {
                    newLogs.put(log);
                }
            }
            sharedPref.edit().putString(storyLikesEntry, newLogs.toString()).apply();
        } catch (Exception e) {
            Timber.d(e.toString());
        }
    }

    public static String getMessageQueue() {
        // Defaults to the text of an empty JSON array, "[]", so callers can always parse the
        // result.
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getString(PREF_KEY_MESSAGE_QUEUE, new JSONArray().toString());
    }

    public static void addMessageToQueue(JSONObject messageToAdd) throws JSONException {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        // Appends to the stored array and rewrites it. The queue only grows until
        // cleanMessageQueue deletes the whole key.
        JSONArray queue = new JSONArray(sharedPref.getString(PREF_KEY_MESSAGE_QUEUE, new JSONArray().toString()));
        queue.put(messageToAdd);
        sharedPref.edit().putString(PREF_KEY_MESSAGE_QUEUE, queue.toString()).apply();
    }

    public static void cleanMessageQueue() {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().remove(PREF_KEY_MESSAGE_QUEUE).apply();
    }

    public static void clearAllPreferences() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        // Works from the getAll() map and removes each key in its own edit.
        Map<String, ?> allEntries = preferences.getAll();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            String key = entry.getKey();
            // Keys starting with the pinned-conversation prefix, including the "_null" variant,
            // are skipped, so pins survive a full clear while everything else returns to its
            // default.
            if (!key.startsWith(PREF_PREFIX_KEY_PIN_CONVERSATION)) {
                preferences.edit().remove(key).apply();
            }
        }
    }

    public static boolean getPostponeRegister() {
        // Once getUserMigrated() is true, this reports false no matter what
        // PREF_KEY_POSTPONE_REGISTER holds.
        if (getUserMigrated()) return false;
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getBoolean(PREF_KEY_POSTPONE_REGISTER, false);
    }

    public static void setPostponeRegister(boolean isEnabled) {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putBoolean(PREF_KEY_POSTPONE_REGISTER, isEnabled).apply();
    }

    public static boolean getPostponeRegisterOnboardingDisplayed() {
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getBoolean(PREF_KEY_POSTPONE_REGISTER_ONBOARDING_DISPLAYED, false);
    }

    public static VoiceCall getVoiceCall() {
        String json = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getString(PREF_KEY_VOICE_CALL, null);
        // Returns null when nothing is stored. Otherwise Gson rebuilds a VoiceCall from the saved
        // JSON.
        return json == null ? null : new Gson().fromJson(json, VoiceCall.class);
    }

    public static void setVoiceCall(VoiceCall voiceCall) {
        // The whole VoiceCall is serialized with Gson. Its fields must stay compatible with what
        // getVoiceCall parses back.
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putString(PREF_KEY_VOICE_CALL, new Gson().toJson(voiceCall)).apply();
    }

    public static void removeVoiceCall() {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().remove(PREF_KEY_VOICE_CALL).apply();
    }

    public static void setPhoenixRebirth(boolean reborn) {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putBoolean(PREF_KEY_PHOENIX_REBIRTH, reborn).apply();
    }

    public static void setPostponeRegisterOnboardingDisplayed() {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putBoolean(PREF_KEY_POSTPONE_REGISTER_ONBOARDING_DISPLAYED, true).apply();
    }

    public static ArrayList<PromotedStory> getPromotedStories() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        Gson gson = new Gson();
        String json = sharedPref.getString(PREF_PREFIX_PROMOTED_STORIES, null);
        // The anonymous TypeToken subclass captures the full generic type
        // ArrayList<PromotedStory>, so Gson builds PromotedStory elements rather than generic
        // maps.
        java.lang.reflect.Type type = new TypeToken<ArrayList<PromotedStory>>() {
        }.getType();
        // With no stored string, json is null and Gson returns null. Callers get null, not an
        // empty list, until setPromotedStories has run.
        return gson.fromJson(json, type);
    }

    public static void setPromotedStories(ArrayList<PromotedStory> promotedStories) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        Gson gson = new Gson();
        String json = gson.toJson(promotedStories);
        sharedPref.edit().putString(PREF_PREFIX_PROMOTED_STORIES, json).apply();
    }

    public static ArrayList<PromotedStory> getPromoteEndedStories() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        Gson gson = new Gson();
        String json = sharedPref.getString(PREF_PREFIX_PROMOTE_ENDED_STORIES, null);
        java.lang.reflect.Type type = new TypeToken<ArrayList<PromotedStory>>() {
        }.getType();
        // Same null-when-absent behaviour as getPromotedStories, but for the separate list of
        // stories whose promotion ended.
        return gson.fromJson(json, type);
    }

    public static void setPromoteEndedStories(ArrayList<PromotedStory> promoteEndedStories) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        Gson gson = new Gson();
        String json = gson.toJson(promoteEndedStories);
        sharedPref.edit().putString(PREF_PREFIX_PROMOTE_ENDED_STORIES, json).apply();
    }

    public static void setBirthdayGenderDisplay(boolean displayBirthdayGender) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        // Scoped per account. getBirthdayGenderDisplay defaults to true, so details show until
        // false is stored.
        String prefKey = PREF_PREFIX_BIRTHDAY_GENDER_DISPLAY + "_" + getUserName();
        sharedPref.edit().putBoolean(prefKey, displayBirthdayGender).apply();
    }

    public static boolean getBirthdayGenderDisplay() {
        String prefKey = PREF_PREFIX_BIRTHDAY_GENDER_DISPLAY + "_" + getUserName();
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getBoolean(prefKey, true);
    }

    public static ArrayList<String> getUserTags() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        Gson gson = new Gson();
        // Stored under the plain USER_TAGS key with no user suffix, so it is shared across
        // accounts until removeUser deletes it. Returns null when absent.
        String json = sharedPref.getString(PREF_PREFIX_USER_TAGS, null);
        java.lang.reflect.Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public static void setUserTags(ArrayList<String> userTags) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        Gson gson = new Gson();
        String json = gson.toJson(userTags);
        sharedPref.edit().putString(PREF_PREFIX_USER_TAGS, json).apply();
    }

    public static void setEmail(String email) {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putString(PREF_KEY_EMAIL, email).apply();
    }

    public static String getEmail() {
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getString(PREF_KEY_EMAIL, "");
    }

    public static void setProfileCreatedAtDate(String createdAtDate) {
        // The created-at date is kept as a string exactly as passed in. removeUser clears it.
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putString(PREF_PREFIX_PROFILE_CREATED_AT, createdAtDate).apply();
    }

    public static String getProfileCreatedAtDate() {
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getString(PREF_PREFIX_PROFILE_CREATED_AT, "");
    }

    public static void saveUserEmailAttribute() {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putBoolean(PREF_PREFIX_USER_EMAIL_ATTRIBUTES_SAVED, true).apply();
    }

    public static boolean isUserEmailAttributeSaved() {
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getBoolean(PREF_PREFIX_USER_EMAIL_ATTRIBUTES_SAVED, false);
    }

    public static boolean isLiveStreamToolTipShowed() {
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getBoolean(PREF_PREFIX_USER_LIVE_STREAM_TOOLTIP_SHOWED, false);
    }

    public static void setLiveStreamToolTipShowed() {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putBoolean(PREF_PREFIX_USER_LIVE_STREAM_TOOLTIP_SHOWED, true).apply();
    }

    /**
     * Whether the chat has shown the anonymity expression layout once (set when it is dismissed).
     */
    public static boolean isAnonymityExpressionDisplayed() {
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getBoolean(PREF_KEY_ANONYMITY_EXPRESSION_DISPLAYED, false);
    }

    public static void setAnonymityExpressionDisplayed() {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putBoolean(PREF_KEY_ANONYMITY_EXPRESSION_DISPLAYED, true).apply();
    }

    public static void setDailyMessageSentTime(long time) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        // The three daily-message timestamps are per account. Each getter returns -1 when no event
        // time has been recorded for the current user.
        String prefKey = PREF_PREFIX_LAST_DAILY_MESSAGE_SENT_EVENT_TIME + "_" + getUserName();
        sharedPref.edit().putLong(prefKey, time).apply();
    }

    public static long getDailyMessageSentTime() {
        String prefKey = PREF_PREFIX_LAST_DAILY_MESSAGE_SENT_EVENT_TIME + "_" + getUserName();
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getLong(prefKey, -1);
    }

    public static void setDailyMessageReceivedTime(long time) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        String prefKey = PREF_PREFIX_LAST_DAILY_MESSAGE_RECEIVED_EVENT_TIME + "_" + getUserName();
        sharedPref.edit().putLong(prefKey, time).apply();
    }

    public static long getDailyMessageReceivedTime() {
        String prefKey = PREF_PREFIX_LAST_DAILY_MESSAGE_RECEIVED_EVENT_TIME + "_" + getUserName();
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getLong(prefKey, -1);
    }

    public static void setDailyMessageActivityTime(long time) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        String prefKey = PREF_PREFIX_LAST_DAILY_MESSAGE_ACTIVITY_EVENT_TIME + "_" + getUserName();
        sharedPref.edit().putLong(prefKey, time).apply();
    }

    public static long getDailyMessageActivityTime() {
        String prefKey = PREF_PREFIX_LAST_DAILY_MESSAGE_ACTIVITY_EVENT_TIME + "_" + getUserName();
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getLong(prefKey, -1);
    }

    public static boolean isBlurVideoCallToolTipShowed() {
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getBoolean(PREF_PREFIX_USER_BLUR_VIDEO_TOOLTIP_SHOWED, false);
    }

    public static void setBlurVideoCallToolTipShowed() {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putBoolean(PREF_PREFIX_USER_BLUR_VIDEO_TOOLTIP_SHOWED, true).apply();
    }

    public static void setSearchHistories(String histories) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        // An opaque per-account string. null means no search history has been stored for this
        // user.
        String prefKey = PREF_PREFIX_SEARCH_HISTORY + "_" + getUserName();
        sharedPref.edit().putString(prefKey, histories).apply();
    }

    public static String getSearchHistories() {
        String prefKey = PREF_PREFIX_SEARCH_HISTORY + "_" + getUserName();
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getString(prefKey, null);
    }


    public static void addUnreadBubbleCount() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        // Reads the current per-account count, with 0 when absent, and stores one more. The
        // already-fetched preferences object is passed on so the setter skips the lookup.
        int currentCount = sharedPreferences.getInt(PREF_PREFIX_UNREAD_BUBBLE_COUNT + "_" + getUserName(), 0);
        setUnreadBubbleCount(sharedPreferences, currentCount + 1);
    }

    public static void setUnreadBubbleCount(SharedPreferences sharedPref, int unreadBubbleCount) {
        // A null argument falls back to the default preferences, letting callers with no
        // SharedPreferences in hand pass null.
        SharedPreferences sharedPrefs = sharedPref != null ? sharedPref : PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        // Negative counts are clamped, so a decrement below zero stores 0. For example, -3 becomes
        // 0.
        unreadBubbleCount = unreadBubbleCount < 0 ? 0 : unreadBubbleCount;
        sharedPrefs.edit().putInt(PREF_PREFIX_UNREAD_BUBBLE_COUNT + "_" + getUserName(), unreadBubbleCount).apply();
    }

    public static int getUnreadBubbleCount() {
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getInt(PREF_PREFIX_UNREAD_BUBBLE_COUNT + "_" + getUserName(), 0);
    }

    public static void setPinnedConversationNick(String conversationNick) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        String prefKey = PREF_PREFIX_KEY_PIN_CONVERSATION + "_" + getUserName();

        try {
            // The pins are a JSON object used as a set, mapping each nick to true. Pinning the
            // same nick twice leaves a single entry.
            JSONObject conversations = new JSONObject(sharedPref.getString(prefKey, "{}"));
            conversations.put(conversationNick, true);
            sharedPref.edit().putString(prefKey, conversations.toString()).apply();
        } catch (JSONException e) {
            Timber.d(e);
        }
    }

    public static void removePinnedConversationNick(String conversationNick) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        String prefKey = PREF_PREFIX_KEY_PIN_CONVERSATION + "_" + getUserName();

        try {
            JSONObject conversations = new JSONObject(sharedPref.getString(prefKey, "{}"));
            // Removing a nick that is not pinned leaves the object unchanged, but it is still
            // rewritten.
            conversations.remove(conversationNick);
            sharedPref.edit().putString(prefKey, conversations.toString()).apply();
        } catch (JSONException e) {
            Timber.d(e);
        }
    }

    public static void removeAllPinnedConversationNicks() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        String prefKey = PREF_PREFIX_KEY_PIN_CONVERSATION + "_" + getUserName();
        sharedPref.edit().remove(prefKey).apply();
    }

    public static void removeNullUserPinnedConversationNicks() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        // Clears pins saved while no user name was stored, since those went under the key ending
        // in "_null".
        String prefKey = PREF_PREFIX_KEY_PIN_CONVERSATION + "_null";
        sharedPref.edit().remove(prefKey).apply();
    }

    public static ArrayList<Conversation> getSuperConversations() {
        ArrayList<Conversation> superConversations = new ArrayList<>();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        String ownerName = getUserName();
        try {
            // Copies the conversations from Conversation.findSuperConversations and sorts them by
            // last message time, oldest first. If anything throws, the list built so far is
            // returned.
            List<Conversation> superConvs = Conversation.findSuperConversations();

            for (int i = 0; i < superConvs.size(); i++) {
                superConversations.add(superConvs.get(i));
            }
            Collections.sort(superConversations, new Comparator<Conversation>() {
                @Override
                public int compare(Conversation first, Conversation second) {
                    return Long.compare(first.getLastMessageTime(), second.getLastMessageTime());
                }
            });
        } catch (Exception e) {
            Timber.d(e);
        }

        return superConversations;
    }

    public static ArrayList<Conversation> getPinnedConversations() {
        ArrayList<String> pinnedConversationNicks = new ArrayList<>();
        ArrayList<Conversation> pinnedConversations = new ArrayList<>();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        String prefKey = PREF_PREFIX_KEY_PIN_CONVERSATION + "_" + getUserName();

        try {
            JSONObject conversations = new JSONObject(sharedPref.getString(prefKey, "{}"));
            // names() returns null for an empty JSONObject, so this check keeps an empty pin set
            // from throwing.
            if (conversations.names() != null) {
                for (int i = 0; i < conversations.names().length(); i++) {
                    pinnedConversationNicks.add(conversations.names().get(i).toString());
                }
            }

            for (String pinnedConversationNick : pinnedConversationNicks) {
                // Takes the first conversation found between the current user and each pinned
                // nick. If none exists, get(0) throws, the catch below ends the loop, and the
                // conversations gathered so far come back unsorted.
                Conversation conversation = (Conversation) Conversation.findConversationBetween(getUserName(), pinnedConversationNick).get(0);
                pinnedConversations.add(conversation);
            }
            // Ascending by last message time, so the oldest pinned conversation comes first.
            Collections.sort(pinnedConversations, new Comparator<Conversation>() {
                @Override
                public int compare(Conversation first, Conversation second) {
                    return Long.compare(first.getLastMessageTime(), second.getLastMessageTime());
                }
            });
        } catch (Exception e) {
            Timber.d(e);
        }

        return pinnedConversations;
    }

    public static boolean isPinnedConversation(String conversationNick) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        String prefKey = PREF_PREFIX_KEY_PIN_CONVERSATION + "_" + getUserName();

        try {
            JSONObject conversations = new JSONObject(sharedPref.getString(prefKey, "{}"));
            // A linear scan over the pinned nicks. It returns true on an exact, case-sensitive
            // match and false for an empty or unreadable pin set.
            if (conversations.names() != null) {
                for (int i = 0; i < conversations.names().length(); i++) {
                    String key = conversations.names().get(i).toString();
                    if (conversationNick.equals(key)) {
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            Timber.d(e);
        }

        return false;
    }

    public static boolean getStoryLikeTooltipDisplay() {
        // Per account, and true until setStoryLikeTooltipDisplay stores false. The setter moves
        // the flag one way only.
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getBoolean(PREF_PREFIX_STORY_LIKE_TOOLTIP_DISPLAY + "_" + getUserName(), true);
    }

    public static void setStoryLikeTooltipDisplay() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        String prefKey = PREF_PREFIX_STORY_LIKE_TOOLTIP_DISPLAY + "_" + getUserName();
        sharedPref.edit().putBoolean(prefKey, false).apply();
    }

    public static void setAnonProfilePic(String nick, String anonProfilePic) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        // The key combines the viewing account, the other nick and C2MHelper.xmppDomainSuffix, so
        // each account keeps its own picture for each contact.
        String prefKey = PREF_PREFIX_ANON_PROFILE_PICTURE + "_" + getUserName() + "_" + nick + C2MHelper.xmppDomainSuffix;
        // An empty string deletes the entry instead of storing "", which makes getAnonProfilePic
        // return null afterwards.
        if (anonProfilePic.isEmpty()) {
            sharedPref.edit().remove(prefKey).apply();
        } else {
            String anonPicPath = anonProfilePic.replace("file://", "");
            sharedPref.edit().putString(prefKey, anonPicPath).apply();
        }
    }

    public static Uri getAnonProfilePic(String nick) {
        // The "anon-notice" nick always gets the rounded app icon and never reads preferences.
        if ("anon-notice".equals(nick)) {
            return ImageUtils.getRoundedAppIcon();
        }
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        String prefKey = PREF_PREFIX_ANON_PROFILE_PICTURE + "_" + getUserName() + "_" + nick + C2MHelper.xmppDomainSuffix;
        String profilePicPath = sharedPref.getString(prefKey, "");
        // null when no picture is stored for this contact under the current account.
        if (profilePicPath.equals("")) {
            return null;
        } else {
            return Uri.fromFile(new File(profilePicPath));
        }
    }

    public static boolean getFirstLoginSent() {
        // Defaults to true for an account that never had the flag written. The setter takes an
        // explicit user name, so it can write the flag for a name that is not the stored one.
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getBoolean(PREF_PREFIX_FIRST_LOGIN_SENT + "_" + getUserName(), true);
    }

    public static void setFirstLoginSent(String userName, boolean setTo) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        String prefKey = PREF_PREFIX_FIRST_LOGIN_SENT + "_" + userName;
        sharedPref.edit().putBoolean(prefKey, setTo).apply();
    }

    public static boolean getFirstLoginLeakSent() {
        // Same per-user scheme as getFirstLoginSent, under its own prefix, and also true by
        // default.
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getBoolean(PREF_PREFIX_FIRST_LOGIN_LEAK_SENT + "_" + getUserName(), true);
    }

    public static void setFirstLoginLeakSent(String userName, boolean setTo) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        String prefKey = PREF_PREFIX_FIRST_LOGIN_LEAK_SENT + "_" + userName;
        sharedPref.edit().putBoolean(prefKey, setTo).apply();
    }

    public static void setLastSeenAllowed(boolean isEnabled) {
        // A global flag with no user suffix, true by default. removeUser deletes it, so the next
        // account starts at true.
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putBoolean(PREF_PREFIX_USER_LAST_SEEN_ALLOWED, isEnabled).apply();
    }

    public static boolean isLastSeenAllowed() {
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getBoolean(PREF_PREFIX_USER_LAST_SEEN_ALLOWED, true);
    }

    public static JSONObject getUserInfo(String userNick) {
        // Nicks starting with "anon-" never have info here and return null without reading
        // preferences.
        if (userNick.startsWith("anon-")) return null;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        try {
            // Returns the first object whose "nick" matches. It returns null when there is no
            // match or when the stored array or an entry cannot be parsed.
            JSONArray userInfoArray = new JSONArray(sharedPref.getString(PREF_KEY_USER_INFO, "[]"));
            for (int i = 0; i < userInfoArray.length(); i++) {
                JSONObject userInfo = userInfoArray.getJSONObject(i);
                String nick = userInfo.getString("nick");
                if (userNick.equals(nick)) {
                    return userInfo;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public static void setUserInfo(String userNick, String userFrameUrl, JSONArray storyIds, int lastOnline) throws JSONException {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        JSONArray userInfoArray = new JSONArray(sharedPref.getString(PREF_KEY_USER_INFO, "[]"));
        JSONObject userInfo = new JSONObject();
        userInfo.put("nick", userNick);
        userInfo.put("frame_url", userFrameUrl);
        userInfo.put("stories", storyIds);
        userInfo.put("last_online", lastOnline);
        // Appends a new entry even if one for this nick already exists. getUserInfo and
        // getUserInfoIndex then find the earliest one. A malformed stored array surfaces as
        // JSONException.
        userInfoArray.put(userInfo);
        sharedPref.edit().putString(PREF_KEY_USER_INFO, userInfoArray.toString()).apply();
    }

    public static void clearUserInfo() {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().remove(PREF_KEY_USER_INFO).apply();
    }

    public static void deleteMyUserInfo() throws JSONException {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        JSONArray userInfoArray = new JSONArray(sharedPref.getString(PREF_KEY_USER_INFO, "[]"));
        // getUserInfoIndex parses the same stored string again, so the index it returns points to
        // the same position in userInfoArray. -1 leaves the array unchanged, though it is still
        // rewritten.
        int index = getUserInfoIndex(getUserName());
        if (index != -1) {
            userInfoArray.remove(index);
        }
        sharedPref.edit().putString(PREF_KEY_USER_INFO, userInfoArray.toString()).apply();
    }

    public static int getUserInfoIndex(String userNick) {
        // -1 covers three cases: an "anon-" nick, no matching entry, and an unreadable stored
        // array.
        if (userNick.startsWith("anon-")) return -1;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        try {
            JSONArray userInfoArray = new JSONArray(sharedPref.getString(PREF_KEY_USER_INFO, "[]"));
            for (int i = 0; i < userInfoArray.length(); i++) {
                JSONObject userInfo = userInfoArray.getJSONObject(i);
                String nick = userInfo.getString("nick");
                if (userNick.equals(nick)) {
                    return i;
                }
            }
        } catch (Exception e) {
            return -1;
        }
        return -1;
    }

    public static void setUserInfoAfterGiftFrameUsed(String userNick, String frameUrl) throws JSONException {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        JSONArray userInfoArray = new JSONArray(sharedPref.getString(PREF_KEY_USER_INFO, "[]"));
        JSONObject userInfo = new JSONObject();
        // When the nick exists, its stories and last_online carry over and only frame_url changes.
        // The old position is removed and the rebuilt entry appended, so [a, b, c] with a updated
        // becomes [b, c, a].
        int index = getUserInfoIndex(userNick);
        if (index != -1) {
            JSONObject originalUserInfo = userInfoArray.getJSONObject(index);
            userInfo.put("nick", userNick);
            userInfo.put("frame_url", frameUrl);
            userInfo.put("stories", originalUserInfo.getJSONArray("stories"));
            userInfo.put("last_online", originalUserInfo.getInt("last_online"));
            userInfoArray.remove(index);
        } else {
            // A nick with no entry yet gets an empty stories array and last_online -1 next to the
            // new frame URL.
            JSONArray storyIds = new JSONArray();
            userInfo.put("nick", userNick);
            userInfo.put("frame_url", frameUrl);
            userInfo.put("stories", storyIds);
            userInfo.put("last_online", -1);
        }
        userInfoArray.put(userInfo);
        sharedPref.edit().putString(PREF_KEY_USER_INFO, userInfoArray.toString()).apply();
    }

    public static void setNotificationSettings(String notificationPageSettings) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        String prefKey = PREF_PREFIX_NOTIFICATION_SETTINGS + "_" + getUserName();
        sharedPref.edit().putString(prefKey, notificationPageSettings).apply();
    }

    public static String getNotificationSettings() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        String prefKey = PREF_PREFIX_NOTIFICATION_SETTINGS + "_" + getUserName();
        return sharedPref.getString(prefKey, null);
    }

    public static void setSendNotificationEventTime() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        // Stores milliseconds, unlike the seconds used by the story logs.
        // getSendNotificationEventTime returns 0 when nothing has been recorded.
        sharedPref.edit().putLong(PREF_KEY_SEND_NOTIFICATION_EVENT_TIME, System.currentTimeMillis()).apply();
    }

    public static long getSendNotificationEventTime() {
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getLong(PREF_KEY_SEND_NOTIFICATION_EVENT_TIME, 0);
    }

    public static void setApplockPasscode(String passcode) {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putString(PREF_KEY_APPLOCK_PASSWORD, passcode).apply();
    }

    public static String getApplockPasscode() {
        // null when no passcode is set. removeApplockPasscode deletes the key, so this returns
        // null again.
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getString(PREF_KEY_APPLOCK_PASSWORD, null);
    }

    public static void removeApplockPasscode() {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().remove(PREF_KEY_APPLOCK_PASSWORD).apply();
    }

    public static int getShortcutBadgeCount() {
        // 0 when no badge count has been stored. The setter stores the given int as is, without
        // clamping.
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getInt(PREF_KEY_SHORTCUT_BADGE_COUNT, 0);
    }

    public static void setShortcutBadgeCount(int badgeCount) {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putInt(PREF_KEY_SHORTCUT_BADGE_COUNT, badgeCount).apply();
    }

    public static boolean getUserMigrated() {
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getBoolean(PREF_KEY_USER_MIGRATED, false);
    }

    public static void setUserMigrated() {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putBoolean(PREF_KEY_USER_MIGRATED, true).apply();
    }

    // Moves every value whose key ends with oldKeySuffix to a key with that suffix replaced by newUserName.
    public static Map<String, ?> updateUserKeys(String newUserName, String oldKeySuffix) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
        // All key and value pairs are taken once, before any key is changed.
        Map<String, ?> prefs = sharedPref.getAll();
        for (Map.Entry<String, ?> prefsEntry : prefs.entrySet()) {
            String key = prefsEntry.getKey();
            if (key.endsWith(oldKeySuffix)) {
                // String.replace substitutes each occurrence of oldKeySuffix in the key. For
                // "c2m_story_id_old1" with suffix "old1" and new name "new1", the result is
                // "c2m_story_id_new1".
                String newKey = key.replace(oldKeySuffix, newUserName);
                // The value is copied with the put method matching its runtime type. A value of
                // any type not listed here is not copied, yet its old key is still removed below.
                if (prefsEntry.getValue() instanceof String) {
                    sharedPref.edit().putString(newKey, (String) prefsEntry.getValue()).apply();
                } else if (prefsEntry.getValue() instanceof Long) {
                    sharedPref.edit().putLong(newKey, (Long) prefsEntry.getValue()).apply();
                } else if (prefsEntry.getValue() instanceof Integer) {
                    sharedPref.edit().putInt(newKey, (Integer) prefsEntry.getValue()).apply();
                } else if (prefsEntry.getValue() instanceof Float) {
                    sharedPref.edit().putFloat(newKey, (Float) prefsEntry.getValue()).apply();
                } else if (prefsEntry.getValue() instanceof Boolean) {
                    sharedPref.edit().putBoolean(newKey, (Boolean) prefsEntry.getValue()).apply();
                }
                // The old key is removed only after the copy. Each put and remove goes through its
                // own editor and apply().
                sharedPref.edit().remove(key).apply();
            }
        }
        // Returns the map read at the start, which still holds the old keys and values.
        return prefs;
    }

    public static void setSurveyParameters(JSONObject surveyParams) {
        // Stores the object's JSON text. getSurveyParameters parses it back.
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putString(PREF_KEY_SURVEY_PARAMETERS, surveyParams.toString()).apply();
    }

    public static JSONObject getSurveyParameters() {
        String surveyParams = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getString(PREF_KEY_SURVEY_PARAMETERS, null);
        // null when nothing is stored. An unparseable string prints the stack trace and also
        // yields null.
        if (surveyParams == null) return null;
        try {
            return new JSONObject(surveyParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void clearSurveyParameters() {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().remove(PREF_KEY_SURVEY_PARAMETERS).apply();
    }

    public static JSONObject getAlreadyAnsweredSurvey(int surveyId) {
        try {
            String prefKey = PREF_PREFIX_LOCAL_SURVEY_ANSWERED + "_" + getUserName();
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
            String answeredSurveysFromSP = sharedPref.getString(prefKey, "[]");
            JSONArray answeredSurveys = new JSONArray(answeredSurveysFromSP);
            for (int i = 0; i < answeredSurveys.length(); i++) {
                // Each entry is cast to JSONObject and matched on its "story_id" against surveyId.
                // The first match is returned, and any failure yields null.
                JSONObject survey = (JSONObject) answeredSurveys.get(i);
                if (survey.getInt("story_id") == surveyId) {
                    return survey;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void clearAlreadyAnsweredSurveys() {
        String prefKey = PREF_PREFIX_LOCAL_SURVEY_ANSWERED + "_" + getUserName();
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().remove(prefKey).apply();
    }

    public static void setAnsweredSurvey(JSONObject surveyJson, int answer1, int answer2) {
        try {
            String prefKey = PREF_PREFIX_LOCAL_SURVEY_ANSWERED + "_" + getUserName();
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext());
            String answeredSurveysFromSP = sharedPref.getString(prefKey, "[]");
            // The survey is copied through a toString and parse round trip, so adding the answer
            // counts does not change the caller's JSONObject.
            JSONObject surveyToSave = new JSONObject(surveyJson.toString());
            surveyToSave.put("answer1_count", answer1);
            surveyToSave.put("answer2_count", answer2);
            JSONArray answeredSurveys = new JSONArray(answeredSurveysFromSP);
            // Appends without checking for an earlier answer to the same survey.
            // getAlreadyAnsweredSurvey returns the first matching entry.
            answeredSurveys.put(surveyToSave);
            sharedPref.edit().putString(prefKey, answeredSurveys.toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setCachedSpamUrlWhitelist(String urlWhitelist) {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putString(PREF_KEY_SPAM_URL_WHITELIST, urlWhitelist).apply();
    }

    public static String getCachedSpamUrlWhitelist() {
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getString(PREF_KEY_SPAM_URL_WHITELIST, null);
    }

    public static void setCachedSpamWordsRegex(String spamWordsRegex) {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putString(PREF_KEY_SPAM_WORDS_REGEX, spamWordsRegex).apply();
    }

    public static String getCachedSpamWordsRegex() {
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getString(PREF_KEY_SPAM_WORDS_REGEX, null);
    }

    public static boolean isHowItWorksEnabled() {
        // Enabled by default. disableHIW stores false, and nothing in this class sets it back to
        // true.
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getBoolean(PREF_KEY_HIW_ENABLED, true);
    }

    public static void disableHIW() {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putBoolean(PREF_KEY_HIW_ENABLED, false).apply();
    }

    public static long getMessageTimeForHIW() {
        // 0 means no message time has been recorded. The unit is whatever setMessageTimeForHIW was
        // given.
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getLong(PREF_KEY_HIW_MESSAGE_TIME, 0);
    }

    public static void setMessageTimeForHIW(long time) {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putLong(PREF_KEY_HIW_MESSAGE_TIME, time).apply();
    }

    /**
     * The how-it-works message counts as unread until it is opened.
     */
    public static int getUnreadMessageCountForHIW() {
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getInt(PREF_KEY_HIW_UNREAD_COUNT, 1);
    }

    public static void setUnreadMessageCountForHIW(int count) {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putInt(PREF_KEY_HIW_UNREAD_COUNT, count).apply();
    }

    // -1 until the reconnect dialog has been shown once.
    public static long getReconnectInstagramDisplayTime() {
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getLong("reconnect_instagram_display_time", -1);
    }

    public static void setReconnectInstagramDisplayTime(long time) {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putLong("reconnect_instagram_display_time", time).apply();
    }

    public static void setInstagramPopupDisplay() {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putBoolean("instagram_popup_display", true).apply();
    }

    public static void setShareDisplay() {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putBoolean("share_display", true).apply();
    }

    public static long getQrCodeLastCheckTime() {
        // 0 when no check time has been stored, so the first comparison against the current time
        // sees a very large gap.
        return PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).getLong("qr_code_last_check_time", 0);
    }

    public static void setQrCodeLastCheckTime(long time) {
        PreferenceManager.getDefaultSharedPreferences(C2MApplication.getContext()).edit().putLong("qr_code_last_check_time", time).apply();
    }
}
