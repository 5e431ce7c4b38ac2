/*
 * Holds the app's server-driven settings as mutable static Feature entries that start with
 * built-in defaults, and loads them from a JSON object fetched from the server or stored on the
 * device. getFeatures fetches the list, applies it (or a stored override instead), reads promote
 * package and discount changes, saves the raw response and reports the outcome to one static
 * listener. handleSavedFeatures applies stored JSON without a network call, and getPromotePackages
 * refetches only the package and discount data. checkPackageChange announces price and discount
 * changes through local broadcasts, and several values are copied into other classes' statics
 * while they are parsed.
 */
package com.torrenor.ozzy.c2m.util

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.torrenor.ozzy.c2m.C2M
import com.torrenor.ozzy.c2m.C2MApplication
import com.torrenor.ozzy.c2m.C2MHelper
import com.torrenor.ozzy.c2m.data.Feature
import com.torrenor.ozzy.c2m.data.PromoteProduct
import com.torrenor.ozzy.c2m.data.storypromote.StoryPromotePackage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Has no instance state: every member lives in the companion object, so all callers share one set
 * of values.
 */
class FeatureFlagUtils {

    /**
     * Gets false once a successful response has been applied, and true when the server answers
     * with an error or the request fails.
     */
    interface FeatureFlagListener {
        fun featureFlagsReceived(isErrorOccurred: Boolean)
    }


    companion object {
        /**
         * Each Feature pairs a JSON key with the default that handleFeatures falls back to when
         * the key is missing, so a changed default only matters for responses that omit that key.
         */
        @JvmField
        var XMPP = Feature(
            "xmpp", "x.chatservice.example"
        )

        @JvmField
        var FORCE_INVITE_SKIP_ENABLED = Feature(
            "force_skip_enabled", false
        )

        @JvmField
        var MESSAGE_TIMEOUT = Feature(
            "message_timeout", 10
        )

        @JvmField
        var MAXIMUM_AUTO_RETRY = Feature(
            "maximum_auto_retry", 0
        )

        @JvmField
        var STORY_PROMOTE_ENABLED = Feature(
            "story_promote_enabled", false
        )

        @JvmField
        var STORY_PROMOTE_VIEW_COUNT = Feature(
            "story_promote_view_count", 1000
        )

        @JvmField
        var SUBSCRIPTION_TRIAL_DURATION = Feature(
            "subscription_trial_duration", 3
        )

        @JvmField
        var TYPING_INDICATOR = Feature(
            "typing_indicator", true
        )

        @JvmField
        var PROMOTE_EXTEND_BONUS = Feature(
            "promote_extend_bonus_percentage", 0
        )

        @JvmField
        var PROMOTE_EXTEND_BONUS_PLUS = Feature(
            "promote_extend_bonus_percentage_plus", 0
        )

        @JvmField
        var PROFILE_PHOTO_BASE_URL = Feature(
            "cdn", "http://cdn.chatservice.example/uploads/"
        )

        @JvmField
        var STORY_DOMAIN = Feature(
            "story_domain", "http://stories.chatservice.example/"
        )

        @JvmField
        var SHUFFLE_MODE = Feature(
            "shuffle_mode", "NONE"
        )

        @JvmField
        var POSTPONE_REGISTER = Feature(
            "postpone_register_enabled", false
        )

        @JvmField
        var LIVE_STREAM_ENABLED = Feature(
            "live_stream_enabled", false
        )

        @JvmField
        var CHAT_REACTIONS_ENABLED = Feature(
            "chat_reactions_enabled", false
        )

        @JvmField
        var CHAT_GIFS_ENABLED = Feature(
            "chat_gifs_enabled", false
        )

        @JvmField
        var BITMOJI_ENABLED = Feature(
            "bitmoji_enabled", false
        )

        @JvmField
        var SNAPCHAT_BITMOJI_HOST_URL = Feature(
            "snapchat_bitmoji_host_url", "sdk.bitmoji.com"
        )

        // The app's Instagram OAuth client id, sent by the server's feature list.
        @JvmField
        var C2M_INSTAGRAM_CLIENT_ID = Feature(
            "instagram_client_id", ""
        )

        /**
         * Has no default, so optString keeps the value null whenever the key is absent.
         */
        @JvmField
        var FORCE_INVITE = Feature<String>(
            "force_invite", null
        )

        @JvmField
        var SNAPSHARE_DEFAULT_QUESTION = Feature(
            "snapshare_default_question", "Tell me a secret! \uD83E\uDD2B"
        )

        @JvmField
        var PROMOTE_VIP_PACKAGE = Feature<String>(
            "promote_vip_package", null
        )

        @JvmField
        var PROMOTE_VIP_PACKAGE_DURATION = Feature(
            "promote_vip_package_duration", 40
        )

        /**
         * Stays null unless the response holds a JSON array that Gson can map to
         * StoryPromotePackage items; isStoryPromoteAvailable depends on that.
         */
        @JvmField
        var STORY_PROMOTE_PACKAGES = Feature<List<StoryPromotePackage>>(
            "story_promote_packages", null
        )

        @JvmField
        var NICK_CHANGE_ENABLED = Feature(
            "nick_change_enabled", false
        )

        @JvmField
        var SPOTIFY_ENABLED = Feature(
            "spotify_enabled", false
        )

        @JvmField
        var AUDIO_CALL_ENABLED = Feature(
            "audio_call_enabled", false
        )

        @JvmField
        var CHAT_SONG_ENABLED = Feature(
            "chat_song_enabled", false
        )

        @JvmField
        var STORY_SONG_ENABLED = Feature(
            "story_song_enabled", false
        )

        @JvmField
        var PLUS_MEMBER_PROMOTE_EXTRA_PERCENTAGE = Feature(
            "plus_member_promote_extra_percentage", 0
        )

         @JvmField
        var MINIMUM_REGISTER_AGE= Feature(
            "minimum_register_age", 13
        )

        @JvmField
        var IS_SUPER_MESSAGE_ENABLED = Feature(
            "is_super_message_enabled", true
        )

        @JvmField
        var IS_TIMED_MEDIA_ENABLED = Feature(
            "is_timed_media_enabled", false
        )

        @JvmField
        var CHAT_MEDIA_GIFS_ENABLED = Feature(
            "chat_media_gifs_enabled", false
        )

        @JvmField
        var DELETE_MESSAGE_ENABLED = Feature(
            "delete_message_enabled", false
        )

        /**
         * A single static slot: setting it replaces any earlier listener, and a null slot means
         * results go unreported.
         */
        @JvmField
        var featureFlagListener: FeatureFlagListener? = null

        /**
         * True while the server reports a discount_remaining above zero; checkPackageChange
         * recomputes it on every call.
         */
        @JvmField
        var DISCOUNT_HOURS: Boolean = false

        @JvmField
        var DISCOUNT_REMAINING: Int = 0

        /**
         * Updates the discount state and the three promote product ids from a feature response,
         * then sends at most two local broadcasts. A JSONException, such as a promote_packages
         * value that is not array text, is swallowed before any broadcast is sent, and
         * DISCOUNT_REMAINING and DISCOUNT_HOURS have already been updated by then.
         */
        private fun checkPackageChange(response: JSONObject) {
            try {
                // Holds the old flag first, so the next lines can tell whether it flipped.
                // Example: old false, discount_remaining 4, new true, so discountChanged is true.
                var discountChanged = DISCOUNT_HOURS
                // A missing key reads as 0, which ends any discount.
                DISCOUNT_REMAINING = response.optInt("discount_remaining", 0)

                DISCOUNT_HOURS = DISCOUNT_REMAINING > 0
                discountChanged = (discountChanged != DISCOUNT_HOURS)

                var packageChanged = false

                if (response.has("promote_packages")) {

                    // Reads the value as text and parses it again, which accepts both a real JSON
                    // array and a string that holds one.
                    val allPromotePackages = JSONArray(response.getString("promote_packages"))

                    for (i in 0 until allPromotePackages.length()) {
                        val newPackageId = allPromotePackages.getString(i)
                        // Each id goes to the first slot whose marker it contains, and only when
                        // it differs from the stored id. Example: "x_shuffle30_b" when
                        // PROMOTE_ID_30 is "x_shuffle30_a" replaces it and marks a change. Ids
                        // that match no marker are ignored.
                        if (newPackageId.contains("shuffle5") && newPackageId != PromoteProduct.PROMOTE_ID_5) {
                            PromoteProduct.PROMOTE_ID_5 = newPackageId
                            packageChanged = true
                        } else if (newPackageId.contains("shuffle15") && newPackageId != PromoteProduct.PROMOTE_ID_15) {
                            PromoteProduct.PROMOTE_ID_15 = newPackageId
                            packageChanged = true
                        } else if (newPackageId.contains("shuffle30") && newPackageId != PromoteProduct.PROMOTE_ID_30) {
                            PromoteProduct.PROMOTE_ID_30 = newPackageId
                            packageChanged = true
                        }
                    }
                }
                // Sent only when the discount turns on or off, not when the remaining count just
                // changes.
                if (discountChanged) {
                    LocalBroadcastManager.getInstance(C2MApplication.getInstance())
                        .sendBroadcast(Intent("refresh_promote_discount"))
                }
                // The two broadcasts exclude each other: a changed id asks listeners to reload
                // prices, and an unchanged set signals that purchases can go ahead.
                if (packageChanged) {
                    LocalBroadcastManager.getInstance(C2MApplication.getInstance())
                        .sendBroadcast(Intent("refresh_promote_prices"))
                } else {
                    LocalBroadcastManager.getInstance(C2MApplication.getInstance())
                        .sendBroadcast(Intent("ready_for_purchase_signal"))
                }
            } catch (e: JSONException) {
            }
        }


        /**
         * Overwrites every parsed Feature from the JSON, using each one's default for a missing
         * key. All assignments share one try block, so an exception partway through leaves the
         * earlier values updated and the later ones unchanged, and it is only logged. A null
         * response changes nothing.
         */
        private fun handleFeatures(response: JSONObject?) {
            if (response != null) {
                try {
                    // The !! on each default only holds because these Features are built with
                    // non-null defaults; a null default there would throw and stop the rest of the
                    // parsing.
                    FORCE_INVITE_SKIP_ENABLED.value =
                        response.optBoolean(FORCE_INVITE_SKIP_ENABLED.key,FORCE_INVITE_SKIP_ENABLED.default!!)
                    MESSAGE_TIMEOUT.value =
                        response.optInt(MESSAGE_TIMEOUT.key, MESSAGE_TIMEOUT.default!!)
                    MAXIMUM_AUTO_RETRY.value =
                        response.optInt(MAXIMUM_AUTO_RETRY.key, MAXIMUM_AUTO_RETRY.default!!)
                    STORY_PROMOTE_ENABLED.value =
                        response.optBoolean(STORY_PROMOTE_ENABLED.key, STORY_PROMOTE_ENABLED.default!!)
                    STORY_PROMOTE_VIEW_COUNT.value =
                        response.optInt(STORY_PROMOTE_VIEW_COUNT.key, STORY_PROMOTE_VIEW_COUNT.default!!)
                    SUBSCRIPTION_TRIAL_DURATION.value =
                        response.optInt(SUBSCRIPTION_TRIAL_DURATION.key, SUBSCRIPTION_TRIAL_DURATION.default!!)
                    TYPING_INDICATOR.value =
                        response.optBoolean(TYPING_INDICATOR.key,TYPING_INDICATOR.default!!)
                    STORY_DOMAIN.value =
                        response.optString(STORY_DOMAIN.key,STORY_DOMAIN.default)


                    // Unlike most keys, a missing cdn key keeps the current value rather than
                    // resetting it to the default. The server gives only the host part: "host"
                    // becomes "host/uploads/".
                    if (response.has(PROFILE_PHOTO_BASE_URL.key)) {
                        PROFILE_PHOTO_BASE_URL.value = response.getString(PROFILE_PHOTO_BASE_URL.key) + "/uploads/"
                    }
                    // When the key is present, the domain is also pushed into two other statics as
                    // "@" plus the value; for example "chat" gives "@chat". When it is absent, all
                    // three keep their current values.
                    if (response.has(XMPP.key)) {
                        XMPP.value = response.getString(XMPP.key)
                        C2MHelper.xmppDomainSuffix = "@" + XMPP.value
                        C2M.DEFAULT_JID_EXTENSION = C2MHelper.xmppDomainSuffix
                    }

                    SHUFFLE_MODE.value =
                        response.optString(SHUFFLE_MODE.key,SHUFFLE_MODE.default)
                    POSTPONE_REGISTER.value =
                        response.optBoolean(POSTPONE_REGISTER.key,POSTPONE_REGISTER.default!!)

                    PROMOTE_EXTEND_BONUS.value = response.optInt(PROMOTE_EXTEND_BONUS.key,
                        PROMOTE_EXTEND_BONUS.default!!)
                    PROMOTE_EXTEND_BONUS_PLUS.value = response.optInt(
                        PROMOTE_EXTEND_BONUS_PLUS.key, PROMOTE_EXTEND_BONUS_PLUS.default!!)
                    LIVE_STREAM_ENABLED.value =
                        response.optBoolean(LIVE_STREAM_ENABLED.key,LIVE_STREAM_ENABLED.default!!)
                    CHAT_REACTIONS_ENABLED.value = response.optBoolean(CHAT_REACTIONS_ENABLED.key,
                        CHAT_REACTIONS_ENABLED.default!!)
                    CHAT_GIFS_ENABLED.value =
                        response.optBoolean(CHAT_GIFS_ENABLED.key,CHAT_GIFS_ENABLED.default!!)
                    SNAPSHARE_DEFAULT_QUESTION.value =
                        response.optString(SNAPSHARE_DEFAULT_QUESTION.key,SNAPSHARE_DEFAULT_QUESTION.default!!)
                    // With a null fallback, a missing key leaves the value null.
                    PROMOTE_VIP_PACKAGE.value =
                        response.optString(PROMOTE_VIP_PACKAGE.key,PROMOTE_VIP_PACKAGE.default)
                    PROMOTE_VIP_PACKAGE_DURATION.value =
                        response.optInt(PROMOTE_VIP_PACKAGE_DURATION.key,PROMOTE_VIP_PACKAGE_DURATION.default!!)
                    // Replaced on every call, so a response without a valid package array clears
                    // the list.
                    STORY_PROMOTE_PACKAGES.value =
                         handleStoryPromotePackages(response.optJSONArray(STORY_PROMOTE_PACKAGES.key))
                    PLUS_MEMBER_PROMOTE_EXTRA_PERCENTAGE.value =
                        response.optInt(PLUS_MEMBER_PROMOTE_EXTRA_PERCENTAGE.key,PLUS_MEMBER_PROMOTE_EXTRA_PERCENTAGE.default!!)

                    // Called right after the extra percentage is stored, so it runs with the value
                    // just parsed.
                    PlusUtils.handlePlusPromoteExtraPercentage()

                    NICK_CHANGE_ENABLED.value = response.optBoolean(NICK_CHANGE_ENABLED.key,NICK_CHANGE_ENABLED.default!!)
                    SPOTIFY_ENABLED.value = response.optBoolean(SPOTIFY_ENABLED.key,SPOTIFY_ENABLED.default!!)
                    AUDIO_CALL_ENABLED.value = response.optBoolean(AUDIO_CALL_ENABLED.key,AUDIO_CALL_ENABLED.default!!)
                    BITMOJI_ENABLED.value = response.optBoolean(BITMOJI_ENABLED.key,BITMOJI_ENABLED.default!!)
                    SNAPCHAT_BITMOJI_HOST_URL.value = response.optString(SNAPCHAT_BITMOJI_HOST_URL.key,SNAPCHAT_BITMOJI_HOST_URL.default)
                    FORCE_INVITE.value = response.optString(FORCE_INVITE.key,FORCE_INVITE.default)
                    CHAT_SONG_ENABLED.value = response.optBoolean(CHAT_SONG_ENABLED.key,CHAT_SONG_ENABLED.default!!)
                    STORY_SONG_ENABLED.value = response.optBoolean(STORY_SONG_ENABLED.key,STORY_SONG_ENABLED.default!!)
                    MINIMUM_REGISTER_AGE.value = response.optInt(MINIMUM_REGISTER_AGE.key,MINIMUM_REGISTER_AGE.default!!)

                    IS_SUPER_MESSAGE_ENABLED.value = response.optBoolean(IS_SUPER_MESSAGE_ENABLED.key,IS_SUPER_MESSAGE_ENABLED.default!!)
                    IS_TIMED_MEDIA_ENABLED.value = response.optBoolean(IS_TIMED_MEDIA_ENABLED.key,IS_TIMED_MEDIA_ENABLED.default!!)
                    CHAT_MEDIA_GIFS_ENABLED.value = response.optBoolean(CHAT_MEDIA_GIFS_ENABLED.key,CHAT_MEDIA_GIFS_ENABLED.default!!)
                    DELETE_MESSAGE_ENABLED.value = response.optBoolean(DELETE_MESSAGE_ENABLED.key,DELETE_MESSAGE_ENABLED.default!!)

                } catch (e: Exception) {
                    // Logs and keeps going, so callers cannot tell that the parsing stopped early.
                    Timber.e(e.toString())
                }
            }
        }

        /**
         * Returns null when the array is missing, because Gson maps null JSON text to null, and
         * also when the items cannot be mapped.
         */
        private fun handleStoryPromotePackages(packagesArray: JSONArray?): List<StoryPromotePackage>? {
            return try {
                val packagesJson = packagesArray?.toString()
                val gson = Gson()
                val type = object : TypeToken<List<StoryPromotePackage>>() {}.type
                gson.fromJson(packagesJson, type)
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Stores the server's raw JSON text so that handleSavedFeatures can apply it on a later
         * launch. A null body leaves the stored copy as it is.
         */
        private fun saveFeatureFlag(response: JSONObject?) {
            if (response != null) {
                SharedPrefUtils.setFeatures(response.toString())
            }
        }

        /**
         * Both the switch and a parsed package list are required, so a switched-on flag with a
         * missing or invalid array still reports false.
         */
        @JvmStatic
        fun isStoryPromoteAvailable(): Boolean {
            return  STORY_PROMOTE_ENABLED.value == true && STORY_PROMOTE_PACKAGES.value != null
        }

        /**
         * Uses the same feature endpoint as getFeatures but applies only the package and discount
         * part, and does not touch the other Features, the saved copy or the listener.
         */
        @JvmStatic
        fun getPromotePackages() {
            // Runs only when credentials are stored; otherwise nothing is requested and no
            // broadcast is sent.
            if (SharedPrefUtils.getUserName() != null && SharedPrefUtils.getPassword() != null) {
                val server = C2MApplication.getInstance().api

                val deviceId = Utils.getDeviceId()
                server.fetchFeatures(deviceId).enqueue(object : Callback<JSONObject?> {
                    override fun onResponse(
                        call: Call<JSONObject?>,
                        response: Response<JSONObject?>
                    ) {
                        if (response.isSuccessful) {
                            // A successful response with an empty body is skipped here inside the
                            // callback.
                            response.body()?.let { checkPackageChange(it) }
                        } else {
                            // Errors are logged here, and a network failure below is ignored
                            // without notice.
                            ServerUtils.logApiError(response)
                        }
                    }

                    override fun onFailure(call: Call<JSONObject?>, t: Throwable) {
                    }
                })
            }
        }

        /**
         * Nothing is stored or reported until the request returns, so callers that need values at
         * once should call handleSavedFeatures first.
         */
        @JvmStatic
        fun getFeatures() {
            val server = C2MApplication.getInstance().api

            val deviceId = Utils.getDeviceId()

            server.fetchFeatures(deviceId).enqueue(object : Callback<JSONObject?> {
                override fun onResponse(
                    call: Call<JSONObject?>,
                    response: Response<JSONObject?>
                ) {
                    if (response.isSuccessful) {
                        try {
                            val featureFlag = response.body()
                            // A stored override takes the place of the server response for the
                            // Feature values only; package checks and saving below still use the
                            // real body.
                            if (SharedPrefUtils.getOverriddenFeatures() == null) {
                                handleFeatures(featureFlag)
                            } else {
                                // Malformed override JSON throws here and falls to the catch, so
                                // the listener is not called.
                                handleFeatures(JSONObject(SharedPrefUtils.getOverriddenFeatures()))
                            }

                            if (featureFlag != null) {
                                checkPackageChange(featureFlag)
                            }

                            // Saves the server body, not the override, so the stored copy always
                            // reflects the server.
                            saveFeatureFlag(featureFlag)
                            // Reached only when no exception occurred above; an exception is
                            // logged and leaves the listener uncalled.
                            featureFlagListener?.featureFlagsReceived(false)
                        } catch (e: Exception) {
                            Timber.e(e.toString())
                        }
                    } else {
                        ServerUtils.logApiError(response)
                        // Unlike getPromotePackages, both error paths tell the listener, passing
                        // true.
                        featureFlagListener?.featureFlagsReceived(true)
                    }
                }

                override fun onFailure(call: Call<JSONObject?>, t: Throwable) {
                    featureFlagListener?.featureFlagsReceived(true)
                }
            })
        }

        /**
         * Applies stored JSON at once without a network call, with the same parsing and side
         * effects as a fresh response except for package checks and broadcasts.
         */
        @JvmStatic
        fun handleSavedFeatures() {
            // The override wins over the saved server copy, matching the order used in
            // getFeatures.
            var features: String? = SharedPrefUtils.getOverriddenFeatures()
            if (features == null) {
                features = SharedPrefUtils.getFeatures()
            }
            // Null and empty text are skipped, so on first launch every Feature keeps its default;
            // invalid JSON is only logged.
            if (features != null && features.isNotEmpty()) {
                try {
                    val featuresJson = JSONObject(features)
                    handleFeatures(featuresJson)
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }

    }

}
