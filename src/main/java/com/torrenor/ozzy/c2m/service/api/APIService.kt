/*
 * Declares the app's HTTP API as a Retrofit service interface. Retrofit builds one request per
 * method from its annotations and returns an unexecuted Call, which the caller must execute or
 * enqueue. Most methods send their arguments as a query-string map to a path under /b, even for
 * POST, and read the reply as org.json objects. The Retrofit instance therefore needs converters
 * for JSONObject, JSONArray and each typed response class. Several paths are shared by more than
 * one method, so only the parameters in the map tell those requests apart.
 */
package com.torrenor.ozzy.c2m.service.api

import com.torrenor.ozzy.c2m.data.ReporUserMessage
import com.torrenor.ozzy.c2m.data.SpamWordsUrlsResponse
import com.torrenor.ozzy.c2m.data.VideoCallUser
import com.torrenor.ozzy.c2m.data.filter.CitiesResponse
import com.torrenor.ozzy.c2m.data.filter.CountriesResponse
import com.torrenor.ozzy.c2m.data.giphy.GiphyListResponse
import com.torrenor.ozzy.c2m.data.mysongs.SongSearchResult
import com.torrenor.ozzy.c2m.data.storydiscover.MyStoriesResponse
import com.torrenor.ozzy.c2m.data.storydiscover.StoryDiscoverResponse
import com.torrenor.ozzy.c2m.data.util.RequiresAuthentication
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Every path here begins with a slash, so it resolves against the host of the base URL and drops
 * any path the base URL carries. RequiresAuthentication is not a Retrofit annotation and does not
 * change the request Retrofit builds; any effect comes from code that reads it off the called
 * method.
 */
interface APIService {

    /**
     * QueryMap entries become URL query parameters even on a POST, so this request has no body.
     * Each map entry adds one name=value pair, and Retrofit URL-encodes names and values.
     */
    @POST("/b/presigned_upload_user_picture")
    @RequiresAuthentication
    fun presignedUploadUserPicture(@QueryMap parameters : Map<String,String>) : Call<JSONObject>

    @POST("/b/presigned_upload_profile_picture")
    @RequiresAuthentication
    fun presignedUploadProfilePicture(@QueryMap parameters : Map<String,String>) : Call<JSONObject>

    /**
     * The map's value type allows null, but Retrofit throws IllegalArgumentException when a
     * QueryMap holds a null key or value. Callers must therefore leave absent parameters out of
     * the map rather than map them to null. This applies to every String? map in this interface.
     */
    @GET("/b/real_name")
    fun realName(@QueryMap parameters : Map<String,String?>) : Call<JSONObject>

    /**
     * The map value type is non-null String, so Kotlin rejects null values at compile time for
     * this and the other Map<String, String> methods.
     */
    @POST("/b/register")
    fun register(@QueryMap parameters : Map<String,String>) : Call<JSONObject>

    @GET("/b/mobile_info")
    fun mobileInfo(@QueryMap parameters : Map<String,String?>) : Call<JSONObject>

    @GET("/b/features")
    fun features(@QueryMap parameters : Map<String,String?>) : Call<JSONObject>

    /**
     * Unlike the plain RequiresAuthentication marker, this one sets postponeUserCanRequest to
     * true. Retrofit builds the request the same way for both forms; only code that reads the
     * annotation can treat them differently.
     */
    @RequiresAuthentication(postponeUserCanRequest = true)
    @GET("/b/get_presigned_url")
    fun getPresignedUrl(@QueryMap parameters: Map<String,String?>) : Call<JSONObject>

    /**
     * Each PartMap entry becomes a multipart part named by its key. Without JvmSuppressWildcards,
     * Kotlin would expose the map as Map<String, ? extends RequestBody>, which Retrofit rejects
     * for PartMap. Retrofit skips a null file or thumbnail part, so the request can carry fields
     * only, the file only or both.
     */
    @Multipart
    @POST("/b/send_media")
    fun sendMedia(@PartMap parameters: Map<String, @JvmSuppressWildcards RequestBody>, @Part file: MultipartBody.Part?, @Part thumbnail: MultipartBody.Part?) : Call<JSONObject>

    /**
     * This is the same media send as sendMedia but without any upload parts, because no file bytes
     * travel in this request.
     */
    @POST("/b/presigned_send_media")
    fun presignedSendMedia(@QueryMap parameters: Map<String, String?>) : Call<JSONObject>

    @RequiresAuthentication
    @GET("/b/get_profile_frames")
    fun getProfileFrames(@QueryMap parameters: Map<String,String?>) : Call<JSONObject>

    @RequiresAuthentication
    @POST("/b/nick_change")
    fun nickChange(@QueryMap parameters : Map<String,String?>) : Call<JSONObject>

    @GET("/b/nick_available")
    fun nickAvailable(@QueryMap parameters: Map<String, String?>) : Call<JSONObject>

    @RequiresAuthentication
    @GET("/b/get_birthday")
    fun getBirthday(@QueryMap parameters: Map<String,String?>) : Call<JSONObject>

    @RequiresAuthentication
    @GET("/b/set_birthday")
    fun setBirthday(@QueryMap parameters: Map<String,String?>) : Call<JSONObject>

    @RequiresAuthentication
    @POST("/b/set_tags")
    fun setTags(@QueryMap parameters: Map<String,String?>) : Call<JSONObject>

    @RequiresAuthentication
    @GET("/b/get_tag_suggestions")
    fun getTagSuggestions(@QueryMap parameters: Map<String,String?>) : Call<JSONObject>

    @RequiresAuthentication
    @GET("/b/report")
    fun report(@QueryMap parameters: Map<String,String?>) : Call<JSONObject>

    @RequiresAuthentication
    @POST("/b/user_appeal")
    fun banAppeal(@QueryMap parameters: Map<String,String?>) : Call<JSONObject>

    @POST("/b/forgot_password")
    fun forgotPassword(@QueryMap parameters: Map<String,String>) : Call<JSONObject>

    @POST("/b/branch_install")
    fun branchInstall(@QueryMap parameters: Map<String, String>): Call<JSONObject>

    @GET("/b/search")
    @RequiresAuthentication
    fun search(@QueryMap parameters: Map<String, String>): Call<JSONObject>

    /**
     * The reply is deserialized straight into CitiesResponse, so the registered converter must be
     * able to map the server JSON onto that class. A field mismatch fails when the Call runs, not
     * at compile time.
     */
    @GET("/b/get_filter_cities")
    fun getFilterCities(@QueryMap parameters: Map<String, String>): Call<CitiesResponse>

    @RequiresAuthentication
    @GET("/b/get_birthday_and_gender")
    fun getBirthdayAndGender(@QueryMap parameters: Map<String,String>): Call<JSONObject>

    @RequiresAuthentication
    @GET("/b/set_bio")
    fun setBio(@QueryMap parameters: Map<String,String>): Call<JSONObject>

    @RequiresAuthentication
    @GET("/b/set_birthday_and_gender")
    fun setBirthdayAndGender(@QueryMap parameters: Map<String,String>): Call<JSONObject>

    @GET("/b/change_password")
    fun changePassword(@QueryMap parameters: Map<String, String>) : Call<JSONObject>

    @GET("/b/get_filter_countries")
    fun getFilterCountries(@QueryMap parameters: Map<String, String>): Call<CountriesResponse>

    /**
     * Retrofit discards the response body for a Void type and delivers null as the body. The
     * caller can only learn the outcome from the HTTP status.
     */
    @RequiresAuthentication
    @GET("/b/follow")
    fun follow(@QueryMap parameters: Map<String, String>): Call<Void>

    @RequiresAuthentication
    @GET("/b/unfollow")
    fun unfollow(@QueryMap parameters: Map<String, String>): Call<Void>

    @RequiresAuthentication
    @GET("/b/block_list")
    fun blockList(@QueryMap parameters: Map<String, String>): Call<JSONObject>

    @RequiresAuthentication
    @GET("/b/multi_block")
    fun multiBlock(@QueryMap parameters: Map<String, String>): Call<JSONObject>

    @GET("/b/block")
    fun block(@QueryMap parameters: Map<String, String>): Call<Void>

    /**
     * Retrofit requires a HEAD method to return Void, since such responses have no body. The whole
     * target comes from url, so the request can point outside the base host. Retrofit throws when
     * url is null, even though the parameter type allows it.
     */
    @HEAD
    fun head(@Url url: String?): Call<Void>

    @GET("/b/unblock")
    fun unblock(@QueryMap parameters: Map<String, String>): Call<Void>

    @POST("/b/add_message_resend_event")
    fun resendEvent(@QueryMap parameters: Map<String, String>): Call<JSONObject>

    @RequiresAuthentication
    @GET("/b/get_notification_settings")
    fun getNotificationSettings(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @RequiresAuthentication
    @GET("/b/get_all_profile_frames")
    fun getAllProfileFrames(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    /**
     * The path is get_user_info although the method is named for profile frames. The JSONObject
     * reply is whatever that endpoint returns, and the caller picks the fields it needs.
     */
    @RequiresAuthentication(postponeUserCanRequest = true)
    @GET("/b/get_user_info")
    fun getUserProfileFrame(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @RequiresAuthentication
    @GET("/b/set_badge_settings")
    fun setBadgeSettings(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @GET("/b/did_share_profile")
    @RequiresAuthentication
    fun didShareProfile(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @GET("/b/connect_instagram")
    @RequiresAuthentication
    fun connectInstagram(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    /**
     * ResponseBody hands over the raw bytes without conversion. The caller must read and close it,
     * or the underlying connection is not released.
     */
    @GET("/b/share_qr")
    @RequiresAuthentication
    fun getShareQr(@QueryMap parameters: Map<String, String?>): Call<ResponseBody>

    /**
     * add_event is shared with callStartEvent, callEndEvent, callEstablishedEvent,
     * addGenericEvent, deeplinkDownload and clickShuffleBannerEvent. Only the map contents
     * separate one event from another, and only this method and clickShuffleBannerEvent carry
     * RequiresAuthentication.
     */
    @RequiresAuthentication
    @POST("/b/add_event")
    fun addEvent(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @GET("/b/mobile_info_logout")
    fun mobileInfoLogout(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @GET("/b/get_bio_with_idle")
    @RequiresAuthentication
    fun getBioIdle(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @POST("/b/receipt_android")
    @RequiresAuthentication
    fun receiptPlus(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @POST("/b/last_seen_switch")
    @RequiresAuthentication
    fun lastSeenSwitch(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @GET("/b/shuffle_switch")
    @RequiresAuthentication
    fun shuffleSwitch(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @GET("/b/switch_status")
    @RequiresAuthentication
    fun switchStatus(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @POST("/b/change_email")
    @RequiresAuthentication
    fun changeEmail(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @GET("/b/email_status")
    @RequiresAuthentication
    fun emailStatus(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @GET("/b/set_notification_settings")
    fun setNotificationSettings(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @GET("/b/get_me_bio_with_idle")
    @RequiresAuthentication
    fun getMeBioWithIdle(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @RequiresAuthentication
    @POST("/b/set_profile_frame")
    fun setProfileFrame(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    /**
     * This builds exactly the same request as setProfileFrame, same method, path and annotation.
     * Removal versus setting depends entirely on the parameters the caller supplies.
     */
    @RequiresAuthentication
    @POST("/b/set_profile_frame")
    fun removeProfileFrame(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    /**
     * receipt_android also backs receiptPlus, receiptStoryPromote, receiptSuperMessage and
     * receiptShufflePromote. Each one posts its map to the same path, so the map must identify
     * what the receipt is for.
     */
    @RequiresAuthentication
    @POST("/b/receipt_android")
    fun receiptProfileFrame(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @RequiresAuthentication
    @GET("/b/shuffle_filter")
    fun shuffleFilter(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    /**
     * These three call events, like addGenericEvent, carry no RequiresAuthentication, unlike
     * addEvent on the same path.
     */
    @POST("/b/add_event")
    fun callStartEvent(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @POST("/b/add_event")
    fun callEndEvent(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @POST("/b/add_event")
    fun callEstablishedEvent(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @POST("/b/add_event")
    fun addGenericEvent(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    /**
     * This is the only method that sends a request body instead of query parameters. A converter
     * must be able to serialize ReporUserMessage, and the JSONObject reply needs a converter too.
     */
    @POST("/b/report_user_messages_v2")
    fun reportUserMessagesV2(@Body parameters: ReporUserMessage): Call<JSONObject>

    @RequiresAuthentication
    @POST("/b/deactivate_profile")
    fun deactivateProfile(@QueryMap parameters : Map<String,String?>): Call<JSONObject>

    @RequiresAuthentication
    @POST("/b/claim_gift")
    fun claimGift(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @RequiresAuthentication
    @GET("/b/promote_remaining")
    fun promoteRemaining(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @RequiresAuthentication
    @POST("/b/receipt_android")
    fun receiptStoryPromote(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @RequiresAuthentication
    @POST("/b/add_tag")
    fun addTag(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @RequiresAuthentication
    @GET("/b/follow_list")
    fun getFollowList(@QueryMap parameters : Map<String,String?>): Call<JSONObject>

    @RequiresAuthentication
    @POST("/b/change_email_password")
    fun changeEmailPassword(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    /**
     * This is the only method whose reply is a top-level JSON array rather than an object, so the
     * registered converter must produce JSONArray as well.
     */
    @GET("/b/get_deactivation_survey_options")
    @RequiresAuthentication
    fun getDeactivationSurveyOptions(@QueryMap parameters: Map<String,String?>): Call<JSONArray>

    /**
     * The file goes in the part argument, do not send files on the other fields!
     */
    @Multipart
    @POST
    fun uploadFile(@Url url: String?, @PartMap headers: Map<String, @JvmSuppressWildcards RequestBody?>, @Part part: MultipartBody.Part?): Call<JSONObject>

    /**
     * This method asks the server for upload details for a story. It uploads no bytes itself,
     * because the request carries only query parameters.
     */
    @POST("/b/presigned_send_story")
    @RequiresAuthentication
    fun presignedSendStory(@QueryMap parameters: Map<String,String?>): Call<JSONObject>

    @RequiresAuthentication
    @GET("/b/presigned_set_profile_audio")
    fun presignedSetProfileAudio(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @RequiresAuthentication
    @POST("/b/delete_profile_audio")
    fun deleteProfileAudio(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @RequiresAuthentication
    @POST("/b/moderator_ban_user")
    fun banUser(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    /**
     * GET and POST on video_call_credential both decode into VideoCallUser. Which one runs decides
     * whether an existing credential is read or a new one is requested. Neither carries
     * RequiresAuthentication.
     */
    @GET("/b/video_call_credential")
    fun getVideoCallUser(@QueryMap parameters: Map<String, String?>): Call<VideoCallUser>

    /**
     * This uses the same path as getVideoCallUser, differing only in HTTP method.
     */
    @POST("/b/video_call_credential")
    fun requestCreateVideoCallUser(@QueryMap parameters: Map<String, String?>): Call<VideoCallUser>

    @RequiresAuthentication
    @POST("/b/move_user_photo")
    fun moveUserPhoto(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @RequiresAuthentication
    @POST("/b/delete_user_photo")
    fun deleteUserPhoto(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @RequiresAuthentication
    @GET("/b/discover_stories")
    fun getDiscoverStories(@QueryMap parameters: Map<String, String?>): Call<StoryDiscoverResponse>

    @RequiresAuthentication
    @POST("/b/set_tracks")
    fun setMySongsOrder(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @RequiresAuthentication
    @POST("/b/delete_track")
    fun deleteMySongs(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @RequiresAuthentication
    @POST("/b/add_track")
    fun addMySongs(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    /**
     * url is the full endpoint, and Retrofit appends url and format as query parameters. A page
     * link in videoUrl is therefore percent-encoded into the query string instead of being
     * fetched.
     */
    @GET
    fun getYoutubeVideoInfo(@Url url: String, @Query("url") videoUrl: String, @Query("format") format: String): Call<JSONObject>

    @RequiresAuthentication
    @POST("/b/add_feedback")
    fun addFeedback(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @POST("/b/add_event")
    fun deeplinkDownload(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    /**
     * The target comes from url, with limit appended as a query parameter. For example, limit 25
     * sends limit=25 through Int.toString(). A parameter already present in url stays and the new
     * one follows it.
     */
    @GET
    fun getGiphyTrending(@Url url: String, @Query("limit") limit: Int): Call<GiphyListResponse>

    /**
     * The q, lang and limit parameters are appended in declaration order after anything already in
     * url. A query with spaces or symbols is URL-encoded by Retrofit.
     */
    @GET
    fun getGiphySearchResult(@Url  url: String, @Query("q") query: String, @Query("lang") lang: String, @Query("limit") limit: Int): Call<GiphyListResponse>

    /**
     * get_stories is also used by getMyStories. This one uses postponeUserCanRequest and returns
     * untyped JSON, while getMyStories uses the plain marker and decodes into MyStoriesResponse.
     */
    @GET("/b/get_stories")
    @RequiresAuthentication(postponeUserCanRequest = true)
    fun getStories(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @POST("/b/increment_story_view_count")
    @RequiresAuthentication(postponeUserCanRequest = true)
    fun incrementStoryViewCount(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @POST("/b/like_story")
    @RequiresAuthentication(postponeUserCanRequest = true)
    fun likeStory(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @POST("/b/unlike_story")
    @RequiresAuthentication(postponeUserCanRequest = true)
    fun unlikeStory(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @GET("/b/is_following")
    @RequiresAuthentication
    fun isFollowing(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    /**
     * This uses the same path as getStories but decodes into MyStoriesResponse. The parameters
     * must make the server return the shape that class expects.
     */
    @GET("/b/get_stories")
    @RequiresAuthentication
    fun getMyStories(@QueryMap parameters: Map<String, String?>): Call<MyStoriesResponse>

    @POST("/b/delete_story")
    @RequiresAuthentication
    fun deleteStory(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @POST("/b/report_story")
    @RequiresAuthentication
    fun reportStory(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @GET("/b/story_filter")
    @RequiresAuthentication
    fun getFilteredDiscoverStories(@QueryMap parameters: Map<String, String?>): Call<StoryDiscoverResponse>
    /**
     * This is the only method with no parameters. The request is a bare GET, and the reply is
     * decoded into SpamWordsUrlsResponse.
     */
    @GET("/b/spmw_v2")
    @RequiresAuthentication(postponeUserCanRequest = true)
    fun getSpamUrlList(): Call<SpamWordsUrlsResponse>

    @POST("/b/send_super_message")
    @RequiresAuthentication
    fun sendSuperMessage(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @POST("/b/receipt_android")
    @RequiresAuthentication
    fun receiptSuperMessage(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @GET("/b/get_spotify_recommendations")
    @RequiresAuthentication(postponeUserCanRequest = true)
    fun getSpotifyRecommendations(@QueryMap parameters: Map<String, String?>): Call<SongSearchResult>

    @GET("/b/spotify_search")
    @RequiresAuthentication(postponeUserCanRequest = true)
    fun searchSpotifySongs(@QueryMap parameters: Map<String, String?>): Call<SongSearchResult>

    @POST("/b/notification_open")
    fun notificationOpen(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @GET("/b/shuffle")
    @RequiresAuthentication
    fun shuffle(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @GET("/b/user_status")
    @RequiresAuthentication
    fun getUserStatus(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @GET("/b/shared_profile")
    @RequiresAuthentication
    fun sharedProfile(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @POST("/b/timed_media_opened")
    fun setTimedMediaOpened(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @POST("/b/send_deactivation_survey")
    @RequiresAuthentication
    fun sendDeactivationSurvey(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @POST("/b/add_event")
    @RequiresAuthentication
    fun clickShuffleBannerEvent(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @POST("/b/receipt_android")
    @RequiresAuthentication
    fun receiptShufflePromote(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @GET("/b/send_story_answer")
    @RequiresAuthentication(postponeUserCanRequest = true)
    fun sendStoryAnswer(@QueryMap parameters: Map<String, String?>): Call<JSONObject>

    @POST("/b/spmw_discard_event")
    @RequiresAuthentication(postponeUserCanRequest = true)
    fun sendSpamWhitelistDiscardEvent(@QueryMap parameters: Map<String, String?>): Call<JSONObject>
    /**
     * This uses the same path and annotation as incrementStoryViewCount. A promoted-story view
     * differs from a plain view only in the parameters the caller passes.
     */
    @POST("/b/increment_story_view_count")
    @RequiresAuthentication(postponeUserCanRequest = true)
    fun incrementPromotedStoryViewCount(@QueryMap parameters: Map<String, String?>): Call<JSONObject>
}
