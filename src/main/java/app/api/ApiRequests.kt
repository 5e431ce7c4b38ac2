/*
 * Builds the form-field maps for the app's server calls and hands each one to the matching
 * APIService method. It returns the Retrofit Call without running it, so the caller decides when
 * and on which thread it runs. Most methods take one of two paths: drop null values with notNull
 * and send, or also add a random 32-character "o" value, compute a checksum over the key-sorted
 * values and store it as "checksum". Register, mobile-info, media and story calls write "o" and
 * "checksum" straight into the caller's mutable map. Uploads go through toMultipartParts, which
 * turns string fields into text/plain parts.
 */
package app.api

import android.os.Build
import android.os.Environment
import android.util.Base64

import com.torrenor.ozzy.c2m.data.ReporUserMessage
import com.torrenor.ozzy.c2m.data.SpamWordsUrlsResponse
import com.torrenor.ozzy.c2m.data.VideoCallUser
import com.torrenor.ozzy.c2m.data.filter.CitiesResponse
import com.torrenor.ozzy.c2m.data.filter.CountriesResponse
import com.torrenor.ozzy.c2m.data.giphy.GiphyListResponse
import com.torrenor.ozzy.c2m.data.mysongs.SongSearchResult
import com.torrenor.ozzy.c2m.data.storydiscover.MyStoriesResponse
import com.torrenor.ozzy.c2m.data.storydiscover.StoryDiscoverResponse
import com.torrenor.ozzy.c2m.service.api.APIService
import com.torrenor.ozzy.c2m.util.Checksum
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.util.Locale

import kotlin.random.Random

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call

/**
 * Keeps no state apart from the injected service. Each method builds a fresh map per call, so
 * repeated calls share nothing except the companion's random generator.
 */
class ApiRequests(private val apiService: APIService) {

    companion object {
        /**
         * Picks 32 characters one at a time, each drawn from a 62-character pool (26 lower-case
         * letters, 26 upper-case letters and 10 digits). The result is the "o" value placed in
         * checksummed requests, so two calls with identical fields still produce different
         * checksum inputs.
         */
        fun generateRandomString(): String {
            val charPool: List<Char> = ('a'..'z') + ('A'..'Z') + ('0'..'9')
            // Random.nextInt(0, size) excludes its upper bound, so indices run from 0 to 61 and
            // any character in the pool can be chosen.
            val randomString = (1..32)
                .map { Random.nextInt(0, charPool.size) }
                .map { charPool[it] }
                .joinToString("")
            return randomString
        }
    }


    /**
     * Uses the same receiptProfileFrame endpoint as verifyProfileFrameReceipt and adds gift_nick.
     * The frame id and price become text through string templates, so a price of 2.99 is sent as
     * "2.99". A null token, product id or currency is dropped from the map rather than sent.
     */
    fun purchaseGiftProfileFrame(token:String?,productId:String?,frameId:Int,price:Double,currency:String?,giftNick:String):Call<JSONObject>{
        val params =mutableMapOf(
            "token" to token,
            "product_id" to productId,
            "frame_id" to "$frameId",
            "price" to "$price",
            "currency" to currency,
            "gift_nick" to giftNick

        ).notNull()
        
        return apiService.receiptProfileFrame(params)
    }



    /**
     * The Long story id is always present as decimal text. A null reason just leaves the "reason"
     * field out.
     */
    fun reportStory(storyId:Long,reason:String?): Call<JSONObject> {
        val params = mutableMapOf(
            "story_id" to "$storyId",
            "reason" to reason,
        ).notNull()

        return apiService.reportStory(params)
    }

    /**
     * mutableParams is the same object as parameters, not a copy, so the caller's map holds "o"
     * and "checksum" after this returns.
     */
    fun registerUser(parameters: MutableMap<String, String>): Call<JSONObject> {
        val mutableParams = parameters
        mutableParams.put("o", generateRandomString())
        // The checksum is taken after "o" is added, so it covers the random value. For {nick:
        // "amy", password: "pw"} the keys sort as nick, o, password, and the checksum input is
        // "amy|<o>|pw|".
        mutableParams.put("checksum", computeChecksumCopy(parameters))

        return apiService.register(mutableParams)
    }

    /**
     * Follows the same steps as registerUser, on the mobileInfo endpoint: "o" first, then the
     * checksum, both written into the caller's map.
     */
    fun sendMobileInfo(parameters: MutableMap<String, String>): Call<JSONObject> {
        val mutableParams = parameters
        mutableParams.put("o", generateRandomString())

        // parameters and mutableParams are one map, so the "o" just added is already part of this
        // checksum input.
        val checkSum = computeChecksumCopy(parameters)
        mutableParams.put("checksum", checkSum)

        return apiService.mobileInfo(mutableParams)
    }

    /**
     * Drops null fields, always adds phoneType "a", then copies the result into a new mutable map.
     * sendMobileInfo can then write "o" and "checksum" without touching any map the caller holds.
     */
    fun updateToken(nick: String?, password: String?, token: String?): Call<JSONObject> {
        // The push token is updated the way login sends it: through mobile_info.
        return sendMobileInfo(mapOf("nick" to nick, "password" to password, "token" to token, "phoneType" to "a").notNull().toMutableMap())
    }

    fun sendMobileInfoLogout(
        nick: String?,
        password: String?,
        token: String?
    ): Call<JSONObject> {
        // null values are sent as they are, without filtering
        val params = mutableMapOf(
            "nick" to nick,
            "password" to password,
            "token" to token,
            "o" to generateRandomString()
        )
        // computeChecksum skips null values. A null password therefore adds nothing to the
        // checksum input, even though the "password" key is still in the map sent to
        // mobileInfoLogout.
        val checkSum = computeChecksum(params)
        // The checksum is written last, so it is never part of its own input.
        params["checksum"] = checkSum

        return apiService.mobileInfoLogout(params)

    }

    /**
     * The message is non-null by type, so no filtering step is needed before sending.
     */
    fun sendSpamWhitelistDiscard(message: String): Call<JSONObject> {
        val params = mapOf("message" to message)
        return this.apiService.sendSpamWhitelistDiscardEvent(params)
    }

    fun verifySuperMessageReceipt(
        token: String?,
        productId: String?,
        price: Double?,
        currency: String?
    ): Call<JSONObject> {
        // price?.let keeps a null price null, so notNull drops the field instead of sending the
        // text "null". A price of 4.5 is sent as "4.5".
        val params = mapOf(
            "token" to token,
            "product_id" to productId,
            "price" to price?.let { "$it" },
            "currency" to currency
        )
        return this.apiService.receiptSuperMessage(params.notNull())
    }

    fun verifyShufflePromoteReceipt(
        token: String?,
        productId: String?,
        price: Double,
        currency: String?
    ): Call<JSONObject> {
        // Price is a non-null Double here, so "price" is always sent. Only token, product id and
        // currency can be dropped.
        val params = mapOf(
            "token" to token,
            "product_id" to productId,
            "price" to "$price",
            "currency" to currency
        )
        return this.apiService.receiptShufflePromote(params.notNull())
    }

    fun fetchFilterCountries(locale: String): Call<CountriesResponse> {
        val params = mapOf(
            "locale" to locale,
            "o" to generateRandomString()
        ).notNull().run {
            // The checksum is computed over the already filtered map, so it covers exactly the
            // fields sent. Only then does a mutable copy get the "checksum" key. Every checksummed
            // method below repeats this run/apply pattern.
            val checksum = computeChecksum(this)
            toMutableMap().apply {
                this["checksum"] = checksum
            }
        }

        return this.apiService.getFilterCountries(params)
    }

    fun verifyPlusReceipt(token: String?, product_id: String?): Call<JSONObject> {
        // Carries only token and product id. There is no price or currency field, unlike the other
        // receipt calls.
        val params = mapOf(
            "token" to token,
            "product_id" to product_id
        ).notNull()

        return this.apiService.receiptPlus(params)
    }

    fun fetchBioIdle(u:String?): Call<JSONObject> {
        // "enabled_check" is always "1". "u" is sent only when it is non-null.
        val params = mapOf(
            "enabled_check" to "1",
            "u" to u

        ).notNull()

        return this.apiService.getBioIdle(params)
    }

    fun verifyProfileFrameReceipt(token:String?, productId:String?, frameId:Int, price:Double, currency:String?): Call<JSONObject> {
        // Frame id and price always go through string templates, for example 12 and 1.99 become
        // "12" and "1.99". Null token, product id or currency are dropped.
        val params = mapOf(
            "token" to token,
            "product_id" to productId,
            "frame_id" to "$frameId",
            "price" to "$price",
            "currency" to currency

            ).notNull()

        return this.apiService.receiptProfileFrame(params)
    }

    fun verifyStoryPromoteReceipt(token:String?, productId:String?, storyId:Int, price:Double, currency:String?): Call<JSONObject> {
        // Same shape as verifyProfileFrameReceipt, with story_id in place of frame_id, on the
        // story-promote receipt endpoint.
        val params = mapOf(
            "token" to token,
            "product_id" to productId,
            "story_id" to "$storyId",
            "price" to "$price",
            "currency" to currency

            ).notNull()

        return this.apiService.receiptStoryPromote(params)
    }

    fun fetchFilterCities(countryCode: String): Call<CitiesResponse> {
        // Keys sort as country_code, o. For country "DE" the checksum input is "DE|<o>|".
        val params = mapOf(
            "country_code" to countryCode,
            "o" to generateRandomString()
        ).notNull().run {
            val checksum = computeChecksum(this)
            toMutableMap().apply {
                this["checksum"] = checksum
            }
        }


        return this.apiService.getFilterCities(params)
    }


    fun fetchProfileFrames(): Call<JSONObject> {
        // notNull on an empty map yields another empty map, so the request carries no form fields.
        val params = emptyMap<String,String>().notNull()

        return apiService.getProfileFrames(params)
    }

    fun fetchAllProfileFrames(): Call<JSONObject> {
        // Sends no fields; the server gets only what the service method itself attaches.
        val params = emptyMap<String,String>().notNull()

        return apiService.getAllProfileFrames(params)
    }

    fun fetchUserProfileFrame(nick: String?): Call<JSONObject> {
        // nick.toString() turns a null nick into the text "null". That value is not null, so
        // notNull keeps it and it is sent.
        val params = mapOf(
            "user" to nick.toString()
        ).notNull()

        return apiService.getUserProfileFrame(params)
    }

    fun fetchBirthday(): Call<JSONObject> {
        // No fields are sent and no filtering is applied.
        val params = emptyMap<String,String>()


        return apiService.getBirthday(params)
    }

    fun fetchBirthdayAndGender(): Call<JSONObject> {
        val params = emptyMap<String,String>()
        return apiService.getBirthdayAndGender(params)
    }

    fun fetchMyStories(storyUser: String?): Call<MyStoriesResponse> {
        // The response is parsed into the typed MyStoriesResponse rather than a raw JSONObject.
        val params = mapOf(
            "story_user" to storyUser
        ).notNull()

        return apiService.getMyStories(params)
    }

    fun fetchStories(storyUser: String?): Call<JSONObject> {
        // Adds a random "o", so each call's fields differ, but no checksum is added here.
        val params = mapOf(
            "story_user" to storyUser,
            "o" to generateRandomString()
        ).notNull()

        return apiService.getStories(params)
    }

    fun fetchTagSuggestions(q: String?): Call<JSONObject> {
        // A null q leaves the map empty rather than sending an empty query.
        val params = mapOf(
            "q" to q
        ).notNull()

        return apiService.getTagSuggestions(params)
    }


    fun fetchPresignedUrl(fileExtension: String?): Call<JSONObject> {
        // A null extension is dropped, so the request then carries no fields.
        val params = mapOf(
            "extension" to fileExtension
        ).notNull()

        return apiService.getPresignedUrl(params)
    }

    fun forgotPassword(nick: String?): Call<JSONObject> {
        // Sends only the nick, with no "o" or checksum. requestPasswordReset targets the same
        // endpoint with both.
        val params = mapOf("nick" to nick).notNull()
        return apiService.forgotPassword(params)
    }

    fun branchInstall(nick: String?, referrer: String?, deviceId: String?): Call<JSONObject> {
        // Each of nick, referrer and device_id is sent only when non-null.
        val params = mapOf(
            "nick" to nick,
            "referrer" to referrer,
            "device_id" to deviceId
        ).notNull()
        return apiService.branchInstall(params)
    }

    fun checkNickAvailable(nick: String?): Call<JSONObject> {

        // Keys sort as nick, o, so the checksum input for "amy" is "amy|<o>|". A null nick drops
        // out of both the map and the input.
        val params = mapOf(
            "nick" to nick,
            "o" to generateRandomString()

        ).notNull().run {
            val checksum = computeChecksum(this)
            toMutableMap().apply {
                this["checksum"] = checksum
            }
        }
        return apiService.nickAvailable(params)
    }


    fun fetchUserStatus(): Call<JSONObject> {
        // No fields are sent.
        val params = emptyMap<String, String>()
        return apiService.getUserStatus(params)
    }

    fun fetchMeBioWithIdle(): Call<JSONObject> {
        // An empty map passed through notNull stays empty.
        val params = mapOf<String,String>().notNull()

        return apiService.getMeBioWithIdle(params)
    }

    fun fetchFeatures(device_id: String?): Call<JSONObject> {

        // "app" is always "android". Keys sort as app, device_id, o, so with a device id the
        // checksum input is "android|<device_id>|<o>|".
        val params = mapOf(
            "app" to "android",
            "device_id" to device_id,
            "o" to generateRandomString()

        ).notNull().run {
            val checksum = computeChecksum(this)
            toMutableMap().apply {
                this["checksum"] = checksum
            }
        }

        return apiService.features(params)

    }

    fun shareProfile(screen:String?,type:String?):Call<JSONObject>{
        // A one-argument overload. The no-argument shareProfile further down calls a different
        // endpoint, didShareProfile.
        val params = mapOf(
            "screen" to screen,
            "type" to type
        ).notNull()

        return  apiService.sharedProfile(params)
    }

    fun fetchBlockList(anonNick:String?,anonPassword:String?):Call<JSONObject>{
        // Each anonymous credential is sent only when it is non-null.
        val params = mapOf(
            "anon_nick" to anonNick,
            "anon_password" to anonPassword
        ).notNull()

        return apiService.blockList(params)
    }

    fun fetchVideoCallUser(nick: String?, password: String?): Call<VideoCallUser> {
        // Keys sort as nick, o, password, so password comes last in the checksum input even though
        // it is listed second here.
        val params = mapOf(
            "nick" to nick,
            "password" to password,
            "o" to generateRandomString()

        ).notNull().run {
            val checksum = computeChecksum(this)
            toMutableMap().apply {
                this["checksum"] = checksum
            }
        }

        return apiService.getVideoCallUser(params)
    }

    fun createVideoCallUser(nick: String?, password: String?): Call<VideoCallUser> {
        // Builds the same fields and checksum as fetchVideoCallUser, but on the endpoint that
        // creates the call user.
        val params = mapOf(
            "nick" to nick,
            "password" to password,
            "o" to generateRandomString()
        ).notNull().run {
            val checksum = computeChecksum(this)
            toMutableMap().apply {
                this["checksum"] = checksum
            }
        }

        return apiService.requestCreateVideoCallUser(params)
    }

    fun fetchFollowList(order: String?): Call<JSONObject> {
        // A null order sends no fields.
        val params = mapOf(
            "order" to order
        ).notNull()
        return apiService.getFollowList(params)
    }

    fun fetchFilteredDiscoverStories(parameters: Map<String, String>): Call<StoryDiscoverResponse> {
        // Passes the caller's map through unchanged, with no filtering, "o" or checksum.
        return apiService.getFilteredDiscoverStories(parameters)
    }


    fun appealBan(appealText:String?):Call<JSONObject>{
        val params = mapOf(
            "appeal_text" to appealText
        ).notNull()

        return apiService.banAppeal(params)
    }

    fun fetchNotificationSettings(): Call<JSONObject> {
        // No fields are sent.
        val params = emptyMap<String, String>()
        return apiService.getNotificationSettings(params)

    }

    fun updateNotificationSettings(
        nick: String?,
        password: String?,
        settings: String?
    ): Call<JSONObject> {
        // Keys sort as nick, o, password, settings, which sets the order of values in the checksum
        // input.
        val params = mapOf(
            "nick" to nick,
            "password" to password,
            "settings" to settings,
            "o" to generateRandomString()
        ).notNull().run {
            val checksum = computeChecksum(this)
            toMutableMap().apply {
                this["checksum"] = checksum
            }
        }

        return apiService.setNotificationSettings(params)
    }


    fun searchByQuery(s: String?): Call<JSONObject> {
        // A null query leaves the map empty. A non-null value, even "", is sent as "s".
        val params = mutableMapOf<String, String>()
        s?.let { params["s"] = it }

        return apiService.search(params)
    }

    fun searchWithParams(parameters: Map<String, String>): Call<JSONObject> {
        // Passes the caller's map as given to the same search endpoint as searchByQuery.
        return apiService.search(parameters)
    }

    fun searchSongsOnSpotify(q: String?): Call<SongSearchResult> {
        // The explicit <String, String?> type lets the null-capable pair reach notNull.
        val params = mapOf<String, String?>("q" to q).notNull()
        return apiService.searchSpotifySongs(params)
    }


    fun fetchDiscoverStories(parameters: Map<String, String>): Call<StoryDiscoverResponse> {
        // Passes the caller's map as given, with no filtering or checksum.
        return apiService.getDiscoverStories(parameters)
    }

    fun fetchDeactivationSurveyOptions(): Call<JSONArray> {
        // The response is a bare JSON array rather than an object.
        val params = emptyMap<String, String>()
        return apiService.getDeactivationSurveyOptions(params)
    }

    fun resendEventMessage(nick: String?, message_type: String?, type: String?): Call<JSONObject> {
        // Keys sort as message_type, nick, o, type. A null field is left out of both the map and
        // the checksum input.
        val params = mapOf(
            "nick" to nick,
            "message_type" to message_type,
            "type" to type,
            "o" to generateRandomString()
        ).notNull().run {
            val checksum = computeChecksum(this)
            toMutableMap().apply {
                this["checksum"] = checksum
            }
        }
        return apiService.resendEvent(params)
    }

    fun followUser(followNick: String?): Call<Void> {
        // The response type is Void, so any body the server returns is not parsed.
        val params = mapOf("follow_nick" to followNick).notNull()
        return apiService.follow(params)
    }

    fun sendDeactivationSurveyAnswers(
        category: String?,
        answerIds: JSONArray,
        other_text: String?
    ): Call<JSONObject> {
        // answerIds.toString() sends the array as compact JSON text, so ids 3 and 7 become
        // "[3,7]".
        val params = mapOf(
            "category" to category,
            "answer_ids" to answerIds.toString(),
            "other_text" to other_text
        ).notNull()
        return apiService.sendDeactivationSurvey(params)
    }

    fun requestPasswordReset(nick: String?): Call<JSONObject> {
        // Hits the same forgotPassword endpoint as forgotPassword, but adds "o" and a checksum
        // over nick and o.
        val params = mapOf(
            "nick" to nick,
            "o" to generateRandomString()
        ).notNull().run {
            val checksum = computeChecksum(this)
            toMutableMap().apply {
                this["checksum"] = checksum
            }
        }
        return apiService.forgotPassword(params)
    }

    fun updateEmail(email: String?): Call<JSONObject> {
        // A null email sends no fields.
        val params = mapOf("email" to email).notNull()
        return apiService.changeEmail(params)
    }

    fun uploadFileToS3(
        url: String,
        header: JSONObject,
        file: MultipartBody.Part,
        filePath: String?
    ): Call<JSONObject> {
        // JSONObject.getString throws JSONException if any of these seven keys is missing. That
        // exception leaves this method before any Call exists.
        val params = mapOf(
            "key" to header.getString("key"),
            "x-amz-algorithm" to header.getString("x-amz-algorithm"),
            "x-amz-credential" to header.getString("x-amz-credential"),
            "x-amz-date" to header.getString("x-amz-date"),
            "x-amz-security-token" to header.getString("x-amz-security-token"),
            "policy" to header.getString("policy"),
            "x-amz-signature" to header.getString("x-amz-signature")
        ).notNull().run {
            // encodeFileBase64 returns null on any read failure, and the map is then used without
            // a "file" entry.
            val fileAsString: String? = encodeFileBase64(filePath)
            if (fileAsString != null)
                toMutableMap().apply {
                    this["file"] = fileAsString
                }
            else
                this
        }

        // Each remaining value becomes a text/plain part. The file itself is sent separately as
        // the given multipart part, to the full url supplied by the caller.
        val body = params.toMultipartParts()
        return apiService.uploadFile(url, body, file)
    }

    // The chat's direct media upload: the form fields as text parts, the file and its thumbnail.
    fun sendMedia(params: Map<String, Any?>, file: MultipartBody.Part?, thumbnail: MultipartBody.Part?): Call<JSONObject> {
        // Values are converted with toString, so an Int 5 becomes "5". A null value stays null and
        // toMultipartParts skips it.
        return apiService.sendMedia(params.mapValues { it.value?.toString() }.toMultipartParts(), file, thumbnail)
    }

    fun updatePassword(nick: String?, password: String?, new_password: String?): Call<JSONObject> {
        // Keys sort as new_password, nick, o, password, so the new password is the first value in
        // the checksum input.
        val params = mapOf(
            "nick" to nick,
            "password" to password,
            "new_password" to new_password,
            "o" to generateRandomString()
        ).notNull().run {
            val checksum = computeChecksum(this)
            toMutableMap().apply {
                this["checksum"] = checksum
            }
        }
        return apiService.changePassword(params)
    }

    fun updateEmailAndPassword(
        newEmail: String?,
        newPassword: String?
    ): Call<JSONObject> {
        // Each of the two fields is sent only when non-null, with no checksum.
        val params = mapOf(
            "new_email" to newEmail,
            "new_password" to newPassword
        ).notNull()

        return apiService.changeEmailPassword(params)
    }

    fun sendSuperMessageTo(toNick: String?): Call<JSONObject> {
        // toString turns a null toNick into the text "null", which notNull keeps.
        val params = mapOf("to_nick" to toNick.toString()).notNull()

        return apiService.sendSuperMessage(params)
    }

    fun updateBadgeSettings(settings: String?): Call<JSONObject> {
        // A null settings value sends no fields.
        val params = mapOf("settings" to settings).notNull()
        return apiService.setBadgeSettings(params)
    }

    fun updateTimedMediaOpened(
        name: String?,
        nick: String?,
        password: String?
    ): Call<JSONObject> {
        // All three inputs pass through toString, so nulls become "null". notNull then has nothing
        // to drop, and the checksum always covers four values.
        val params = mapOf(
            "name" to name.toString(),
            "nick" to nick.toString(),
            "password" to password.toString(),
            "o" to generateRandomString()
        ).notNull().run {
            val checksum = computeChecksum(this)
            toMutableMap().apply {
                this["checksum"] = checksum
            }
        }
        return apiService.setTimedMediaOpened(params)
    }

    fun updateProfileFrame(frameId: String?): Call<JSONObject> {
        // A null frameId becomes the text "null" and is sent.
        val params = mapOf("frame_id" to frameId.toString()).notNull()
        return apiService.setProfileFrame(params)
    }

    fun updateBio(bio: String?): Call<JSONObject> {
        // A null bio sends no fields.
        val params = mapOf("bio" to bio).notNull()
        return apiService.setBio(params)
    }

    fun updateBirthday(birthday: String?): Call<JSONObject> {
        // A null birthday sends no fields.
        val params = mapOf("birthday" to birthday).notNull()

        return apiService.setBirthday(params)
    }

    fun updateBirthdayAndGender(
        birthday: String?,
        gender: String?,
        referrerNick: String?,
        device_id: String?
    ): Call<JSONObject> {
        // Each of the four fields is sent only when non-null, with no checksum.
        val params = mapOf(
            "birthday" to birthday,
            "gender" to gender,
            "referrer_nick" to referrerNick,
            "device_id" to device_id
        ).notNull()

        return apiService.setBirthdayAndGender(params)
    }

    fun updateTags(tags: String?): Call<JSONObject> {
        // A null tags value sends no fields.
        val params = mapOf("tags" to tags).notNull()
        return apiService.setTags(params)
    }


    fun moveUserPhoto(fromIndex: Int, toIndex: Int): Call<JSONObject> {
        // Both indices are sent as decimal text, for example moving photo 0 to 2 sends "0" and
        // "2".
        val params = mapOf(
            "from_index" to fromIndex.toString(),
            "to_index" to toIndex.toString()
        ).notNull()
        return apiService.moveUserPhoto(params)
    }

    fun deleteUserPhotoAt(delIndex: Int): Call<JSONObject> {
        // The index is always present, because Int.toString never yields null.
        val params = mapOf("del_index" to delIndex.toString()).notNull()
        return apiService.deleteUserPhoto(params)
    }

    fun updateMySongsOrder(trackIds: String?): Call<JSONObject> {
        // trackIds is passed as one string; any list format is set by the caller.
        val params = mapOf("track_ids" to trackIds).notNull()
        return apiService.setMySongsOrder(params)
    }

    fun addMySong(id: String?): Call<JSONObject> {
        // A null id sends no fields.
        val params = mapOf("id" to id).notNull()
        return apiService.addMySongs(params)
    }

    fun deleteMySong(id: String?): Call<JSONObject> {
        // A null id sends no fields.
        val params = mapOf("id" to id).notNull()
        return apiService.deleteMySongs(params)
    }

    fun unfollowUser(followNick: String?): Call<Void> {
        // Mirrors followUser on the unfollow endpoint, and also returns a Void Call.
        val params = mapOf("follow_nick" to followNick).notNull()
        return apiService.unfollow(params)
    }

    fun addTag(tag: String?): Call<JSONObject> {
        // A null tag sends no fields.
        val params = mapOf("tag" to tag).notNull()
        return apiService.addTag(params)
    }

    fun banUserWithNickname(banNick: String?): Call<JSONObject> {
        // A null nick sends no fields.
        val params = mapOf("ban_nick" to banNick).notNull()
        return apiService.banUser(params)

    }

    fun checkFollowing(followNick: String?): Call<JSONObject> {
        // A null followNick sends no fields.
        val params = mapOf("follow_nick" to followNick).notNull()
        return apiService.isFollowing(params)
    }


    fun multiBlockUsers(
        anonNick: String?,
        anonPassword: String?,
        blockNickList: String?
    ): Call<JSONObject> {
        // blockNickList is one string; the caller joins the nicks.
        val params = mapOf(
            "anon_nick" to anonNick,
            "anon_password" to anonPassword,
            "block_nick_list" to blockNickList
        ).notNull()

        return apiService.multiBlock(params)
    }

    fun blockUser(
        nick: String?,
        password: String?,
        block_nick: String?
    ): Call<Void> {
        // Keys sort as block_nick, nick, o, password, so the blocked nick is the first value in
        // the checksum input.
        val params = mapOf(
            "nick" to nick,
            "password" to password,
            "block_nick" to block_nick,
            "o" to generateRandomString()
        ).notNull().run {
            val checksum = computeChecksum(this)
            toMutableMap().apply {
                this["checksum"] = checksum
            }
        }
        return apiService.block(params)
    }

    fun unblockUser(
        nick: String?,
        password: String?,
        block_nick: String?
    ): Call<Void> {
        // Builds the same fields and checksum as blockUser, on the unblock endpoint.
        val params = mapOf(
            "nick" to nick,
            "password" to password,
            "block_nick" to block_nick,
            "o" to generateRandomString()
        ).notNull().run {
            val checksum = computeChecksum(this)
            toMutableMap().apply {
                this["checksum"] = checksum
            }
        }

        return apiService.unblock(params)
    }


    fun toggleStatus(): Call<JSONObject> {
        // No fields are sent.
        val params = emptyMap<String, String>()
        return apiService.switchStatus(params)
    }

    fun fetchSpotifyRecommendations(): Call<SongSearchResult> {
        // notNull keeps the map empty; no fields are sent.
        val params = emptyMap<String, String>().notNull()
        return apiService.getSpotifyRecommendations(params)
    }


    fun logEvent(
        event_name: String?,
        device_id: String?
    ): Call<JSONObject> {
        // Keys sort as device_id, event_name, o, so the checksum input puts the device id first.
        val params = mapOf(
            "event_name" to event_name,
            "device_id" to device_id,
            "o" to generateRandomString()
        ).notNull().run {
            val checksum = computeChecksum(this)
            toMutableMap().apply {
                this["checksum"] = checksum
            }
        }
        return apiService.addEvent(params)

    }

    fun reportUser(reportNick: String?, reason: String?): Call<JSONObject> {
        // Each field is sent only when non-null.
        val params = mapOf(
            "report_nick" to reportNick,
            "reason" to reason
        ).notNull()

        return apiService.report(params)
    }

    fun logEventWithNick(
        eventName: String?,
        nick: String?,
        deviceId: String?
    ): Call<JSONObject> {
        // Sent to the same addEvent endpoint as logEvent. The map holds event_name and device_id
        // when present, and the checksum is computed over those values.
        val params = mapOf(
            "event_name" to eventName,
            "device_id" to deviceId

        ).notNull().run {
            val checksum = computeChecksum(this)
            toMutableMap().apply {
                this["checksum"] = checksum
            }
        }

        return apiService.addEvent(params)
    }

    fun getRealName(u: String?): Call<JSONObject> {
        // Keys sort as o, u. For u = "amy" the checksum input is "<o>|amy|".
        val params = mapOf(
            "u" to u,
            "o" to generateRandomString()
        ).notNull().run {
            val checksum = computeChecksum(this)
            toMutableMap().apply {
                this["checksum"] = checksum
            }
        }
        return apiService.realName(params)
    }

    fun logGenericEvent(
        eventName: String?,
        col1: String?,
        nick: String?,
        deviceId: String?
    ): Call<JSONObject> {
        // Keys sort as col1, device_id, event_name, nick, o, and that order sets the order of
        // values in the checksum input.
        val params = mapOf(
            "event_name" to eventName,
            "col1" to col1,
            "nick" to nick,
            "device_id" to deviceId,
            "o" to generateRandomString()
        ).notNull().run {
            val checksum = computeChecksum(this)
            toMutableMap().apply {
                this["checksum"] = checksum
            }
        }

        return apiService.addGenericEvent(params)

    }

    fun logCallStart(
        nick: String?,
        col1: String?,
        col2: String?,
        col3: String?,
        col4: String?
    ): Call<JSONObject> {
        // event_name is fixed to "call_start", so it is always part of the checksum input.
        val params = mapOf(
            "nick" to nick,
            "event_name" to "call_start",
            "col1" to col1,
            "col2" to col2,
            "col3" to col3,
            "col4" to col4,
            "o" to generateRandomString()
        ).notNull().run {
            // Keys sort as col1, col2, col3, col4, event_name, nick, o. With col3 null, the input
            // is "<col1>|<col2>|<col4>|call_start|<nick>|<o>|".
            val checksum = computeChecksum(this)
            toMutableMap().apply {
                this["checksum"] = checksum
            }
        }


        return apiService.callStartEvent(params)
    }


    fun logCallEnd(
        nick: String?,
        col1: String?,
        col2: String?,
        col3: String?,
        col4: String?,
        col5: String?,
        col6: String?,
        col7: String?
    ): Call<JSONObject> {
        // "col1" to "col7" are single-digit suffixes, so text sorting keeps them in numeric order
        // ahead of event_name.
        val params = mapOf(
            "nick" to nick,
            "event_name" to "call_end",
            "col1" to col1,
            "col2" to col2,
            "col3" to col3,
            "col4" to col4,
            "col5" to col5,
            "col6" to col6,
            "col7" to col7,
            "o" to generateRandomString()
        ).notNull().run {
            val checksum = computeChecksum(this)
            toMutableMap().apply {
                this["checksum"] = checksum
            }
        }
        return apiService.callEndEvent(params)
    }

    fun logCallEstablished(
        nick: String?,
        col1: String?,
        col2: String?,
        col3: String?,
        col4: String?
    ): Call<JSONObject> {
        // Same shape as logCallStart, with event_name fixed to "call_established".
        val params = mapOf(
            "nick" to nick,
            "event_name" to "call_established",
            "col1" to col1,
            "col2" to col2,
            "col3" to col3,
            "col4" to col4,
            "o" to generateRandomString()
        ).notNull().run {
            val checksum = computeChecksum(this)
            toMutableMap().apply {
                this["checksum"] = checksum
            }
        }
        return apiService.callEstablishedEvent(params)
    }

    fun logDeeplinkDownload(col1: String?, col2: String?, device_id: String?): Call<JSONObject> {
        // Map order does not matter here: sorting places col1, col2, device_id, event_name, o in
        // that order in the checksum input.
        val params = mapOf(
            "event_name" to "deeplink_download",
            "col1" to col1,
            "device_id" to device_id,
            "col2" to col2,
            "o" to generateRandomString()
        ).notNull().run {
            val checksum = computeChecksum(this)
            toMutableMap().apply {
                this["checksum"] = checksum
            }
        }
        return apiService.deeplinkDownload(params)
    }

    fun logClickShuffleBanner(deviceId:String?,col1:String?):Call<JSONObject>{
        // Fixed event name with optional device id and col1. No "o" or checksum is added.
        val param = mapOf(
            "event_name" to "click_shuffle_banner",
            "device_id" to deviceId,
            "col1" to col1
        ).notNull()

        return apiService.clickShuffleBannerEvent(param)
    }

    fun deleteStoryById(story_id: Int): Call<JSONObject> {
        // An Int story id, always sent as decimal text. The like and unlike calls below take a
        // nullable String instead.
        val params = mapOf(
            "story_id" to story_id.toString()
        ).notNull()

        return apiService.deleteStory(params)
    }

    fun likeStoryById(storyId: String?): Call<JSONObject> {
        // A null storyId sends no fields.
        val params = mapOf(
            "story_id" to storyId
        ).notNull()

        return apiService.likeStory(params)
    }

    fun unlikeStoryById(storyId: String?): Call<JSONObject> {
        // A null storyId sends no fields.
        val params = mapOf(
            "story_id" to storyId
        ).notNull()

        return apiService.unlikeStory(params)
    }

    fun fetchGiphyTrending(url: String, limit: Int = 24): Call<GiphyListResponse> {
        // The caller passes the full endpoint url. limit defaults to 24 results.
        return apiService.getGiphyTrending(url, limit)
    }

    fun fetchGiphySearch(
        url: String,
        query: String,
        lang: String = Locale.getDefault().language,
        limit: Int = 24
    ): Call<GiphyListResponse> {
        // The lang default is read on each call from the current default locale, so a device set
        // to English sends "en".
        return apiService.getGiphySearchResult(url, query, lang, limit)
    }

    fun submitFeedback(parameters: Map<String, String>): Call<JSONObject> {
        // The feedback map is passed through as given.
        return apiService.addFeedback(parameters)
    }

    fun deactivateAccount(): Call<JSONObject> {
        // No fields are sent.
        val params = emptyMap<String, String>()
        return apiService.deactivateProfile(params)
    }


    fun removeProfileAudio(): Call<JSONObject> {
        // No fields are sent.
        val params = emptyMap<String, String>()

        return this.apiService.deleteProfileAudio(params)
    }

    fun presignedSetProfileAudio(duration: Int, fileName: String?): Call<JSONObject> {
        // toString turns a null fileName into "null", which is sent along with the duration as
        // decimal text.
        val params = mapOf(
            "duration" to duration.toString(),
            "filename" to fileName.toString()
        ).notNull()

        return apiService.presignedSetProfileAudio(params)
    }

    fun presignedUploadProfilePicture(fileName: String?): Call<JSONObject> {
        // A null fileName is sent as "null".
        val params = mapOf("filename" to fileName.toString()).notNull()
        return apiService.presignedUploadProfilePicture(params)
    }

    fun presignedUploadUserPicture(fileName: String?): Call<JSONObject> {
        // A null fileName is sent as "null".
        val params = mapOf("filename" to fileName.toString()).notNull()
        return apiService.presignedUploadUserPicture(params)
    }

    fun claimGiftById(gift_id: Int): Call<JSONObject> {
        // The gift id is always present as decimal text.
        val params = mapOf("gift_id" to "$gift_id").notNull()
        return apiService.claimGift(params)
    }

    fun reportUserMessages(
        nick: String?,
        password: String?,
        reportNick: String?,
        reportMessages: String?
    ): Call<JSONObject> {
        // Each !! throws NullPointerException for a null argument, before any request is built.
        val params = mutableMapOf(
            "nick" to nick!!,
            "password" to password!!,
            "report_nick" to reportNick!!,
            "report_messages" to reportMessages!!,
            "o" to generateRandomString()
        )
        // The same "o" value goes into both the checksum and the request body, so the two agree.
        val o = params["o"]!!
        // Keys sort as nick, o, password, report_messages, report_nick. The result goes into a
        // typed request body rather than a field map.
        val checksum = computeChecksumCopy(params)


        val reportUserMessageRequestBody = ReporUserMessage(
            nick,
            password,
            reportNick,
            reportMessages,
            o,
            checksum
        )

        return apiService.reportUserMessagesV2(reportUserMessageRequestBody)
    }

    fun resetProfileFrame(): Call<JSONObject> {
        // An empty map passed through notNull stays empty.
        val params = emptyMap<String,String>().notNull()
        return apiService.removeProfileFrame(params)
    }


    fun checkUrlHead(url: String?): Call<Void> {
        // Issues a HEAD request. The response type is Void, so no body is read.
        return apiService.head(url)
    }

    fun requestShuffleFilter(parameters: Map<String, String>): Call<JSONObject> {
        // The filter parameters are passed through as given.
        return apiService.shuffleFilter(parameters)
    }

    fun requestShuffle(parameters: Map<String, String>): Call<JSONObject> {
        // The shuffle parameters are passed through as given.
        return apiService.shuffle(parameters)
    }

    fun fetchSpamUrlList(): Call<SpamWordsUrlsResponse> {
        // Takes no parameters; the service method alone defines the request.
        return apiService.getSpamUrlList()
    }

    fun fetchYoutubeVideoInfo(videoUrl: String): Call<JSONObject> {
        // Asks the oEmbed endpoint for the video's metadata in JSON format.
        return apiService.getYoutubeVideoInfo(
            "https://www.youtube.com/oembed",
            videoUrl,
            "json"
        )
    }

    fun replyToStory(
        storyId: String,
        answer: String
    ): Call<JSONObject> {
        // Both inputs are non-null by type, so notNull only narrows the map's type here.
        val params = mapOf(
            "story_id" to storyId,
            "answer" to answer
        ).notNull()
        return apiService.sendStoryAnswer(params)
    }

    fun incrementPromotedStoryViews(storyId: Long): Call<JSONObject> {
        // is_promoted is always "true". The non-promoted view count uses a different endpoint.
        val params = mapOf(
            "story_id" to "$storyId",
            "is_promoted" to "true"
        ).notNull()
        return apiService.incrementPromotedStoryViewCount(params)
    }

    fun incrementStoryViews(storyId: Long): Call<JSONObject> {
        // The Long id is always sent as decimal text.
        val params = mapOf("story_id" to storyId.toString()).notNull()
        return apiService.incrementStoryViewCount(params)
    }

    fun prepareAndSendMedia(
        parameters: MutableMap<String, String>,
        fileName: String,
        thumbnail: String?
    ): Call<JSONObject> {
        // Writes into the caller's own map. The filtered copy made by notNull at the end is what
        // gets sent.
        val params = parameters
            .also {
                it["o"] = generateRandomString()
                it["filename"] = fileName.toString()
                // The key here is "thumbnail_filename". Story uploads use "thumb_filename".
                thumbnail?.let { thumnail-> it["thumbnail_filename"] = thumnail }
                // The device build values are packed into one JSON text field. It must be written
                // before the checksum so that the checksum covers it.
                it["build"] = JSONObject().apply {
                    put("FINGERPRINT", Build.FINGERPRINT)
                    put("MODEL", Build.MODEL)
                    put("MANUFACTURER", Build.MANUFACTURER)
                    put("BRAND", Build.BRAND)
                    put("DEVICE", Build.DEVICE)
                    put("BOARD", Build.BOARD)
                    put("HOST", Build.HOST)
                    put("PRODUCT", Build.PRODUCT)
                    // BS_FOLDER is the Boolean from hasBstSharedFolder and is stored as a JSON
                    // true or false.
                    put("BS_FOLDER", hasBstSharedFolder())
                }.toString()
                // This must stay the last write. A key added after it would be sent without being
                // covered by the checksum.
                it["checksum"] = computeChecksum(it)
            }
        .notNull()

        return apiService.presignedSendMedia(params)
    }

    fun shuffleSwitch(s: String?): Call<JSONObject> {
        // A null s sends no fields.
        val params = mapOf("s" to s).notNull()
        return apiService.shuffleSwitch(params)
    }

    fun toggleLastSeen(s: String?): Call<JSONObject> {
        // A null s sends no fields.
        val params = mapOf("s" to s).notNull()
        return apiService.lastSeenSwitch(params)
    }

    fun openNotification(notificationId: String): Call<JSONObject> {
        // Keys sort as notification_id, o, so the input is "<notification_id>|<o>|".
        val payload = mapOf(
            "notification_id" to notificationId,
            "o" to generateRandomString()
        ).notNull().run {
            val checksum = computeChecksum(this)
            toMutableMap().apply {
                this["checksum"] = checksum
            }
        }
        return apiService.notificationOpen(payload)
    }

    fun promoteWithPassword(password: String): Call<JSONObject> {
        // The password is sent with no "o" or checksum.
        val payload = mapOf("password" to password).notNull()

        return apiService.promoteRemaining(payload)
    }

    fun changeNick(new_nick: String): Call<JSONObject> {
        // Sends the new nick alone, with no "o" or checksum.
        val payload = mapOf("new_nick" to new_nick).notNull()

        return apiService.nickChange(payload)
    }

    fun prepareAndSendStory(
        parameters: MutableMap<String, String>,
        fileName: String,
        thumbnail: String?,
        userTextInput: String?
    ): Call<JSONObject> {
        // Like prepareAndSendMedia, this writes "o", the file names, the story text, the build
        // JSON and the checksum into the caller's map.
        val params = parameters
            .also {
                it["o"] = generateRandomString()
                it["filename"] = fileName.toString()
                thumbnail?.let { thumnail-> it["thumb_filename"] = thumnail }
                // story_text is added only when the text is non-null and non-empty. A text of only
                // spaces is still added.
                if (!userTextInput.isNullOrEmpty() && userTextInput != ""){
                    it["story_text"] = userTextInput
                }
                it["build"] = JSONObject().apply {
                    put("FINGERPRINT", Build.FINGERPRINT)
                    put("MODEL", Build.MODEL)
                    put("MANUFACTURER", Build.MANUFACTURER)
                    put("BRAND", Build.BRAND)
                    put("DEVICE", Build.DEVICE)
                    put("BOARD", Build.BOARD)
                    put("HOST", Build.HOST)
                    put("PRODUCT", Build.PRODUCT)
                    put("BS_FOLDER", hasBstSharedFolder())
                }.toString()
                // the checksum goes into the caller's map before the request copy is taken
                it["checksum"] = computeChecksum(it)
            }
            .notNull()

        return apiService.presignedSendStory(params)
    }

    fun shareProfile(): Call<JSONObject> {
        // No fields are sent; this is a different endpoint from the two-argument shareProfile.
        val params = emptyMap<String,String>()
        return apiService.didShareProfile(params)
    }

    fun connectInstagram(token: String?): Call<JSONObject> {
        // A null token sends no fields.
        val params = mapOf("token" to token).notNull()
        return apiService.connectInstagram(params)
    }

    /**
     * The profile's QR code image; the dialog's copy carries a title and subtitle.
     */
    fun getShareQr(title: String? = null, subtitle: String? = null): Call<ResponseBody> {
        // With both defaults left null, the map is empty and the request carries no title or
        // subtitle.
        val params = mapOf("title" to title, "subtitle" to subtitle).notNull()
        return apiService.getShareQr(params)
    }


    /**
     * Base64-encodes at most the first 1,000 bytes of the file. Any exception is reported to
     * Crashlytics and null is returned.
     */
    private fun encodeFileBase64(fileName: String?): String? {
        try {
            // A null fileName makes the File constructor throw NullPointerException, which the
            // catch below turns into a null result.
            val file = File(fileName)
            val size = file.length().toInt()
            // A 5,000-byte file gives a 1,000-byte buffer, and a 300-byte file gives a 300-byte
            // buffer.
            val bytes = ByteArray(if (size > 1000) 1000 else size)
            val stream = BufferedInputStream(FileInputStream(file))
            stream.read(bytes, 0, bytes.size)
            stream.close()
            // NO_WRAP keeps the encoded text on one line, so it can travel as a single form value.
            return Base64.encodeToString(bytes, Base64.NO_WRAP)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            return null

        }
    }

    /**
     * Sorts by key, joins every non-null value followed by "|", and passes the joined text to
     * Checksum.getChecksum. Keys themselves are not part of the input.
     */
    private fun computeChecksum(params: Map<String, String?>): String {
        // toSortedMap uses natural String order, which is case-sensitive, so an upper-case key
        // would sort before any lower-case one.
        val sortedParams = params.toSortedMap()
        val separator = "|"
        var stringBuilder = ""
        sortedParams.forEach { (_, value) ->
            value?.let {
                // Every value gets a trailing separator. {a: "1", b: "2"} gives "1|2|", and an
                // all-null map gives an empty string.
                stringBuilder = stringBuilder + value + separator
            }
        }

        return Checksum.getChecksum(stringBuilder)
    }

    // Same as computeChecksum; used for register, mobile info and message reports.
    private fun computeChecksumCopy(params: Map<String, String?>): String {
        val sortedParams = params.toSortedMap()
        val separator = "|"
        var stringBuilder = ""
        sortedParams.forEach { (_, value) ->
            value?.let {
                stringBuilder = stringBuilder + value + separator
            }
        }

        return Checksum.getChecksum(stringBuilder)
    }

    /**
     * filter returns a new map that keeps insertion order. After null values are removed, the
     * unchecked cast to non-null values holds.
     */
    @Suppress("UNCHECKED_CAST")
    private fun Map<String, String?>.notNull(): Map<String, String> {
        return filter { it.value != null } as Map<String, String>
    }

    // the "file" entry is not sent as a text part
    private fun Map<String, String?>.toMultipartParts(): Map<String, RequestBody> {
        val map = this
        // One text/plain media type is shared by all the parts built below.
        val mediaType = MediaType.parse("text/plain")
        val returnMap = mutableMapOf<String, RequestBody>()
        // Null values are skipped, so a key with a null value never reaches the request.
        map.forEach { (key, value) ->
            value?.let {
                if (key != "file") {
                    val requestBody = RequestBody.create(mediaType, value)
                    returnMap[key] = requestBody
                }
            }
        }

        return returnMap
    }


    private fun hasBstSharedFolder(): Boolean {
        // Checks whether a folder named BstSharedFolder exists inside a "windows" folder at the
        // root of external storage.
        return try {
            val sd = File(
                Environment.getExternalStorageDirectory().toString() + File.separatorChar + "windows" + File.separatorChar + "BstSharedFolder"
            )
            sd.exists()
        } catch (x: Exception) {
            // Any exception while building or checking the path is reported as false rather than
            // thrown.
            false
        }
    }

}
