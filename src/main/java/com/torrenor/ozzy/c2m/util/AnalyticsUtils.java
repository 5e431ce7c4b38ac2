/*
 * Sends app analytics to Firebase Analytics, the Facebook app-events logger and Adjust, and
 * reports voice-call lifecycle records to the app's API. Most callers use the general logEvent,
 * which turns a JSONObject of parameters into Bundles for Firebase and Facebook and, for the six
 * event names that getAdjustEventTokenByGlobalEventName maps, also fires an Adjust event through
 * logAdjustEvent. Purchase, sign-up and invite bypass logEvent and call each SDK directly, with
 * their own parameter names and extra Adjust tokens. Every member is static, and the only shared
 * inputs are the C2MApplication singleton, SharedPrefUtils and FeatureFlagUtils.
 */
package com.torrenor.ozzy.c2m.util;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.data.PromoteProduct;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.EmptyCallback;

public class AnalyticsUtils {

    /**
     * Tokens handed to the AdjustEvent constructor. SHARE is used by logInvite, PURCHASE by
     * logAdjustPurchaseEvent, and the five product purchase tokens by logAdjustPurchaseByProduct;
     * the rest are returned by getAdjustEventTokenByGlobalEventName, and SIGN_UP is also fired by
     * logSignUp.
     */
    private static final String CUSTOM_EVENT_SHARE_ADJUST = "888eee";
    private static final String CUSTOM_EVENT_SIGN_UP_ADJUST = "lxsonu";
    private static final String CUSTOM_EVENT_PLUS_SUBSCRIPTION_ADJUST = "u6g8ol";
    private static final String CUSTOM_EVENT_CONVERSATION_START_ADJUST = "7hcrqq";
    private static final String CUSTOM_EVENT_DAILY_MESSAGE_ACTIVITY_ADJUST = "sla1ds";
    private static final String CUSTOM_EVENT_DAILY_MESSAGE_RECEIVED_ADJUST = "2g4270";
    private static final String CUSTOM_EVENT_DAILY_MESSAGE_SENT_ADJUST = "w39jb8";
    private static final String CUSTOM_EVENT_PURCHASE_SHUFFLE5_ADJUST = "gc9t2c";
    private static final String CUSTOM_EVENT_PURCHASE_SHUFFLE15_ADJUST = "7k3yxk";
    private static final String CUSTOM_EVENT_PURCHASE_SHUFFLE30_ADJUST = "b7hb2x";
    private static final String CUSTOM_EVENT_PURCHASE_SHUFFLE_VIP_ADJUST = "ulik0t";
    private static final String CUSTOM_EVENT_PURCHASE_STORY_PROMOTE_ADJUST = "42cxkn";
    private static final String CUSTOM_EVENT_PURCHASE_ADJUST = "53sqrq";

    /**
     * In logSignUp, logPurchase and logAdjustPurchaseByProduct, each of these is fired right after
     * its counterpart from the group above. A "Sign Up" event sent through logEvent fires only the
     * first-group token.
     */
    private static final String CUSTOM_EVENT_UNIQUE_SIGN_UP_ADJUST = "x95h24";
    private static final String CUSTOM_EVENT_UNIQUE_PURCHASE_ADJUST = "o7aqbj";
    private static final String CUSTOM_EVENT_UNIQUE_PURCHASE_SHUFFLE5_ADJUST = "cdb41c";
    private static final String CUSTOM_EVENT_UNIQUE_PURCHASE_SHUFFLE15_ADJUST = "pzsize";
    private static final String CUSTOM_EVENT_UNIQUE_PURCHASE_SHUFFLE30_ADJUST = "9thmeo";
    private static final String CUSTOM_EVENT_UNIQUE_PURCHASE_SHUFFLE_VIP_ADJUST = "hlqpjw";
    private static final String CUSTOM_EVENT_UNIQUE_PURCHASE_STORY_PROMOTE_ADJUST = "djf7k2";

    /**
     * When passed to logEvent, these names reach Facebook as written and Firebase with spaces
     * turned into underscores, so "Story Open" arrives as "Story_Open". Only the names listed in
     * getAdjustEventTokenByGlobalEventName also reach Adjust.
     */
    public static final String CUSTOM_EVENT_CONVERSATION_START = "Conversation Start";
    public static final String CUSTOM_EVENT_CONVERSATION_RESPONSE = "Conversation Response";
    public static final String CUSTOM_EVENT_BRANCH_INSTALL = "Branch Install";
    public static final String CUSTOM_EVENT_BRANCH_OPEN = "Branch Open";
    public static final String CUSTOM_EVENT_FIRST_LOGIN = "First Login";
    public static final String CUSTOM_EVENT_FIRST_LOGIN_LEAK = "First Login Leak";
    public static final String CUSTOM_EVENT_LOGIN = "Login";
    public static final String CUSTOM_EVENT_LOGOUT = "Logout";
    public static final String CUSTOM_EVENT_SHARE_POPUP_CLOSE = "Share Popup Close";
    public static final String CUSTOM_EVENT_PHOTO_SENT = "Photo Sent";
    public static final String CUSTOM_EVENT_AUDIO_SENT = "Audio Sent";
    public static final String CUSTOM_EVENT_MOVIE_SENT = "Movie Sent";
    public static final String CUSTOM_EVENT_OWN_STORY_OPEN = "Own Story Open";
    public static final String CUSTOM_EVENT_OLD_BIRTHDAY_GENDER_VIEW = "Old Birthday Gender View";
    public static final String CUSTOM_EVENT_BIRTHDAY_GENDER_VIEW = "Birthday Gender View";
    public static final String CUSTOM_EVENT_PHOTO_SUGGESTION_ACCEPT = "Photo Suggestion Accept";
    public static final String CUSTOM_EVENT_FORGOT_PASSWORD_VIEW = "Forgot Password View";
    public static final String CUSTOM_EVENT_SELECT_NICK_NAME_VIEW = "Select Nick Name View";
    public static final String CUSTOM_EVENT_SELECT_EMAIL_AND_PASSWORD_VIEW = "Select Email And Password View";
    public static final String CUSTOM_EVENT_LOGIN_VIEW = "Login View";
    public static final String CUSTOM_EVENT_SIGN_UP = "Sign Up";
    public static final String CUSTOM_EVENT_URL_WHITELIST_MESSAGE_SPAM = "Whitelist Message Spam";
    public static final String CUSTOM_EVENT_STORY_OPEN = "Story Open";
    public static final String CUSTOM_EVENT_STORY_LIKE = "Story Like";
    public static final String CUSTOM_EVENT_STORY_QUESTION_BUTTON_CLICK = "Story Question Button Click";
    public static final String CUSTOM_EVENT_STORY_QUESTION_ANSWERED = "Story Question Answer";
    public static final String CUSTOM_EVENT_STORY_ADDED = "Story Added";
    public static final String CUSTOM_EVENT_OWN_STORY_VIEWER_PROMOTE_BUTTON_CLICK = "Story Viewer Promote Button Click";
    public static final String CUSTOM_STORY_DISCOVERED = "Story Discovered";
    public static final String CUSTOM_EVENT_STORY_QUESTION_ADDED = "Story Question Add";
    public static final String CUSTOM_EVENT_AUTO_RESEND = "Message Auto Resend";
    public static final String CUSTOM_EVENT_MANUAL_RESEND = "Message Manual Resend";
    public static final String CUSTOM_EVENT_MESSAGE_SEARCH_DURATION = "Message Search Duration";
    public static final String CUSTOM_EVENT_MESSAGE_SEND_LATENCY = "Message Send Latency";
    public static final String CUSTOM_EVENT_API_ERROR = "API Error";
    public static final String CUSTOM_EVENT_START_AUDIO_CALL = "Audio Call Start";
    public static final String CUSTOM_EVENT_END_AUDIO_CALL = "Audio Call End";
    public static final String CUSTOM_EVENT_START_VOICE_CALL = "Voice Call Start";
    public static final String CUSTOM_EVENT_END_VOICE_CALL = "Voice Call End";
    public static final String CUSTOM_EVENT_BAN_APPEAL_SENT = "Ban Appeal Sent";
    public static final String CUSTOM_EVENT_FF_VARIABLES_FETCH_TIMEOUT = "Variable Fetch Timeout";
    public static final String CUSTOM_EVENT_SHOW_STAR_MESSAGES = "Show Star Messages";
    public static final String CUSTOM_EVENT_REPORT_USER = "Report User";
    public static final String CUSTOM_EVENT_BLOCK_USER = "Block User";
    public static final String CUSTOM_EVENT_FOLLOW_USER = "Follow User";
    public static final String CUSTOM_EVENT_APP_LOCK_ENABLED = "App Lock Enabled";
    public static final String CUSTOM_EVENT_DEACTIVATE_ACCOUNT = "Deactivate Account";
    public static final String CUSTOM_EVENT_CHAT_GIF_SEND = "Chat Gif Send";
    public static final String CUSTOM_EVENT_PLUS_SUBSCRIPTION = "Plus Subscription";
    public static final String CUSTOM_EVENT_STAR_MESSAGE = "Star Message";
    public static final String CUSTOM_EVENT_OPENS_OWN_PROFILE = "Opens Own Profile";
    public static final String CUSTOM_EVENT_PLAYED_SONG_ON_SPOTIFY = "Played On Spotify";
    public static final String CUSTOM_EVENT_CHAT_SONG_PLAYED = "Chat Song Played";
    public static final String CUSTOM_EVENT_CHAT_SONG_SENT = "Chat Song Sent";
    public static final String CUSTOM_EVENT_ANDROID_ID_CHANGED = "ANDROID_ID Changed";
    public static final String CUSTOM_EVENT_ONBOARDING_FIRST_VIEW = "Onboarding First View";
    public static final String CUSTOM_EVENT_ONBOARDING_SECOND_VIEW = "Onboarding Second View";
    public static final String CUSTOM_EVENT_ONBOARDING_THIRD_VIEW = "Onboarding Third View";
    public static final String CUSTOM_EVENT_CHAT_REACTION_SEND = "Chat Reaction Send";
    public static final String CUSTOM_EVENT_QUICK_REACTION_SENT = "Story Quick Reaction Send";
    public static final String CUSTOM_EVENT_ANON_NICKNAME_CHANGE = "Anon Nickname Change";
    public static final String CUSTOM_EVENT_ANON_PP_SET = "Anon Profile Picture Set";
    public static final String CUSTOM_EVENT_ANON_PP_REMOVE = "Anon Profile Picture Remove";
    public static final String CUSTOM_EVENT_MATCH_TAG_DISPLAYED = "Match Tag Displayed";
    public static final String CUSTOM_EVENT_CONVERSATION_STARTED_WITH_MATCHED_TAG = "Conversation Started With Matched Tag";
    public static final String CUSTOM_EVENT_GIPHY_ERROR = "Giphy Error";
    public static final String CUSTOM_EVENT_DAILY_MESSAGE_ACTIVITY = "Daily Message Activity";
    public static final String CUSTOM_EVENT_DAILY_MESSAGE_RECEIVED = "Daily Message Received";
    public static final String CUSTOM_EVENT_DAILY_MESSAGE_SENT = "Daily Message Sent";
    public static final String CUSTOM_EVENT_SPAM_WORD_SENT = "Spam Word Sent";
    public static final String CUSTOM_EVENT_PROFILE_OPEN = "Profile Open";
    public static final String CUSTOM_EVENT_STORY_INTERACTION_CHAT = "Story Message Sent";
    public static final String CUSTOM_EVENT_PROFILE_SOUND_SAVE = "Profile Audio Record";
    public static final String CUSTOM_EVENT_PROFILE_SOUND_LISTEN = "Profile Audio Play";
    public static final String CUSTOM_EVENT_PROFILE_PHOTO_CHANGE = "Profile Photo Change";
    public static final String CUSTOM_EVENT_SEARCH_SONG = "Search Song";
    public static final String CUSTOM_EVENT_PROFILE_PHOTO_UPLOAD = "Profile Photo Upload";
    public static final String CUSTOM_EVENT_NICK_CHANGE_ERROR = "Public Nickname Change";
    public static final String CUSTOM_EVENT_STORY_BILLING_ERROR = "Story Billing Error";
    public static final String CUSTOM_EVENT_SHUFFLE_PROMOTE_BANNER_CLICKED = "Shuffle Promote Banner Clicked";
    public static final String CUSTOM_PURCHASE_FROM_PROMOTION = "Purchase From Promotion";
    public static final String CUSTOM_EVENT_RESTORE_PURCHASES_CLICK = "Restore Purchases Click";
    public static final String CUSTOM_EVENT_RESTORE_PURCHASES_SUCCESS = "Restore Purchases Success";
    public static final String CUSTOM_EVENT_CONVERSATION_PINNED = "Conversation Pinned";
    public static final String CUSTOM_EVENT_SHORTCUT_RANDOM_CHAT = "From Shortcut Random Chat";
    public static final String CUSTOM_EVENT_SHORTCUT_LOGOUT = "From Shortcut Logout";
    public static final String CUSTOM_EVENT_SHORTCUT_DELETE_CONVERSATION = "From Shortcut Delete Conversation";
    public static final String CUSTOM_EVENT_DRAFT_MESSAGE = "Draft Message";
    public static final String CUSTOM_EVENT_SEND_OFFLINE_MESSAGES = "Send Offline Messages";
    public static final String CUSTOM_EVENT_FFMPEG_ERROR = "FFMPEG Error";
    public static final String CUSTOM_EVENT_HANDLE_PHOTO_FROM_INTENT = "Handle Photo From Share Intent";
    public static final String CUSTOM_EVENT_TAG_ADD = "Tag Add";
    public static final String CUSTOM_EVENT_MULTI_PHOTO_VIEWED = "Multi Photo Viewed";
    public static final String CUSTOM_EVENT_FORCE_SHARE_DONE = "Force Share Done";
    public static final String CUSTOM_EVENT_PLAY_SONG = "Play Song";
    public static final String CUSTOM_EVENT_ADD_SONG = "Add Song";
    public static final String CUSTOM_EVENT_MANUEL_MEDIA_SEND = "Manual Media Send";
    public static final String CUSTOM_EVENT_DEEP_LINK_CHAT_OPEN = "Deep Link Chat Open";
    public static final String CUSTOM_EVENT_RATE_POPUP_DISPLAY = "Rate Popup Display";
    public static final String CUSTOM_EVENT_RATE_POPUP_ANSWER = "Rate Popup Answer";
    public static final String CUSTOM_EVENT_RATE_POPUP_STORE_ACTION = "Rate Popup Store Action";
    public static final String CUSTOM_EVENT_ROOT_DETECTED = "Root Detected";
    public static final String CUSTOM_EVENT_NOTIFICATION_OPENED = "Notification Opened";
    public static final String CUSTOM_EVENT_YOUTUBE_PLAYER_OPEN = "Youtube Player Open";
    public static final String CUSTOM_EVENT_LIVESTREAM_SENT = "Live Stream Sent";
    public static final String CUSTOM_EVENT_LIVESTREAM_START_WATCHING = "Live Stream Start Watching";
    public static final String CUSTOM_EVENT_LIVESTREAM_END_STREAM = "Live Stream End";
    public static final String CUSTOM_EVENT_LIVESTREAM_JOIN_STREAM = "Live Stream Join Stream";
    public static final String CUSTOM_EVENT_INVITE = "Invite";
    public static final String CUSTOM_EVENT_SEARCH = "Search";
    public static final String CUSTOM_EVENT_BLUR_VIDEO_CALL_STAT = "Blur Video Call Stat";
    public static final String CUSTOM_EVENT_LIVE_STREAM_MULTIPLE_CALL_ERROR = "Live Stream Multiple Call Error";


    /**
     * Fires a bare Adjust event with no revenue or parameters. A null token does nothing, and any
     * exception from the SDK is printed and swallowed, so it does not reach the caller.
     */
    private static void logAdjustEvent(@Nullable final String token) {
        if (token != null) {
            try {
                final AdjustEvent adjustEvent = new AdjustEvent(token);
                Adjust.trackEvent(adjustEvent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks the product-specific Adjust pair for a purchase. The branches are tested in order and
     * the first match wins, so an id starting with "story" is classed as a story promote before
     * the VIP flag value is compared. An id that matches no branch fires nothing. A null productId
     * is not handled: it throws by the startsWith call at the latest, and logPurchase does not
     * catch it.
     */
    private static void logAdjustPurchaseByProduct(String productId) {
        // Add any new adjust purchase events
        if (PromoteProduct.PROMOTE_ID_5.equals(productId)) {
            logAdjustEvent(CUSTOM_EVENT_PURCHASE_SHUFFLE5_ADJUST);
            logAdjustEvent(CUSTOM_EVENT_UNIQUE_PURCHASE_SHUFFLE5_ADJUST);
        } else if (PromoteProduct.PROMOTE_ID_15.equals(productId)) {
            logAdjustEvent(CUSTOM_EVENT_PURCHASE_SHUFFLE15_ADJUST);
            logAdjustEvent(CUSTOM_EVENT_UNIQUE_PURCHASE_SHUFFLE15_ADJUST);
        } else if (PromoteProduct.PROMOTE_ID_30.equals(productId)) {
            logAdjustEvent(CUSTOM_EVENT_PURCHASE_SHUFFLE30_ADJUST);
            logAdjustEvent(CUSTOM_EVENT_UNIQUE_PURCHASE_SHUFFLE30_ADJUST);
        } else if (productId.startsWith("story")) {
            logAdjustEvent(CUSTOM_EVENT_PURCHASE_STORY_PROMOTE_ADJUST);
            logAdjustEvent(CUSTOM_EVENT_UNIQUE_PURCHASE_STORY_PROMOTE_ADJUST);
        } else if (FeatureFlagUtils.PROMOTE_VIP_PACKAGE.getValue().equals(productId)) {
            logAdjustEvent(CUSTOM_EVENT_PURCHASE_SHUFFLE_VIP_ADJUST);
            logAdjustEvent(CUSTOM_EVENT_UNIQUE_PURCHASE_SHUFFLE_VIP_ADJUST);
        }
    }

    /**
     * Fires the generic purchase token with the revenue in the given currency code. The order id
     * is attached both as Adjust's order id and as the partner parameter "transactionID". Any SDK
     * exception is printed and swallowed.
     */
    private static void logAdjustPurchaseEvent(final double revenue, final String currency, final String orderId) {
        try {
            final AdjustEvent adjustEvent = new AdjustEvent(CUSTOM_EVENT_PURCHASE_ADJUST);
            adjustEvent.setRevenue(revenue, currency);
            adjustEvent.setOrderId(orderId);
            adjustEvent.addPartnerParameter("transactionID", orderId);
            Adjust.trackEvent(adjustEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the message as "reason" and sends it through logEvent. Firebase receives the event as
     * "FFMPEG_Error", with spaces in the message also replaced; Facebook receives the original
     * text. There is no Adjust token for this event.
     */
    public static void logFfmpegError(final String errorMessage) {
        try {
            JSONObject jsonObject = new JSONObject().put("reason", errorMessage);
            logEvent(CUSTOM_EVENT_FFMPEG_ERROR, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the start of a call with the API, then logs "Voice Call Start" to Firebase and
     * Facebook (it has no Adjust token). The local name is picked from the caller's prefix: a
     * callerName starting with "anon-" selects the registered username, and any other selects the
     * anonymous one. For example, caller "anon-42" sends getUserName(). The same name fills the
     * first two arguments, the trailing flag is the string "false", and callerName must be
     * non-null.
     */
    static public void logCallStart(String callerName, String callId) {
        String currentUsername;

        boolean isCaller = callerName.startsWith("anon-");
        if (isCaller) {
            currentUsername = SharedPrefUtils.getUserName();
        } else {
            currentUsername = SharedPrefUtils.getAnonUserName();
        }
        // enqueue hands the request off and EmptyCallback receives the outcome, so this method
        // returns without waiting for the server, and no failure surfaces here.
        C2MApplication.getInstance().getApiInterface().logCallStart(currentUsername, currentUsername, callerName, callId, String.valueOf(false)).enqueue(new EmptyCallback<>());

        logEvent(AnalyticsUtils.CUSTOM_EVENT_START_VOICE_CALL);
    }

    /**
     * Uses the same name selection and argument layout as logCallStart, but marks the moment the
     * call connects. It logs no analytics event; only the API is told.
     */
    static public void logCallEstablished(String callerName, String callId) {
        String currentUsername;

        boolean isCaller = callerName.startsWith("anon-");
        if (isCaller) {
            currentUsername = SharedPrefUtils.getUserName();
        } else {
            currentUsername = SharedPrefUtils.getAnonUserName();
        }
        C2MApplication.getInstance().getApiInterface().logCallEstablished(currentUsername, currentUsername, callerName, callId, String.valueOf(false)).enqueue(new EmptyCallback<>());
    }

    /**
     * Reports a finished call to the API, with the start and end times sent as decimal strings
     * (12345L becomes "12345"). Unlike the two methods above, it does not check the "anon-" prefix
     * and chooses the name with the condition below. otherPartyRegisterState is already a String,
     * so String.valueOf passes it through and turns a null into the text "null".
     */
    static void logCallEnd(String callerName, String calleeName, String callId, String otherPartyRegisterState, long startTime, long endTime) {
        String currentUsername = SharedPrefUtils.getUserName();
        String currentAnonUsername = SharedPrefUtils.getAnonUserName();

        // nothing to report without any logged in user
        if (currentUsername == null && currentAnonUsername == null) {
            return;
        }

        // && binds tighter than ||, so this reads: postponed registration, OR no registered name,
        // OR the registered name is neither caller nor callee. Any of these sends the anonymous
        // name; otherwise the registered name is sent.
        String usernameToSend = (SharedPrefUtils.getPostponeRegister() || currentUsername == null || !currentUsername.equals(callerName) && !currentUsername.equals(calleeName)) ? currentAnonUsername : currentUsername;

        // Take postpone off, registered name "bob", caller "anon-7" and callee "bob": the
        // condition is false and "bob" is sent. With callee "carol" the anonymous name is sent
        // instead, and it can be null when only a registered name is stored.
        C2MApplication.getInstance().getApiInterface().logCallEnd(usernameToSend, callerName, calleeName, callId, String.valueOf(false), String.valueOf(otherPartyRegisterState), String.valueOf(startTime), String.valueOf(endTime)).enqueue(new EmptyCallback<>());
    }

    /**
     * true picks "Conversation Start", the one of the two names with an Adjust token, and first
     * adds "registered" (whether a registered username is stored) to the caller's JSONObject,
     * changing it in place. false picks "Conversation Response" and sends the object unchanged.
     * Any exception, including a null object when true, is printed and swallowed.
     */
    public static void logConversation(JSONObject jsonObject, boolean sendToAdjust) {
        try {
            String eventName = sendToAdjust ? CUSTOM_EVENT_CONVERSATION_START : CUSTOM_EVENT_CONVERSATION_RESPONSE;
            if (sendToAdjust) {
                boolean isRegistered = SharedPrefUtils.getUserName() != null;
                jsonObject.put("registered", isRegistered);
            }
            logEvent(eventName, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the three daily-message names are forwarded, and each of them also maps to an Adjust
     * token; any other eventType is dropped without logging. The gender is sent as the single
     * parameter "gender", and Facebook is always included.
     */
    public static void logDailyMessageEvent(String eventType, String gender) {
        try {
            if (CUSTOM_EVENT_DAILY_MESSAGE_ACTIVITY.equals(eventType) || CUSTOM_EVENT_DAILY_MESSAGE_RECEIVED.equals(eventType) || CUSTOM_EVENT_DAILY_MESSAGE_SENT.equals(eventType)) {
                JSONObject eventJson = new JSONObject().put("gender", gender);
                logEvent(eventType, eventJson, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parameterless shortcut that goes through the two-argument form, so Facebook is included.
     */
    public static void logEvent(final String eventName) {
        logEvent(eventName, null);
    }

    /**
     * Logs the event on the following platforms:
     * 1. Facebook
     * 2. Firebase
     * 3. Adjust (only events that have an Adjust token)
     *
     * @param eventName The name of the event
     * @param eventJson JSON that includes parameters' names and values
     */
    public static void logEvent(final String eventName, final JSONObject eventJson) {
        logEvent(eventName, eventJson, true);
    }

    /**
     * Logs the event on the following platforms:
     * 1. Facebook
     * 2. Firebase
     * 3. Adjust (only events that have an Adjust token)
     *
     * @param eventName       The name of the event
     * @param eventJson       JSON that includes parameters' names and values
     * @param sendToFacebook  should send to facebook
     */
    public static void logEvent(final String eventName, final JSONObject eventJson, boolean sendToFacebook) {
        // Two bundles are filled side by side because the platforms get different forms: Firebase
        // gets keys and string values with spaces replaced by underscores, and Facebook gets them
        // unchanged. For example, {"from":"chat list","is_tag":true} gives Firebase
        // from="chat_list", is_tag="true" and Facebook from="chat list", is_tag="true".
        final Bundle facebookBundle = new Bundle();
        final Bundle firebaseBundle = new Bundle();
        Map<String, Object> parameterMap = new HashMap<>();

        // A null eventJson leaves both bundles empty, and the event is still sent with no
        // parameters.
        if (eventJson != null) {
            final Iterator<String> keys = eventJson.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                try {
                    final Object value = eventJson.get(key);
                    // Only String, Number and Boolean values are copied into the bundles, each as
                    // a string (Integer 5 becomes "5", 3.5 becomes "3.5"). A nested object, an
                    // array or JSONObject.NULL falls through all three checks and is left out of
                    // both bundles.
                    if (value instanceof String) {
                        firebaseBundle.putString(getAppropriateNameForFirebase(key), getAppropriateNameForFirebase((String) value));
                        facebookBundle.putString(key, (String) value);
                    } else if (value instanceof Number) {
                        firebaseBundle.putString(getAppropriateNameForFirebase(key), String.valueOf(value));
                        facebookBundle.putString(key, String.valueOf(value));
                    } else if (value instanceof Boolean) {
                        String valueString = String.valueOf(value).toLowerCase();
                        firebaseBundle.putString(getAppropriateNameForFirebase(key), valueString);
                        facebookBundle.putString(key, valueString);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    final Object value = eventJson.get(key);
                    if (value instanceof Boolean) {
                        String valueString = String.valueOf(value).toLowerCase();
                        parameterMap.put(key, valueString);
                    } else {
                        parameterMap.put(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // This call is not wrapped in a try, unlike the Adjust and Facebook steps, so anything it
        // throws reaches the caller and skips those later steps. The name is sent in its
        // underscore form, so "Conversation Start" becomes "Conversation_Start".
        FirebaseAnalytics.getInstance(C2MApplication.getInstance())
                .logEvent(getAppropriateNameForFirebase(eventName), firebaseBundle);

        //adjust
        String adjustEventToken = getAdjustEventTokenByGlobalEventName(eventName);
        if (adjustEventToken != null) {
            logAdjustEvent(adjustEventToken);
        }

        // Facebook gets the unmodified event name, and its exceptions are printed and swallowed.
        if (sendToFacebook) {
            try {
                AppEventsLogger.newLogger(C2MApplication.getInstance()).logEvent(eventName, facebookBundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps six event names to Adjust tokens and returns null for everything else, which tells
     * logEvent to skip Adjust. A name added here reaches Adjust from every logEvent call that uses
     * it. A null eventName throws, because switch on a String dereferences it.
     */
    @Nullable
    private static String getAdjustEventTokenByGlobalEventName(String eventName) {
        switch (eventName) {
            case CUSTOM_EVENT_SIGN_UP:
                return CUSTOM_EVENT_SIGN_UP_ADJUST;
            case CUSTOM_EVENT_PLUS_SUBSCRIPTION:
                return CUSTOM_EVENT_PLUS_SUBSCRIPTION_ADJUST;
            case CUSTOM_EVENT_CONVERSATION_START:
                return CUSTOM_EVENT_CONVERSATION_START_ADJUST;
            case CUSTOM_EVENT_DAILY_MESSAGE_ACTIVITY:
                return CUSTOM_EVENT_DAILY_MESSAGE_ACTIVITY_ADJUST;
            case CUSTOM_EVENT_DAILY_MESSAGE_RECEIVED:
                return CUSTOM_EVENT_DAILY_MESSAGE_RECEIVED_ADJUST;
            case CUSTOM_EVENT_DAILY_MESSAGE_SENT:
                return CUSTOM_EVENT_DAILY_MESSAGE_SENT_ADJUST;
            default:
                return null;
        }
    }

    /**
     * Reports a completed purchase straight to each platform rather than through logEvent.
     * Firebase gets a "purchase" event with price, currency, item id and title. Facebook gets its
     * purchase call with the amount, the Currency and the product id. Adjust gets the revenue
     * event, the unique purchase token and the product-specific pair.
     */
    public static void logPurchase(final BigDecimal purchasePrice, final String productTitle, final String productId, final String orderId, final String currencyCode, final String subscriptionId, final String subscriptionPurchaseToken) {
        final Bundle firebaseBundle = new Bundle();
        // purchasePrice must be non-null. Firebase and Adjust receive its doubleValue, which can
        // round, while Facebook receives the BigDecimal itself.
        firebaseBundle.putDouble("price", purchasePrice.doubleValue());
        firebaseBundle.putString("currency", currencyCode);
        firebaseBundle.putString("item_id", productId);
        firebaseBundle.putString("item_name", productTitle);

        //firebase
        FirebaseAnalytics.getInstance(C2MApplication.getInstance()).logEvent(getAppropriateNameForFirebase("purchase"), firebaseBundle);

        //facebook
        AppEventsLogger facebookLogger = AppEventsLogger.newLogger(C2MApplication.getInstance());
        Bundle bundle = new Bundle();
        bundle.putString("fb_content_id", productId);
        // Currency.getInstance throws IllegalArgumentException for a code that is not a valid ISO
        // 4217 code and NullPointerException for null. Nothing here catches it, so the Adjust
        // steps below would not run.
        facebookLogger.logPurchase(purchasePrice, Currency.getInstance(currencyCode), bundle);

        //adjust manual call
        logAdjustPurchaseEvent(purchasePrice.doubleValue(), currencyCode, orderId);
        logAdjustEvent(CUSTOM_EVENT_UNIQUE_PURCHASE_ADJUST);
        logAdjustPurchaseByProduct(productId);
    }

    /**
     * Sent through logEvent with "from" and "is_tag". The event name has no space, so Firebase
     * receives "Search" unchanged, and the name has no Adjust token.
     */
    public static void logSearch(String from, boolean isTagSearch) {
        try {
            JSONObject jsonObject = new JSONObject()
                    .put("from", from)
                    .put("is_tag", isTagSearch);

            AnalyticsUtils.logEvent(AnalyticsUtils.CUSTOM_EVENT_SEARCH, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an invite without logEvent. Firebase gets "invite" with a method of "category :
     * channel" with spaces replaced, so category "profile" and channel "sms" give "profile_:_sms".
     * Facebook gets "Invite" with no parameters, and Adjust gets the share token. A null category
     * or channel becomes the text "null" inside the method.
     */
    public static void logInvite(String channel, String category) {
        String inviteCategoryChannel = category + " : " + channel;

        final Bundle firebaseBundle = new Bundle();
        firebaseBundle.putString("method", getAppropriateNameForFirebase(inviteCategoryChannel));
        //firebase
        FirebaseAnalytics.getInstance(C2MApplication.getInstance())
                .logEvent("invite", firebaseBundle);

        //facebook
        AppEventsLogger.newLogger(C2MApplication.getInstance())
                .logEvent(CUSTOM_EVENT_INVITE);

        //adjust manual call
        logAdjustEvent(CUSTOM_EVENT_SHARE_ADJUST);
    }

    /**
     * Sends sign-up straight to each SDK under its standard event name: "sign_up" for Firebase and
     * "fb_mobile_complete_registration" for Facebook. Both sign-up tokens are fired on Adjust.
     * Firebase gets the method with spaces replaced and Facebook gets it as given; signUpMethod
     * must be non-null, because replace is called on it.
     */
    public static void logSignUp(final String signUpMethod) {
        final Bundle firebaseBundle = new Bundle();
        firebaseBundle.putString("method", getAppropriateNameForFirebase(signUpMethod));
        //firebase
        FirebaseAnalytics.getInstance(C2MApplication.getInstance())
                .logEvent(getAppropriateNameForFirebase("sign_up"), firebaseBundle);

        //facebook
        AppEventsLogger facebookLogger = AppEventsLogger.newLogger(C2MApplication.getInstance());
        Bundle facebookBundle = new Bundle();
        facebookBundle.putString("fb_registration_method", signUpMethod);
        facebookLogger.logEvent("fb_mobile_complete_registration", facebookBundle);

        //adjust manual
        logAdjustEvent(CUSTOM_EVENT_SIGN_UP_ADJUST);
        logAdjustEvent(CUSTOM_EVENT_UNIQUE_SIGN_UP_ADJUST);
    }

    /**
     * Only spaces are replaced, and other characters pass through, so "ANDROID_ID Changed" becomes
     * "ANDROID_ID_Changed". A null argument throws.
     */
    public static String getAppropriateNameForFirebase(String eventName) {
        return eventName.replace(" ", "_");
    }

    /**
     * Records a banner click with the API for every placement, keyed by device id and placement.
     * Only "promote_banner" also produces an analytics event, which carries
     * FeatureFlagUtils.DISCOUNT_HOURS as "is_discount". Exceptions from building or logging that
     * event are swallowed without printing.
     */
    public static void logClickShuffleBanner(String placementId) {
        String deviceId = Utils.getDeviceId();
        C2MApplication.getInstance().getApiInterface().logClickShuffleBanner(deviceId, placementId).enqueue(new EmptyCallback<>());
        if ("promote_banner".equals(placementId)) {
            try {
                JSONObject payload = new JSONObject().put("is_discount", FeatureFlagUtils.DISCOUNT_HOURS);
                logEvent(CUSTOM_EVENT_SHUFFLE_PROMOTE_BANNER_CLICKED, payload);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Exceptions go only to Crashlytics; nothing is sent to the analytics platforms.
     */
    public static void logException(final Exception e) {
        //crashlytics
        FirebaseCrashlytics.getInstance().recordException(e);
    }

}
