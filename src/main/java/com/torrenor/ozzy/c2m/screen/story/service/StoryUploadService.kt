/*
 * Uploads a story photo or video in the background and shows its progress in a notification. An
 * intent built by the companion factories is read in onHandleIntent, and startUpload then starts a
 * chain of asynchronous Retrofit calls. The chain fetches a presigned URL, uploads the file to it
 * and, for videos only, fetches a second URL and uploads a thumbnail, then sends the story itself.
 * Each callback holds the one before it, so every step reaches the service, notification builder,
 * id and story details set in startUpload through MediaUploadCallback. A failing step ends in
 * showUploadFailed, which posts a notification that reopens the main screen with retry data.
 */
package com.torrenor.ozzy.c2m.screen.story.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.os.Build
import android.provider.MediaStore
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.api.ApiRequests
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity
import com.torrenor.ozzy.c2m.service.api.ProgressRequestBody
import com.torrenor.ozzy.c2m.util.AnalyticsUtils
import com.torrenor.ozzy.c2m.util.MediaFileUtils
import com.torrenor.ozzy.c2m.util.ServerUtils
import com.torrenor.ozzy.c2m.util.SharedPrefUtils
import dagger.hilt.android.AndroidEntryPoint
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap
import java.util.Random
import javax.inject.Inject
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * apiService is field-injected through the Hilt entry point, so it is usable only once the service
 * has been created.
 */
@AndroidEntryPoint
class StoryUploadService : Hilt_StoryUploadService(StoryUploadService::class.java.name) {

    @Inject
    lateinit var apiService : ApiRequests

    /**
     * True when the latest startUpload attached survey parameters to the request map; the success
     * callbacks read it to clear those parameters and log the survey event. One field serves every
     * upload, so a later startUpload overwrites the value for uploads still in flight.
     */
    var surveyAttached = false
        private set

    /**
     * Maps a notification id to the highest upload percentage reported so far. startUpload adds
     * the id with 0, and success or failure removes it; the progress listener acts only while its
     * id is present.
     */
    private val uploadList = HashMap<Int, Int>()

    /**
     * The type string goes into the request map and the retry JSON, while intents carry the
     * ordinal, which onHandleIntent uses to index values(); reordering the constants changes what
     * a given intent value means.
     */
    enum class StoryType(val type: String) {
        PHOTO("photo"),
        VIDEO("video")
    }

    /**
     * Extracts a video frame, writes it as JPEG to filePath plus THUMBNAIL_NAME_APPENDIX (for
     * example /a/clip.mp4 becomes /a/clip.mp4_thumb) and wraps that file as a form part named
     * thumbnail. It returns null only when an exception escapes; an IOException while writing is
     * printed and the part is still built.
     */
    private fun createThumbnailPart(filePath: String): MultipartBody.Part? {
        try {
            val bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND)
            val bos = ByteArrayOutputStream()
            // When no frame could be extracted, bos stays empty and an empty thumbnail file is
            // written.
            if (bitmap != null) {
                // Larger compression quality value means better quality
                val quality = 100
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos)
            }
            // ThumbnailUrlCallback later uploads this same path and the success callbacks delete
            // it, so the naming must stay in step with both.
            val thumbnailFile = File("$filePath${THUMBNAIL_NAME_APPENDIX}")
            try {
                thumbnailFile.createNewFile()
                val fos = FileOutputStream(thumbnailFile)
                fos.write(bos.toByteArray())
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return MultipartBody.Part.createFormData(
                    "thumbnail",
                    IMAGE_FILE_NAME,
                    RequestBody.create(MediaType.parse("image/*"), thumbnailFile)
            )
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Ends an upload in failure. It drops the upload's progress entry, replaces the progress
     * notification with an error notification under the same id and stops the service. Tapping the
     * notification opens the main screen on tab 0 and carries an upload_retry JSON with what is
     * needed to resend, provided the file could still be read.
     */
    private fun showUploadFailed(
            id: Int,
            notificationManager: NotificationManager,
            filePath: String,
            type: StoryType,
            source: String,
            hasEditing: Boolean,
            hasGif: Boolean,
            hasSong: Boolean,
            notificationBuilder: NotificationCompat.Builder,
            userTextInput: String?
    ) {
        uploadList.remove(id)
        // Cancelling removes the ongoing progress notification before the same id is re-posted
        // below as the failure notification.
        notificationManager.cancel(id)

        val i = Intent(this, C2MMainActivity::class.java)
        i.putExtra("start_tab", 0)
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // Providing the retry parameters only if reading the file and building all data succeed, otherwise leaving it blank:
        try {
            val file = File(filePath)
            // The whole file is read into memory only to build the short fingerprint below.
            val b = file.readBytes()

            // Concatenating the first 10 bytes and then the last 10 bytes (in reverse order) of the file:
            var hashStr = ""
            // Each byte is appended as its signed decimal value, so bytes 1 and -2 give "1-2". A
            // file shorter than 10 bytes makes the indexing throw, and the catch then leaves out
            // the retry extra.
            for (i in 0..9) {
                hashStr += b[i]
            }
            // For a 12-byte file this runs i = 11 down to 2, so the two ranges overlap for files
            // under 20 bytes.
            for (i in b.size - 1 downTo b.size - 10) {
                hashStr += b[i]
            }

            val json =
                    JSONObject().apply {
                        put("hashCode", hashStr)
                        put("filePath", filePath)
                        put("type", type.type)
                        put("source", source)
                        put("hasEditing", hasEditing)
                        put("hasGif", hasGif)
                        put("hasSong", hasSong)
                        // JSONObject.put with a null value removes the key, so a retry JSON may
                        // lack userTextInput.
                        put("userTextInput", userTextInput)
                    }
            i.putExtra("upload_retry", json.toString())
        } catch (e: Exception) {
            Timber.d(e)
        }
        // A random request code keeps each failure's PendingIntent distinct, so one failure's
        // retry extras do not replace another's.
        val requestCode = Random().nextInt()
        // Android 12 and later require an explicit mutability flag; FLAG_ONE_SHOT lets the retry
        // intent be sent only once.
        val notificationPendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            PendingIntent.getActivity(this, requestCode, i, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
        else PendingIntent.getActivity(
                this,
                requestCode,
                i,
                PendingIntent.FLAG_ONE_SHOT
        )
        notificationBuilder.apply {
            setContentText(application.getString(R.string.upload_failed))
            setSmallIcon(android.R.drawable.stat_notify_error)
            setAutoCancel(true)
            setContentIntent(notificationPendingIntent)
            // setProgress(0, 0, false) removes the progress bar left over from the upload.
            setProgress(0, 0, false)
        }
        notificationManager.notify(id, notificationBuilder.build())
        uploadList.remove(id)
        stopSelf()
    }

    /**
     * Final step for photos, handling the response to prepareAndSendStory. Success needs a
     * successful response whose body has status OK; anything else, including a failed call, goes
     * to showUploadFailed.
     */
    private class PhotoStoryCallback(private val presignedCallback: PresignedMediaCallback) :
            Callback<JSONObject> {
        override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
            val responseBody = response.body()
            if (response.isSuccessful && responseBody != null) {
                if (responseBody.getString("status") == "OK") {
                    // run is inline, so the return at the end of this block leaves onResponse and
                    // skips the failure call below.
                    presignedCallback.mediaCallback.run {
                        val notificationBuilder: NotificationCompat.Builder = builder
                        val notificationId: Int = id
                        notificationBuilder.apply {
                            setProgress(100, 0, false)
                        }
                        manager.notify(notificationId, notificationBuilder.build())

                        // Deletes the uploaded media and the thumbnail path next to it;
                        // startUpload creates no thumbnail for photos.
                        MediaFileUtils.clearMediaFile(filePath)
                        MediaFileUtils.clearMediaFile("$filePath${THUMBNAIL_NAME_APPENDIX}")
                        service.uploadList.remove(notificationId)
                        if (service.surveyAttached) {
                            SharedPrefUtils.clearSurveyParameters()
                            AnalyticsUtils.logEvent("Story Question Add")
                        }
                        AnalyticsUtils.logEvent(
                                "Story Added",
                                JSONObject().put("source", source)
                                        .put(
                                                "gif",
                                                if (hasGif) "true" else "false"
                                        )
                                        .put(
                                                "song",
                                                if (hasSong) "true" else "false"
                                        )
                        )
                        // The signal is delivered only within this app's process through
                        // LocalBroadcastManager.
                        LocalBroadcastManager.getInstance(service)
                                .sendBroadcast(Intent("ACTION_STORY_UPLOADED_SIGNAL"))
                        manager.cancel(notificationId)
                        service.stopSelf()
                        return
                    }
                }
            }
            presignedCallback.mediaCallback.run { service.showUploadFailed(id, manager, filePath, storyType, source, hasEditing, hasGif, hasSong, builder, userTextInput) }
        }

        override fun onFailure(call: Call<JSONObject>, t: Throwable) {
            presignedCallback.mediaCallback.run { service.showUploadFailed(id, manager, filePath, storyType, source, hasEditing, hasGif, hasSong, builder, userTextInput) }
        }

    }

    /**
     * Final step for videos, mirroring PhotoStoryCallback. It reaches the shared upload state
     * three links back through the thumbnail and presigned callbacks and fills the bar to 100
     * before clearing the notification.
     */
    private class VideoStoryCallback(private val thumbnailUploadCallback: ThumbnailUploadCallback) :
            Callback<JSONObject> {
        override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
            val responseBody = response.body()
            if (response.isSuccessful && responseBody != null) {
                if (responseBody.getString("status") == "OK") {
                    thumbnailUploadCallback.thumbnailUrlCallback.presignedCallback.mediaCallback.run {
                        val notificationBuilder: NotificationCompat.Builder = builder
                        val notificationId: Int = id
                        notificationBuilder.apply {
                            setProgress(100, 100, false)
                        }
                        manager.notify(notificationId, notificationBuilder.build())

                        MediaFileUtils.clearMediaFile(filePath)
                        MediaFileUtils.clearMediaFile("$filePath$THUMBNAIL_NAME_APPENDIX")
                        service.uploadList.remove(notificationId)
                        if (service.surveyAttached) {
                            SharedPrefUtils.clearSurveyParameters()
                            AnalyticsUtils.logEvent("Story Question Add")
                        }
                        AnalyticsUtils.logEvent(
                                "Story Added",
                                JSONObject().put("source", source)
                                        .put(
                                                "gif",
                                                if (hasGif) "true" else "false"
                                        )
                                        .put(
                                                "song",
                                                if (hasSong) "true" else "false"
                                        )
                        )
                        LocalBroadcastManager.getInstance(service)
                                .sendBroadcast(Intent("ACTION_STORY_UPLOADED_SIGNAL"))
                        manager.cancel(notificationId)
                        service.stopSelf()
                        return
                    }
                }
            }
            thumbnailUploadCallback.thumbnailUrlCallback.presignedCallback.mediaCallback.run { service.showUploadFailed(id, manager, filePath, storyType, source, hasEditing, hasGif, hasSong, builder, userTextInput) }
        }

        override fun onFailure(call: Call<JSONObject>, t: Throwable) {
            thumbnailUploadCallback.thumbnailUrlCallback.presignedCallback.mediaCallback.run { service.showUploadFailed(id, manager, filePath, storyType, source, hasEditing, hasGif, hasSong, builder, userTextInput) }
        }

    }

    /**
     * Handles the thumbnail upload to its presigned URL. On success it sets progress to 80, sends
     * the story with both the media and thumbnail file names, and hands itself to
     * VideoStoryCallback. Unlike the other steps, it checks only isSuccessful and not the body.
     */
    private class ThumbnailUploadCallback(
            val thumbnailUrlCallback: ThumbnailUrlCallback,
            private val thumbnailFileName: String
    ) : Callback<JSONObject> {
        override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
            if (response.isSuccessful) {
                thumbnailUrlCallback.presignedCallback.mediaCallback.run {
                    val notificationBuilder: NotificationCompat.Builder = builder
                    val notificationId: Int = id
                    notificationBuilder.setProgress(100, 80, false)
                    manager.notify(notificationId, notificationBuilder.build())

                    thumbnailUrlCallback.presignedCallback.mediaCallback.service.apiService.prepareAndSendStory(
                        thumbnailUrlCallback.presignedCallback.mediaCallback.map,
                        thumbnailUrlCallback.presignedCallback.fileName,
                        thumbnailFileName,
                        userTextInput
                    )
                            .enqueue(VideoStoryCallback(this@ThumbnailUploadCallback))
                }
            } else {
                thumbnailUrlCallback.presignedCallback.mediaCallback.run { service.showUploadFailed(id, manager, filePath, storyType, source, hasEditing, hasGif, hasSong, builder, userTextInput) }
            }
        }

        override fun onFailure(call: Call<JSONObject>, t: Throwable) {
            thumbnailUrlCallback.presignedCallback.mediaCallback.run { service.showUploadFailed(id, manager, filePath, storyType, source, hasEditing, hasGif, hasSong, builder, userTextInput) }
        }
    }

    /**
     * Handles the presigned URL fetched for the thumbnail. The body holds fields.file_name and
     * fields.presigned_url with its own url and fields; the file at filePath plus
     * THUMBNAIL_NAME_APPENDIX is uploaded there.
     */
    private class ThumbnailUrlCallback(val presignedCallback: PresignedMediaCallback) :
            Callback<JSONObject> {
        override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
            val responseBody = response.body()
            if (response.isSuccessful) {
                try {
                    val fields = responseBody!!.getJSONObject("fields")
                    val presignedUrl = fields.getJSONObject("presigned_url")
                    val thumbnailFileName = fields.getString("file_name")
                    val url = presignedUrl.getString("url")
                    val fieldsObj = presignedUrl.getJSONObject("fields")
                    presignedCallback.mediaCallback.run {
                        // The thumbnail is uploaded only when createThumbnailPart returned a part
                        // in startUpload; otherwise the chain makes no further call.
                        if (thumbnailRef != null) {
                            service.apiService.uploadFileToS3(
                                url,
                                fieldsObj,
                                ServerUtils.getMultipartBody(File(presignedCallback.mediaCallback.filePath + THUMBNAIL_NAME_APPENDIX).path),
                                "${presignedCallback.mediaCallback.filePath}${THUMBNAIL_NAME_APPENDIX}"
                            ).enqueue(ThumbnailUploadCallback(this@ThumbnailUrlCallback,thumbnailFileName))
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else {
                presignedCallback.mediaCallback.run { service.showUploadFailed(id, manager, filePath, storyType, source, hasEditing, hasGif, hasSong, builder, userTextInput) }
            }
        }

        override fun onFailure(call: Call<JSONObject>, t: Throwable) {
            presignedCallback.mediaCallback.run { service.showUploadFailed(id, manager, filePath, storyType, source, hasEditing, hasGif, hasSong, builder, userTextInput) }
        }
    }

    /**
     * Handles the upload of the main media file. It keeps the server file name from the first
     * presigned response, because prepareAndSendStory needs it later, and then branches on the
     * story type.
     */
    private class PresignedMediaCallback(val mediaCallback: MediaUploadCallback,val fileName: String) :
            Callback<JSONObject> {
        override fun onResponse(
                call: Call<JSONObject>, response: Response<JSONObject>
        ) {
            if (response.isSuccessful) {
                mediaCallback.run {
                    builder.setProgress(60, 0, false)
                    manager.notify(id, builder.build())

                    // Videos need a thumbnail uploaded before the story is sent
                    if (storyType == StoryType.VIDEO) {
                        service.apiService
                                .fetchPresignedUrl(THUMBNAIL_EXTENSION)
                                .enqueue(ThumbnailUrlCallback(this@PresignedMediaCallback))
                    } else {
                        // Photos have no thumbnail, so null is passed as its file name.
                        service.apiService.prepareAndSendStory(map, fileName, null, userTextInput)
                                .enqueue(PhotoStoryCallback(this@PresignedMediaCallback))
                    }
                }
            } else {
                mediaCallback.run { service.showUploadFailed(id, manager, filePath, storyType, source, hasEditing, hasGif, hasSong, builder, userTextInput) }
            }
        }

        override fun onFailure(call: Call<JSONObject>, t: Throwable) {
            mediaCallback.run { service.showUploadFailed(id, manager, filePath, storyType, source, hasEditing, hasGif, hasSong, builder, userTextInput) }
        }
    }

    /**
     * First callback of the chain, created in startUpload, and the holder of all per-upload state
     * that the later callbacks read: the service, notification builder, manager and id, the file,
     * the story options and the request map. It handles the presigned URL for the media file.
     */
    private class MediaUploadCallback(
            val service: StoryUploadService,
            val builder: NotificationCompat.Builder,
            val manager: NotificationManager,
            val id: Int,
            val filePath: String,
            val storyType: StoryType,
            val thumbnailRef: MultipartBody.Part?,
            val map: HashMap<String, String>,
            val userTextInput: String?,
            val source: String,
            val hasGif: Boolean,
            val hasSong: Boolean,
            val hasEditing: Boolean
    ) :
            Callback<JSONObject> {
        override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
            val responseBody = response.body()
            if (response.isSuccessful) {
                builder.setProgress(25, 0, false)
                manager.notify(id, builder.build())
                try {
                    // The body gives fields.file_name, the name the server assigns, and
                    // fields.presigned_url holding the upload url and the form fields to send with
                    // the file.
                    val fields = responseBody!!.getJSONObject("fields")
                    val presignedUrl = fields.getJSONObject("presigned_url")
                    val fileName = fields.getString("file_name")
                    val url = presignedUrl.getString("url")
                    val fieldsObj = presignedUrl.getJSONObject("fields")
                    // The multipart body and the last argument both come from the same local path.
                    service.apiService.uploadFileToS3(
                            url,
                            fieldsObj,
                            ServerUtils.getMultipartBody(filePath),
                            filePath
                    )
                            .enqueue(PresignedMediaCallback(this,fileName))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else {
                service.showUploadFailed(id, manager, filePath, storyType, source, hasEditing, hasGif, hasSong, builder, userTextInput)
            }
        }

        override fun onFailure(call: Call<JSONObject>, t: Throwable) {
            service.showUploadFailed(id, manager, filePath, storyType, source, hasEditing, hasGif, hasSong, builder, userTextInput)
        }

    }

    /**
     * Does nothing unless both filePath and source are present. Otherwise it picks one id for the
     * notification, the PendingIntent request code and the uploadList key, builds the in-progress
     * notification, prepares a thumbnail for videos and fills the request map. It then starts the
     * chain by fetching a presigned URL for the file extension.
     */
    private fun startUpload(
            type: StoryType,
            filePath: String?,
            source: String?,
            hasEditing: Boolean,
            hasGif: Boolean,
            hasSong: Boolean,
            userTextInput: String?
    ) {
        if (filePath != null && source != null) {
            // The id can be any Int, negative included, and depends on the time the upload starts.
            val id = Random(System.currentTimeMillis()).nextInt()
            val i = Intent(this, C2MMainActivity::class.java)
            i.putExtra("start_tab", 0)
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            val notificationPendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                // Before Android 12, flag 0 gives the platform's default mutable PendingIntent.
                PendingIntent.getActivity(this, id, i, PendingIntent.FLAG_IMMUTABLE)
            else PendingIntent.getActivity(this, id, i, 0)

            val notificationManager =
                    getSystemService(NOTIFICATION_SERVICE) as NotificationManager

            // Posts on the channel with id Information, which must already exist for the
            // notification to show on Android 8 and later.
            val builder = NotificationCompat.Builder(this, "Information").apply {
                setContentTitle(resources.getString(R.string.app_name))
                setContentText(resources.getString(R.string.upload_in_progress))
                setColor(ContextCompat.getColor(this@StoryUploadService, R.color.primary_color))
                setContentIntent(notificationPendingIntent)
                setSmallIcon(android.R.drawable.stat_sys_upload)
            }
            var thumbnailRef: MultipartBody.Part? = null
            if (type == StoryType.VIDEO) {
                // Built before any request so that the thumbnail file exists on disk when
                // ThumbnailUrlCallback uploads it.
                thumbnailRef = createThumbnailPart(filePath)
            }
            // The service runs in the foreground only on Android 8 through 11, API 26 to 30.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                startForeground(id, builder.build())
            }
            val listener = object : ProgressRequestBody.UploadCallbacks {
                override fun onProgressUpdate(percentage: Int) {
                    // Ignores reports for ids no longer tracked and any percentage not above the
                    // last one; after 40, a report of 35 or 40 changes nothing. At 100 the bar
                    // turns indeterminate and shows the processing text.
                    if (uploadList.containsKey(id) && uploadList[id] != null && percentage > uploadList[id]!!) {
                        if (percentage == 100) {
                            builder.apply {
                                setContentText(application.getString(R.string.processing))
                                setProgress(0, 0, true)
                            }
                        } else {
                            builder.setProgress(100, percentage, false)
                        }
                        notificationManager.notify(id, builder.build())
                        uploadList[id] = percentage
                    }
                }

            }
            MultipartBody.Part.createFormData(
                    "file", // File Field Name
                    IMAGE_FILE_NAME,// File Name
                    ProgressRequestBody(File(filePath), listener)
            )
            // Registers the id with 0 so that the listener above accepts progress for this upload.
            uploadList[id] = 0
            val map = HashMap<String, String>()
            map["nick"] = SharedPrefUtils.getUserName()
            map["password"] = SharedPrefUtils.getPassword()
            map["type"] = type.type
            map["source"] = source
            map["hasEditing"] = "$hasEditing"
            // A stored survey is attached in its string form, and surveyAttached records this for
            // the success callbacks.
            val survey = SharedPrefUtils.getSurveyParameters()
            if (survey != null) {
                map["survey"] = survey.toString()
                surveyAttached = true
            } else {
                surveyAttached = false
            }
            // Photos and thumbnails both use .jpg; fetchPresignedUrl is asked for a URL for this
            // extension.
            val extension = if (type == StoryType.VIDEO) VIDEO_EXTENSION else PHOTO_EXTENSION
            builder.setProgress(100, 0, false)
            notificationManager.notify(id, builder.build())
            // Returns at once; the rest of the upload happens in the callbacks.
            apiService.fetchPresignedUrl(extension)
                    .enqueue(MediaUploadCallback(this, builder, notificationManager, id, filePath, type, thumbnailRef, map, userTextInput, source, hasGif, hasSong, hasEditing))
        }
    }

    /**
     * Reads the extras set by the companion factories and ignores a null intent. A missing type
     * extra defaults to ordinal 0, which is PHOTO, and an ordinal outside the enum throws
     * ArrayIndexOutOfBoundsException.
     */
    override fun onHandleIntent(intent: Intent?) {
        intent ?: return
        val storyType =
                StoryType.values()[intent.getIntExtra(
                        EXTRA_STORY_TYPE,
                        0
                )]
        val filePath = intent.getStringExtra(EXTRA_FILE_PATH)
        val source = intent.getStringExtra(EXTRA_SOURCE)
        val hasEditing = intent.getBooleanExtra(
                EXTRA_HAS_EDITING,
                false
        )
        val hasGif = intent.getBooleanExtra(EXTRA_HAS_GIF, false)
        val hasSong = intent.getBooleanExtra(EXTRA_HAS_SONG, false)
        val userTextInput = intent.getStringExtra(EXTRA_USER_TEXT_INPUT)
        startUpload(storyType, filePath, source, hasEditing, hasGif, hasSong, userTextInput)
    }

    /**
     * Holds the extra keys shared by the factories and onHandleIntent, along with the file naming
     * used for uploads.
     */
    companion object {
        private const val THUMBNAIL_EXTENSION = ".jpg"
        private const val VIDEO_EXTENSION = ".mp4"
        private const val PHOTO_EXTENSION = ".jpg"
        private const val IMAGE_FILE_NAME = "image"
        private const val THUMBNAIL_NAME_APPENDIX = "_thumb"
        private const val EXTRA_STORY_TYPE = "EXTRA_STORY_TYPE"
        private const val EXTRA_FILE_PATH = "EXTRA_FILE_PATH"
        private const val EXTRA_SOURCE = "EXTRA_SOURCE"
        private const val EXTRA_HAS_EDITING = "EXTRA_HAS_EDITING"
        private const val EXTRA_HAS_GIF = "EXTRA_HAS_GIF"
        private const val EXTRA_HAS_SONG = "EXTRA_HAS_SONG"
        private const val EXTRA_USER_TEXT_INPUT = "EXTRA_USER_TEXT_INPUT"

        /**
         * Builds the intent that starts this service for a photo; the story type travels as an
         * ordinal, and userTextInput may be null.
         */
        @JvmStatic
        fun createPhotoIntent(
                context: Context,
                photoPath: String,
                source: String,
                hasEditing: Boolean,
                hasGif: Boolean,
                hasSong: Boolean,
                userTextInput: String?
        ): Intent {
            val i = Intent(context, StoryUploadService::class.java)
            i.putExtra(EXTRA_STORY_TYPE, StoryType.PHOTO.ordinal)
            i.putExtra(EXTRA_FILE_PATH, photoPath)
            i.putExtra(EXTRA_SOURCE, source)
            i.putExtra(EXTRA_HAS_EDITING, hasEditing)
            i.putExtra(EXTRA_HAS_GIF, hasGif)
            i.putExtra(EXTRA_HAS_SONG, hasSong)
            i.putExtra(EXTRA_USER_TEXT_INPUT, userTextInput)
            return i
        }

        /**
         * Same as createPhotoIntent but marks the story as VIDEO, which makes the service also
         * create and upload a thumbnail.
         */
        @JvmStatic
        fun createVideoIntent(
                context: Context,
                videoPath: String,
                source: String,
                hasEditing: Boolean,
                hasGif: Boolean,
                hasSong: Boolean,
                userTextInput: String?
        ): Intent {
            val i = Intent(context, StoryUploadService::class.java)
            i.putExtra(EXTRA_STORY_TYPE, StoryType.VIDEO.ordinal)
            i.putExtra(EXTRA_FILE_PATH, videoPath)
            i.putExtra(EXTRA_SOURCE, source)
            i.putExtra(EXTRA_HAS_EDITING, hasEditing)
            i.putExtra(EXTRA_HAS_GIF, hasGif)
            i.putExtra(EXTRA_HAS_SONG, hasSong)
            i.putExtra(EXTRA_USER_TEXT_INPUT, userTextInput)
            return i
        }
    }
}
