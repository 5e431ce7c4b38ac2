/*
 * Uploads chat photos, videos and audio clips that arrive as intents, and announces each finished
 * upload through the chat service. The companion's factory methods pack paths and flags into an
 * intent and record the C2MService instance. onHandleIntent unpacks them and sends photos and
 * audio straight to startUploadTask; for videos it first runs an ffmpeg command and moves on to
 * the upload only when ffmpeg succeeds. startUploadTask writes a local thumbnail, then chains
 * asynchronous requests: a presigned URL and S3 upload for the media, the same again for a JPEG
 * thumbnail on photos and videos, and finally prepareAndSendMedia. Each step advances one
 * notification; success ends in onUploadComplete, which deletes local files and sends the chat
 * message, and every failed or unsuccessful request ends in showUploadFailure, which turns the
 * notification into a retry link.
 */
package com.torrenor.ozzy.c2m.screen.chat

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.provider.MediaStore

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.ExecuteCallback
import com.arthenica.mobileffmpeg.FFmpeg
import com.arthenica.mobileffmpeg.LogCallback
import com.arthenica.mobileffmpeg.LogMessage
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.service.xmpp.C2MService
import com.torrenor.ozzy.c2m.util.AnalyticsUtils
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils
import com.torrenor.ozzy.c2m.util.ImageUtils
import com.torrenor.ozzy.c2m.util.MediaFileUtils
import com.torrenor.ozzy.c2m.util.ServerUtils
import com.torrenor.ozzy.c2m.util.SharedPrefUtils

import dagger.hilt.android.AndroidEntryPoint

import app.api.ApiRequests

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Collections
import java.util.HashMap
import java.util.Random

import javax.inject.Inject

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

@AndroidEntryPoint
class ChatMediaUploadService : Hilt_ChatMediaUploadService(ChatMediaUploadService::class.java.name) {
    /**
     * Supplies all three network calls of the upload chain: fetchPresignedUrl, uploadFileToS3 and
     * prepareAndSendMedia. It is lateinit, so touching it before Hilt injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var apiService: ApiRequests

    private var tempFolder: File? = null
    /**
     * Maps a notification ID to a progress value. startUploadTask stores 0 when an upload starts,
     * and both onUploadComplete and showUploadFailure remove the entry, so an entry exists only
     * while an upload is in flight.
     */
    private val notificationProgress = HashMap<Int, Int>()
    /**
     * Paths whose local file must survive a successful upload. startUploadTask adds the path when
     * deleteMedia is false and removes it when deleteMedia is true, and onUploadComplete checks it
     * before deleting. The set is synchronized because Retrofit callbacks and the ffmpeg callback
     * can reach it from threads other than the one that started the upload.
     */
    private val keptMediaPaths = Collections.synchronizedSet(HashSet<String>())

    /**
     * Travels through the intent as its ordinal, and onHandleIntent reads it back with
     * values()[ordinal]. Reordering or inserting constants therefore changes how already-built
     * intents are read: today 0 is PHOTO, 1 is VIDEO and 2 is AUDIO.
     */
    enum class MediaType2 {
        PHOTO, VIDEO, AUDIO
    }

    override fun onCreate() {
        super.onCreate()
        // Points tempFolder at the app's private files directory and creates that directory if it
        // is missing. mkdir creates only the last path segment, which is enough here because
        // filesDir's parent always exists.
        tempFolder = File(this.filesDir.toString() + "/")
        if (!(tempFolder!!.exists())) {
            tempFolder!!.mkdir()
        }
    }


    override fun onHandleIntent(intent: Intent?) {
        // A null intent is ignored, so nothing is uploaded and no notification is posted.
        if (intent == null) return

        // A missing EXTRA_MEDIA_TYPE defaults to 0, which values() resolves to PHOTO. An ordinal
        // outside 0..2 throws ArrayIndexOutOfBoundsException before any work starts.
        val mediaType = MediaType2.values()[intent.getIntExtra(EXTRA_MEDIA_TYPE, 0)]
        // These reads return null for extras the factory did not set. For example,
        // createAudioIntent sets no hash code, command, photo path or source, so those stay null
        // on the audio path and are never read there.
        val originalHashCode = intent.getStringExtra(EXTRA_HASHCODE)
        val cmd = intent.getStringArrayExtra(EXTRA_COMMAND)
        val resultPath = intent.getStringExtra(EXTRA_RESULT_PATH)
        val videoPath = intent.getStringExtra(EXTRA_VIDEO_PATH)
        val originalVideoPath = intent.getStringExtra(EXTRA_ORIGINAL_VIDEO_PATH)
        val isTimedMedia = intent.getBooleanExtra(EXTRA_IS_TIMED_MEDIA, false)
        val photoPath = intent.getStringExtra(EXTRA_PHOTO_PATH)
        val audioPath = intent.getStringExtra(EXTRA_AUDIO_PATH)
        val audioDuration = intent.getIntExtra(EXTRA_AUDIO_DURATION, 0)
        // Defaults to true, so local files are deleted after a successful upload unless the sender
        // explicitly asked to keep them.
        val deleteMedia = intent.getBooleanExtra(EXTRA_DELETE_MEDIA, true)
        val source = intent.getStringExtra(EXTRA_SOURCE)
        val hasEditing = intent.getBooleanExtra(EXTRA_HAS_EDITING, false)
        val toNick = intent.getStringExtra(EXTRA_TO_NICK)

        // The notification ID is random. It is reused as the PendingIntent request code below, so
        // the "processing" notification of one video does not share a PendingIntent with another.
        val r = Random(System.currentTimeMillis())
        val notificationID = r.nextInt()

        when (mediaType) {
            // Photos skip processing and upload directly. The !! on photoPath, source and toNick
            // turns a missing extra into a NullPointerException. createPhotoIntent takes these as
            // non-null parameters and always puts them, so intents built by it pass.
            MediaType2.PHOTO -> {
                startUploadTask(
                    MediaType2.PHOTO,
                    deleteMedia!!,
                    photoPath!!,
                    source!!,
                    hasEditing,
                    toNick!!,
                    0,
                    isTimedMedia
                )
            }

            // Videos get a "processing" notification with its own ID and a determinate bar fed
            // from ffmpeg's log. The ffmpeg run starts asynchronously, and the actual upload
            // begins in runFfmpegCommand's callback under a second notification that
            // startUploadTask creates.
            MediaType2.VIDEO -> {


                //PROCESS AND POST VIDEO
                // Build the intent for the notification
                val intent = Intent(
                    this,
                    ChatActivity::class.java
                )

                //add toNick info to intent
                intent.putExtra("chat_nick_key", toNick)
                // CLEAR_TOP makes an existing ChatActivity in the task come to the front with the
                // activities above it finished, instead of stacking a new copy. The chat_nick_key
                // extra tells it which conversation to open.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                val pendingIntent: PendingIntent
                // From Android 12 (API 31, VERSION_CODES.S) every PendingIntent must declare
                // whether it is mutable, so FLAG_IMMUTABLE is added there. Older versions get no
                // flags.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                    pendingIntent = PendingIntent.getActivity(
                        this, notificationID, intent,
                        PendingIntent.FLAG_IMMUTABLE
                    )
                } else {
                    pendingIntent = PendingIntent.getActivity(
                        this, notificationID, intent,
                        0
                    )
                }

                val notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // The notification is posted to the "Information" channel id, with the app name as
                // title and the "processing" string as text.
                val builder = NotificationCompat.Builder(this, "Information")
                builder.setContentTitle(resources.getString(R.string.app_name))
                    .setContentText(resources.getString(R.string.processing))
                    .setColor(
                        ContextCompat.getColor(
                            this,
                            R.color.primary_color
                        )
                    )
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(android.R.drawable.stat_sys_upload)

                // Starts a determinate bar at 0 of 100. The log callback below replaces it with
                // the computed percentage as ffmpeg reports its position.
                builder.setProgress(100, 0, false)
                notificationManager.notify(notificationID, builder.build())


                //track ffmpeg progress from its log output
                var length = 0
                // Config.enableLogCallback sets one global callback that receives every ffmpeg log
                // line. It stays active until runFfmpegCommand's completion callback sets it back
                // to null, and each update reuses this builder and notificationID. The callback
                // also writes the local variable length, which it captures.
                Config.enableLogCallback(object : LogCallback {
                    override fun apply(logMessage: LogMessage) {
                        // A line starting with "00:00:" is taken as the total duration and stored
                        // in length, counted in milliseconds. For "00:00:12.34", substring(3,5)
                        // gives "00", (6,8) gives "12" and (9,11) gives "34", so length = 0*60000
                        // + 12*1000 + 34*10 = 12340.
                        if (logMessage.text.startsWith("00:00:")) {
                            val hStr = logMessage.text.substring(3, 5)
                            val min = logMessage.text.substring(6, 8)
                            val sec = logMessage.text.substring(9, 11)

                            // The three two-digit fields are weighted as minutes (times 60000),
                            // seconds (times 1000) and hundredths (times 10), despite the names
                            // hStr, min and sec. The fixed offsets assume exactly two digits at
                            // each position, and Integer.parseInt throws NumberFormatException on
                            // anything else.
                            length = Integer.parseInt(hStr) * 60 * 1000 + Integer.parseInt(
                                min
                            ) * 1000 + Integer.parseInt(sec) * 10
                            // Caps the total at 120000 ms, which is two minutes in this scale, so
                            // a longer source still measures progress against two minutes.
                            if (length > 120000) {
                                length = 120000
                            }
                        }



                        val parsedStr = "time=00"
                        // ffmpeg progress lines contain "time=HH:MM:SS.xx". Matching "time=00"
                        // finds only positions whose first field is 00, and timeIndex is the index
                        // of the "t".
                        val timeIndex = logMessage.text.indexOf(parsedStr)
                        if (timeIndex > -1) {
                            // The offsets skip the 8 characters of "time=00:". For
                            // "time=00:01:05.50", positions +8..+10 give "01", +11..+13 give "05"
                            // and +14..+16 give "50", so time = 1*60000 + 5*1000 + 50*10 = 65500.
                            val hStr =
                                logMessage.text.substring(timeIndex + 8, timeIndex + 10)
                            val min =
                                logMessage.text.substring(timeIndex + 11, timeIndex + 13)
                            val sec =
                                logMessage.text.substring(timeIndex + 14, timeIndex + 16)
                            val time = Integer.parseInt(hStr) * 60 * 1000 + Integer.parseInt(
                                min
                            ) * 1000 + Integer.parseInt(sec) * 10
                            // Progress is elapsed time over length. With length 120000 and time
                            // 65500, this gives 54.58, shown as 54. Before any "00:00:" line
                            // arrives, length is 0: the float division gives NaN when time is also
                            // 0, which toInt turns into 0, and Infinity otherwise, which toInt
                            // turns into Int.MAX_VALUE.
                            val percentage = (time.toFloat()) / (length).toFloat() * 100f
                            builder.setProgress(100, percentage.toInt(), false)
                            notificationManager.notify(notificationID, builder.build())
                        }
                    }
                })


                //CHECK IF VIDEO SOURCE WAS TAMPERED
                var sourceVal = source
                // Only a video reported as coming from the camera, with both a fingerprint and the
                // original path present, is checked. Any other combination keeps the reported
                // source unchanged.
                if (originalHashCode != null && originalVideoPath != null && sourceVal == "camera") {
                    // If the original file's fingerprint no longer matches the one recorded
                    // earlier, or the file is gone, the upload is labelled "gallery" instead of
                    // "camera". This value reaches the server as the "source" form field.
                    if (isHashMismatch(originalHashCode, originalVideoPath)) {
                        // change source to gallery
                        sourceVal = "gallery"
                    }
                }


                // The progress notification ID and the three input paths are handed over so the
                // completion callback can cancel the notification and delete the inputs. The
                // upload itself is made from resultPath, the command's output.
                runFfmpegCommand(
                    cmd,
                    deleteMedia!!,
                    resultPath,
                    sourceVal,
                    hasEditing,
                    toNick,
                    length,
                    isTimedMedia,
                    notificationManager,
                    videoPath,
                    originalVideoPath,
                    notificationID,
                    photoPath
                )
            }

            // Audio needs no processing. It always uploads with source "gallery", no editing and
            // no timed flag, and only here does the duration reach the form fields. audioPath and
            // toNick must be set, or !! throws.
            MediaType2.AUDIO -> {
                startUploadTask(
                    MediaType2.AUDIO,
                    deleteMedia!!,
                    audioPath!!,
                    "gallery",
                    false,
                    toNick!!,
                    audioDuration,
                    false
                )
            }
        }
    }

    /**
     * Maps the media type to the lower-case name sent as the "type" form field and stored as
     * "type" in the retry JSON. The exhaustive when makes adding an enum constant a compile error
     * until it is mapped here.
     */
    private fun mediaTypeName(mediaType: MediaType2): String {
        return when (mediaType) {
            MediaType2.VIDEO -> "video"
            MediaType2.PHOTO -> "photo"
            MediaType2.AUDIO -> "audio"
        }
    }

    /**
     * Runs after prepareAndSendMedia succeeds. It completes the bar, deletes local files, logs an
     * analytics event, sends the chat message through currentService, and removes the
     * notification.
     */
    private fun onUploadComplete(
        response: Response<JSONObject>,
        notificationManager: NotificationManager,
        builder: NotificationCompat.Builder,
        notificationID: Int,
        mediaPath: String,
        thumbnailPath: String,
        mediaType: MediaType2,
        isTimedMedia: Boolean,
        fromNick: String,
        toNick: String
    ) {
        // Shows the bar at 100 once before the notification is cancelled at the end of this
        // method.
        builder.setProgress(100, 100, false)
        notificationManager.notify(notificationID, builder.build())
        //DELETE LOCAL MEDIA FILES
        if (!keptMediaPaths.contains(mediaPath)) {
            // The original media file is deleted only when its path is not in keptMediaPaths, that
            // is, when the upload was started with deleteMedia true.
            MediaFileUtils.clearMediaFile(mediaPath)
        }
        // The derived chat temp file and the local thumbnail are deleted unconditionally, even
        // when the original is kept.
        MediaFileUtils.clearMediaFile(MediaFileUtils.getChatMediaTempFile(mediaPath))
        MediaFileUtils.clearMediaFile(thumbnailPath)
        // Each media type logs its own analytics event name, and video is reported as "Movie
        // Sent".
        when (mediaType) {
            MediaType2.PHOTO -> AnalyticsUtils.logEvent("Photo Sent")
            MediaType2.VIDEO -> AnalyticsUtils.logEvent("Movie Sent")
            MediaType2.AUDIO -> AnalyticsUtils.logEvent("Audio Sent")
        }

        // Timed media is sent with sendNormalMessageWithFlag and everything else with
        // sendChatMessage. Both get the local path and the "url" string from the server response,
        // or an empty string if the response has no "url".
        if (isTimedMedia) {
            // response.body() must be non-null here, or !! throws. When currentService is null,
            // the safe call skips sending entirely, even though the local files above have already
            // been deleted.
            currentService?.sendNormalMessageWithFlag(
                fromNick,
                toNick,
                mediaPath,
                response.body()!!.optString("url", "")
            )

        } else {
            currentService?.sendChatMessage(
                fromNick,
                toNick,
                mediaPath,
                response.body()!!.optString("url", "")
            )
        }

        // Clears the progress entry and dismisses the notification, so a successful upload leaves
        // no notification behind.
        notificationProgress.remove(notificationID)
        notificationManager.cancel(notificationID)
    }

    /**
     * Returns true when the file is missing or its fingerprint differs from originalHashCode. The
     * fingerprint uses the same format that showUploadFailure stores as "hashCode".
     */
    private fun isHashMismatch(originalHashCode: String, filePath: String): Boolean {
        try {
            val file = File(filePath)
            // A missing file counts as tampered, so the caller relabels the source.
            if (!file.exists()) {
                return true
            }
            // Reads the whole file into memory to take twenty bytes from it.
            val originalBytes = file.readBytes()
            var currentHashCode = ""

            // The fingerprint concatenates the signed decimal value of each of the first ten
            // bytes. For the bytes 1, -2 and 3 this produces "1-23", with no separators.
            for (i in 0 until 10) {
                currentHashCode += (originalBytes[i].toInt()).toString()
            }

            // Then it appends the last ten bytes from the final byte backwards, so the tail
            // appears in reverse order. A file shorter than ten bytes throws
            // ArrayIndexOutOfBoundsException in one of these loops.
            for (i in (originalBytes.size - 1) downTo (originalBytes.size - 10)) {
                currentHashCode += (originalBytes[i].toInt()).toString()
            }

            // Any difference in the concatenated string, including a changed length, counts as a
            // mismatch.
            if (originalHashCode != currentHashCode) {
                return true
            }

        } catch (e: Exception) {
            // Exceptions such as a read error or a file shorter than ten bytes are printed and
            // fall through to false, so the reported source is kept.
            e.printStackTrace()
        }
        return false
    }

    /**
     * Turns the upload's progress notification into an error notification whose tap reopens the
     * chat. The tap carries an "upload_retry" JSON that describes the same upload, so it can be
     * started again.
     */
    private fun showUploadFailure(
        notificationManager: NotificationManager,
        builder: NotificationCompat.Builder,
        notificationID: Int,
        filePath: String,
        mediaType: MediaType2,
        source: String,
        deleteMedia: Boolean,
        hasEditing: Boolean,
        duration: Int,
        toNick: String,
        isTimedMedia: Boolean
    ) {
        // Create an Intent for the retry action
        val intent = Intent(this, ChatActivity::class.java)
        // The intent targets the same ChatActivity and conversation as the progress notification,
        // so the retry opens in the right chat.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("chat_nick_key", toNick)

        // Fingerprint from the first and last ten bytes of the file
        try {
            // The fingerprint is built the same way as in isHashMismatch. If reading fails, or the
            // file is shorter than ten bytes, the exception skips the whole JSON, and the
            // notification opens the chat without an "upload_retry" extra.
            val originalBytes = File(filePath).readBytes()
            var currentHashCode = ""

            for (i in 0 until 10) {
                currentHashCode += (originalBytes[i].toInt()).toString()
            }

            for (i in (originalBytes.size - 1) downTo (originalBytes.size - 10)) {
                currentHashCode += (originalBytes[i].toInt()).toString()
            }

            val jsonObject = JSONObject()
            jsonObject.put("hashCode", currentHashCode)
            jsonObject.put("filePath", filePath)
            // When the GIF feature flag is on, a path ending in ".gif" is recorded as type "gif"
            // for any media type. Otherwise the mapped media type name is used. startUploadTask
            // makes the same choice for its "type" field.
            if (FeatureFlagUtils.CHAT_MEDIA_GIFS_ENABLED.value == true) {
                if (filePath.endsWith(".gif")) {
                    jsonObject.put("type", "gif") // it's a gif
                } else {
                    jsonObject.put(
                        "type",
                        mediaTypeName(mediaType)
                    )
                }
            } else {
                jsonObject.put(
                    "type",
                    mediaTypeName(mediaType)
                )
            }
            // These keys mirror the arguments of startUploadTask, so a retry can rebuild the same
            // upload: source, whether to delete the file, editing flag, audio duration (0 for
            // photo and video) and timed flag.
            jsonObject.put("source", source)
            jsonObject.put("deleteFile", deleteMedia)
            jsonObject.put("hasEditing", hasEditing)
            jsonObject.put("duration", duration)
            jsonObject.put("isTimedMedia", isTimedMedia)

            // The JSON travels as a string extra. The receiver must parse it back with the same
            // key names.
            intent.putExtra("upload_retry", jsonObject.toString())
        } catch (e: java.lang.Exception) {
            Timber.d(e)
        }


        // Create a PendingIntent from the Intent
        val r = Random()
        // A fresh random request code keeps this PendingIntent separate from other failure
        // notifications. PendingIntents that differ only in extras are otherwise treated as the
        // same, and one would replace another's retry data.
        val requestCode = r.nextInt()
        val pendingIntent: PendingIntent
        // FLAG_ONE_SHOT lets the retry intent be sent only once. On Android 12 and above it is
        // combined with FLAG_IMMUTABLE, as the platform requires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(
                this, requestCode, intent, PendingIntent.FLAG_ONE_SHOT or
                    PendingIntent.FLAG_IMMUTABLE
            )
        } else {

            pendingIntent = PendingIntent.getActivity(
                this, requestCode, intent, PendingIntent.FLAG_ONE_SHOT
            )
        }

        // Update and display the notification
        builder.setContentText(this.getString(R.string.upload_failed))
            .setSmallIcon(android.R.drawable.stat_notify_error)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent) // Add the retry action
            .setProgress(0, 0, false)
        // Posting with the same notificationID replaces the progress notification. It now shows
        // the failure text and an error icon, and setProgress(0, 0, false) removes the bar.
        // Auto-cancel dismisses it when tapped.
        notificationManager.notify(notificationID, builder.build())

        // Only the progress entry is cleared. keptMediaPaths is left unchanged, so a path marked
        // to keep stays protected for a later retry.
        notificationProgress.remove(notificationID)
    }

    /**
     * Starts one upload: it builds the notification and form fields, writes a thumbnail for photos
     * and videos, then enqueues the request chain. Progress moves 0, 10, 40, then 60 and 80 for
     * the thumbnail steps, and the method returns before any request completes. All later work
     * happens in Retrofit callbacks, which capture the parameters and locals below.
     */
    private fun startUploadTask(
        mediaType: MediaType2,
        deleteMedia: Boolean,
        mediaPath: String,
        source: String,
        hasEditing: Boolean,
        toNick: String,
        duration: Int,
        isTimedMedia: Boolean
    ) {
        // Each upload gets its own random notification ID. For videos this differs from the
        // "processing" notification, which runFfmpegCommand cancels right after calling this
        // method.
        val r = Random(System.currentTimeMillis())
        val notificationID = r.nextInt()

        // Build the intent for the notification
        val intent = Intent(this, ChatActivity::class.java)
        intent.putExtra("chat_nick_key", toNick)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        val pendingIntent: PendingIntent
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {


            pendingIntent = PendingIntent.getActivity(
                this, notificationID, intent,
                PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            pendingIntent = PendingIntent.getActivity(
                this, notificationID, intent,
                0
            )
        }

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val builder = NotificationCompat.Builder(this, "Information")
        builder.setContentTitle(resources.getString(R.string.app_name))
            .setContentText(resources.getString(R.string.upload_in_progress))
            .setColor(ContextCompat.getColor(this, R.color.primary_color))
            .setContentIntent(pendingIntent)
            .setSmallIcon(android.R.drawable.stat_sys_upload)

        // The sender identity depends on the recipient. When toNick starts with "anon-", fromName
        // and password are the regular user name and password; otherwise they are the anonymous
        // ones. For example, toNick "anon-42" gives the regular pair, and toNick "sam" gives the
        // anonymous pair.
        val userName = SharedPrefUtils.getUserName()
        val fromName = if (toNick.startsWith("anon-")) userName else SharedPrefUtils.getAnonUserName()
        val password = if (toNick.startsWith("anon-")) SharedPrefUtils.getPassword() else SharedPrefUtils.getAnonPassword()
        // The form fields are sent with prepareAndSendMedia at the end of the chain. "nick" and
        // "password" identify the sender, and "to" names the recipient.
        val fields = HashMap<String, String>()
        fields["nick"] = fromName
        fields["password"] = password
        // The "type" check looks only at the flag and the file ending, so any media type with a
        // ".gif" path is sent as "gif". The extension choice below also requires PHOTO.
        if (FeatureFlagUtils.CHAT_MEDIA_GIFS_ENABLED.value == true && mediaPath.endsWith(".gif")) {
            fields["type"] = "gif" // it's a gif
        } else {
            fields["type"] = mediaTypeName(mediaType)
        }
        fields["source"] = source
        fields["to"] = toNick
        fields["hasEditing"] = hasEditing.toString()
        // Only audio uploads include a "duration" field. Photo and video uploads omit it even
        // though the parameter is 0.
        if (mediaType == MediaType2.AUDIO) {
            fields["duration"] = duration.toString()
        }

        // Registers the upload as in flight. The entry is removed by onUploadComplete or
        // showUploadFailure, except when a JSONException ends the chain.
        notificationProgress[notificationID] = 0
        // Recorded before any request is sent, so onUploadComplete sees the right decision. A
        // retry with deleteMedia true removes an earlier keep mark for the same path.
        if (deleteMedia) keptMediaPaths.remove(mediaPath) else keptMediaPaths.add(mediaPath)

        val uri = Uri.parse(mediaPath)
        // Only the last path segment is kept as the file name. For example,
        // "/data/user/0/app/files/clip.mp4" becomes "clip.mp4", which names the thumbnail for this
        // recipient.
        val fileName = File("" + uri).name
        val thumbNailPath = MediaFileUtils.getChatMediaOutputPathForThumbnail(toNick, fileName)

        // Only photos and videos get a local thumbnail. Audio uploads skip this block, and
        // thumbNailPath is then used only for deletion in onUploadComplete.
        if (mediaType == MediaType2.PHOTO || mediaType == MediaType2.VIDEO) {
            var ThumbImage: Bitmap? = null
            if (mediaType == MediaType2.VIDEO) {
                try {
                    // First tries to read a video frame from thumbNailPath itself, and falls back
                    // to the media file when that returns null or throws. MINI_KIND asks for the
                    // smaller of the platform's two standard thumbnail sizes.
                    ThumbImage = ThumbnailUtils.createVideoThumbnail(thumbNailPath, MediaStore.Video.Thumbnails.MINI_KIND)
                    if (ThumbImage == null) {
                        ThumbImage = ThumbnailUtils.createVideoThumbnail(mediaPath, MediaStore.Video.Thumbnails.MINI_KIND)
                    }
                } catch (e: java.lang.Exception) {
                    ThumbImage = ThumbnailUtils.createVideoThumbnail(mediaPath, MediaStore.Video.Thumbnails.MINI_KIND)
                }
            } else {
                // Decodes the full photo, then scales and center-crops it to 128 by 128.
                // OPTIONS_RECYCLE_INPUT frees the full-size decoded bitmap once the thumbnail
                // exists.
                ThumbImage = ThumbnailUtils.extractThumbnail(
                    BitmapFactory.decodeFile(mediaPath),
                    128,
                    128,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT
                )
                // Applies the photo's orientation to the thumbnail, using the original file at
                // mediaPath.
                ThumbImage = ImageUtils.modifyOrientation(ThumbImage, mediaPath)
            }

            // Compresses at JPEG quality 100 into memory. If no bitmap was produced, nothing is
            // compressed, and the file below is written with zero bytes.
            val baos = ByteArrayOutputStream()
            ThumbImage?.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            val file = File(thumbNailPath)
            // Writing to thumbNailPath creates or overwrites the file. The thumbnail upload later
            // checks only that this file exists.
            try {
                val fos = FileOutputStream(file)
                fos.write(baos.toByteArray())
                fos.flush()
                fos.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // Frees the thumbnail bitmap once its bytes are on disk. The safe call skips a null
            // bitmap.
            ThumbImage?.recycle()
        }

        //determine file extension
        var fileExtension = ".jpg"
        // The extension requested for the presigned URL is ".gif" only for a PHOTO with a ".gif"
        // path while the flag is on, ".mp4" for VIDEO, ".m4a" for AUDIO, and ".jpg" otherwise.
        if (FeatureFlagUtils.CHAT_MEDIA_GIFS_ENABLED.value == true && mediaType == MediaType2.PHOTO && mediaPath.endsWith(".gif")) {
            fileExtension = ".gif"
        } else if (mediaType == MediaType2.VIDEO) {
            fileExtension = ".mp4"
        } else if (mediaType == MediaType2.AUDIO) {
            fileExtension = ".m4a"
        }


        // Shows the upload notification with an empty determinate bar before the first request is
        // sent.
        builder.setProgress(100, 0, false)
        notificationManager.notify(notificationID, builder.build())
        // Step one asks the server for a presigned upload URL for this extension. Every later step
        // is enqueued from inside the previous step's success callback, so the requests run
        // strictly one after another.
        apiService.fetchPresignedUrl(fileExtension).enqueue(object : Callback<JSONObject> {

            override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
                val jsonBody = response.body()
                // A successful response moves the bar to 10. An unsuccessful one goes to the else
                // branch, which shows the failure notification.
                if (response.isSuccessful) {
                    builder.setProgress(100, 10, false)
                    notificationManager.notify(notificationID, builder.build())
                    try {
                        // The response must have the shape fields -> { file_name, presigned_url ->
                        // { url, fields } }. A missing key throws JSONException and lands in the
                        // catch below, and a null body makes !! throw a NullPointerException.
                        val jsonObject = jsonBody!!.getJSONObject("fields")
                        val presignedUrlObject = jsonObject.getJSONObject("presigned_url")
                        val filename = jsonObject.getString("file_name")
                        val url = presignedUrlObject.getString("url")
                        val fieldsObject = presignedUrlObject.getJSONObject("fields")

                        // The media is sent as a multipart part to the presigned URL, together
                        // with the form fields the server supplied. file_name is kept to name the
                        // upload in prepareAndSendMedia.
                        val mediaPart = ServerUtils.getMultipartBody(mediaPath)
                        apiService.uploadFileToS3(url, fieldsObject, mediaPart, mediaPath)
                            .enqueue(object : Callback<JSONObject> {
                                override fun onResponse(
                                    call: Call<JSONObject>,
                                    response: Response<JSONObject>
                                ) {
                                    // The media upload succeeded, so the bar moves to 40. The next
                                    // step depends on whether a thumbnail is needed.
                                    if (response.isSuccessful) {
                                        builder.setProgress(100, 40, false)
                                        notificationManager.notify(
                                            notificationID,
                                            builder.build()
                                        )
                                        // Photos and videos ask for a second presigned URL, always
                                        // with ".jpg", because the local thumbnail is always
                                        // written as JPEG.
                                        if (mediaType == MediaType2.PHOTO || mediaType == MediaType2.VIDEO) {
                                            apiService.fetchPresignedUrl(".jpg")
                                                .enqueue(object : Callback<JSONObject> {
                                                    override fun onResponse(
                                                        call: Call<JSONObject>,
                                                        response: Response<JSONObject>
                                                    ) {
                                                        // This jsonBody is the body of the thumbnail URL
                                                        // response. It shadows the outer variable of the
                                                        // same name.
                                                        val jsonBody = response.body()
                                                        if (response.isSuccessful) {
                                                            builder.setProgress(100, 60, false)
                                                            notificationManager.notify(
                                                                notificationID,
                                                                builder.build()
                                                            )
                                                            try {
                                                                // Expects the same response shape as the first
                                                                // presigned URL. thumbnailFileName becomes the third
                                                                // argument of prepareAndSendMedia.
                                                                val jsonObject =
                                                                    jsonBody!!.getJSONObject("fields")
                                                                val presignedUrlObject =
                                                                    jsonObject.getJSONObject("presigned_url")
                                                                val thumbnailFileName =
                                                                    jsonObject.getString("file_name")
                                                                val thumbnailUrl =
                                                                    presignedUrlObject.getString("url")
                                                                val thumbnailFieldsObject =
                                                                    presignedUrlObject.getJSONObject(
                                                                        "fields"
                                                                    )

                                                                val thumbnailFile =
                                                                    File(thumbNailPath)
                                                                // If thumbnail writing left no file, the thumbnail
                                                                // upload is skipped and the message is prepared with
                                                                // a null thumbnail name. A zero-byte file still
                                                                // exists and is uploaded.
                                                                if (thumbnailFile.exists()) {
                                                                    val thumbnailPart =
                                                                        ServerUtils.getMultipartBody(
                                                                            thumbNailPath
                                                                        )
                                                                    // Uploads the local thumbnail to its own presigned
                                                                    // URL in the same way the media was uploaded.
                                                                    apiService.uploadFileToS3(
                                                                        thumbnailUrl,
                                                                        thumbnailFieldsObject,
                                                                        thumbnailPart,
                                                                        thumbNailPath
                                                                    )
                                                                        .enqueue(object :
                                                                            Callback<JSONObject> {
                                                                            override fun onResponse(
                                                                                call: Call<JSONObject>,
                                                                                response: Response<JSONObject>
                                                                            ) {
                                                                                // The thumbnail upload succeeded, so the bar moves
                                                                                // to 80, and the last step is enqueued.
                                                                                if (response.isSuccessful) {
                                                                                    builder.setProgress(
                                                                                        100,
                                                                                        80,
                                                                                        false
                                                                                    )
                                                                                    notificationManager.notify(
                                                                                        notificationID,
                                                                                        builder.build()
                                                                                    )
                                                                                    // The final call hands the server the form fields
                                                                                    // plus the stored names of the uploaded media and
                                                                                    // thumbnail. Its response supplies the "url" that
                                                                                    // onUploadComplete sends in the chat message.
                                                                                    apiService.prepareAndSendMedia(
                                                                                        fields,
                                                                                        filename,
                                                                                        thumbnailFileName
                                                                                    )
                                                                                        .enqueue(
                                                                                            object :
                                                                                                Callback<JSONObject> {
                                                                                                override fun onResponse(
                                                                                                    call: Call<JSONObject>,
                                                                                                    response: Response<JSONObject>
                                                                                                ) {
                                                                                                    if (response.isSuccessful) {

                                                                                                        // On success userName is passed as the sender, not
                                                                                                        // fromName. The response body must carry the "url"
                                                                                                        // read in onUploadComplete.
                                                                                                        onUploadComplete(
                                                                                                            response,
                                                                                                            notificationManager,
                                                                                                            builder,
                                                                                                            notificationID,
                                                                                                            mediaPath,
                                                                                                            thumbNailPath,
                                                                                                            mediaType,
                                                                                                            isTimedMedia,
                                                                                                            userName,
                                                                                                            toNick
                                                                                                        )

                                                                                                    } else {
                                                                                                        // Every unsuccessful response in the chain ends here
                                                                                                        // with the same arguments, so the retry notification
                                                                                                        // always describes the original media upload, not
                                                                                                        // the step that failed.
                                                                                                        showUploadFailure(
                                                                                                            notificationManager,
                                                                                                            builder,
                                                                                                            notificationID,
                                                                                                            mediaPath,
                                                                                                            mediaType,
                                                                                                            source,
                                                                                                            deleteMedia,
                                                                                                            hasEditing,
                                                                                                            duration,
                                                                                                            toNick,
                                                                                                            isTimedMedia
                                                                                                        )
                                                                                                    }
                                                                                                }

                                                                                                // Network errors and other thrown failures of the
                                                                                                // final call are handled exactly like an
                                                                                                // unsuccessful response.
                                                                                                override fun onFailure(
                                                                                                    call: Call<JSONObject>,
                                                                                                    t: Throwable
                                                                                                ) {
                                                                                                    showUploadFailure(
                                                                                                        notificationManager,
                                                                                                        builder,
                                                                                                        notificationID,
                                                                                                        mediaPath,
                                                                                                        mediaType,
                                                                                                        source,
                                                                                                        deleteMedia,
                                                                                                        hasEditing,
                                                                                                        duration,
                                                                                                        toNick,
                                                                                                        isTimedMedia
                                                                                                    )
                                                                                                }
                                                                                            })
                                                                                } else {
                                                                                    // A rejected thumbnail upload fails the whole
                                                                                    // upload, even though the media itself is already
                                                                                    // stored.
                                                                                    showUploadFailure(
                                                                                        notificationManager,
                                                                                        builder,
                                                                                        notificationID,
                                                                                        mediaPath,
                                                                                        mediaType,
                                                                                        source,
                                                                                        deleteMedia,
                                                                                        hasEditing,
                                                                                        duration,
                                                                                        toNick,
                                                                                        isTimedMedia
                                                                                    )
                                                                                }
                                                                            }

                                                                            override fun onFailure(
                                                                                call: Call<JSONObject>,
                                                                                t: Throwable
                                                                            ) {
                                                                                showUploadFailure(
                                                                                    notificationManager,
                                                                                    builder,
                                                                                    notificationID,
                                                                                    mediaPath,
                                                                                    mediaType,
                                                                                    source,
                                                                                    deleteMedia,
                                                                                    hasEditing,
                                                                                    duration,
                                                                                    toNick,
                                                                                    isTimedMedia
                                                                                )
                                                                            }
                                                                        })
                                                                } else {
                                                                    // Without a local thumbnail file, the message is
                                                                    // prepared with only the media's stored name.
                                                                    apiService.prepareAndSendMedia(
                                                                        fields,
                                                                        filename,
                                                                        null
                                                                    )
                                                                        .enqueue(object :
                                                                            Callback<JSONObject> {
                                                                            override fun onResponse(
                                                                                call: Call<JSONObject>,
                                                                                response: Response<JSONObject>
                                                                            ) {
                                                                                if (response.isSuccessful) {

                                                                                    onUploadComplete(
                                                                                        response,
                                                                                        notificationManager,
                                                                                        builder,
                                                                                        notificationID,
                                                                                        mediaPath,
                                                                                        thumbNailPath,
                                                                                        mediaType,
                                                                                        isTimedMedia,
                                                                                        userName,
                                                                                        toNick
                                                                                    )
                                                                                } else {
                                                                                    showUploadFailure(
                                                                                        notificationManager,
                                                                                        builder,
                                                                                        notificationID,
                                                                                        mediaPath,
                                                                                        mediaType,
                                                                                        source,
                                                                                        deleteMedia,
                                                                                        hasEditing,
                                                                                        duration,
                                                                                        toNick,
                                                                                        isTimedMedia
                                                                                    )
                                                                                }
                                                                            }

                                                                            override fun onFailure(
                                                                                call: Call<JSONObject>,
                                                                                t: Throwable
                                                                            ) {
                                                                                showUploadFailure(
                                                                                    notificationManager,
                                                                                    builder,
                                                                                    notificationID,
                                                                                    mediaPath,
                                                                                    mediaType,
                                                                                    source,
                                                                                    deleteMedia,
                                                                                    hasEditing,
                                                                                    duration,
                                                                                    toNick,
                                                                                    isTimedMedia
                                                                                )
                                                                            }
                                                                        })
                                                                }
                                                            } catch (e: JSONException) {
                                                                e.printStackTrace()
                                                            }
                                                        } else {
                                                            showUploadFailure(
                                                                notificationManager,
                                                                builder,
                                                                notificationID,
                                                                mediaPath,
                                                                mediaType,
                                                                source,
                                                                deleteMedia,
                                                                hasEditing,
                                                                duration,
                                                                toNick,
                                                                isTimedMedia
                                                            )
                                                        }
                                                    }

                                                    override fun onFailure(
                                                        call: Call<JSONObject>,
                                                        t: Throwable
                                                    ) {
                                                        showUploadFailure(
                                                            notificationManager,
                                                            builder,
                                                            notificationID,
                                                            mediaPath,
                                                            mediaType,
                                                            source,
                                                            deleteMedia,
                                                            hasEditing,
                                                            duration,
                                                            toNick,
                                                            isTimedMedia
                                                        )
                                                    }
                                                })
                                        } else if (mediaType == MediaType2.AUDIO) {
                                            // Audio has no thumbnail, so it goes straight from the
                                            // media upload at 40 to prepareAndSendMedia with a
                                            // null thumbnail name.
                                            apiService.prepareAndSendMedia(fields, filename, null)
                                                .enqueue(object : Callback<JSONObject> {
                                                    override fun onResponse(
                                                        call: Call<JSONObject>,
                                                        response: Response<JSONObject>
                                                    ) {
                                                        if (response.isSuccessful) {

                                                            onUploadComplete(
                                                                response,
                                                                notificationManager,
                                                                builder,
                                                                notificationID,
                                                                mediaPath,
                                                                thumbNailPath,
                                                                mediaType,
                                                                isTimedMedia,
                                                                userName,
                                                                toNick
                                                            )
                                                        } else {
                                                            showUploadFailure(
                                                                notificationManager,
                                                                builder,
                                                                notificationID,
                                                                mediaPath,
                                                                mediaType,
                                                                source,
                                                                deleteMedia,
                                                                hasEditing,
                                                                duration,
                                                                toNick,
                                                                isTimedMedia
                                                            )
                                                        }
                                                    }

                                                    override fun onFailure(
                                                        call: Call<JSONObject>,
                                                        t: Throwable
                                                    ) {
                                                        showUploadFailure(
                                                            notificationManager,
                                                            builder,
                                                            notificationID,
                                                            mediaPath,
                                                            mediaType,
                                                            source,
                                                            deleteMedia,
                                                            hasEditing,
                                                            duration,
                                                            toNick,
                                                            isTimedMedia
                                                        )
                                                    }
                                                })
                                        }
                                    } else {
                                        // A rejected media upload to the presigned URL shows the
                                        // failure notification, and the thumbnail steps never
                                        // start.
                                        showUploadFailure(
                                            notificationManager,
                                            builder,
                                            notificationID,
                                            mediaPath,
                                            mediaType,
                                            source,
                                            deleteMedia,
                                            hasEditing,
                                            duration,
                                            toNick,
                                            isTimedMedia
                                        )
                                    }
                                }

                                override fun onFailure(call: Call<JSONObject>, t: Throwable) {
                                    showUploadFailure(
                                        notificationManager,
                                        builder,
                                        notificationID,
                                        mediaPath,
                                        mediaType,
                                        source,
                                        deleteMedia,
                                        hasEditing,
                                        duration,
                                        toNick,
                                        isTimedMedia
                                    )
                                }
                            })
                    } catch (e: JSONException) {
                        // A malformed first presigned URL response is only printed. The
                        // notification stays at 10 and no retry link is offered.
                        e.printStackTrace()
                    }
                } else {
                    // An unsuccessful presigned URL response for the media stops the chain before
                    // anything is uploaded.
                    showUploadFailure(
                        notificationManager,
                        builder,
                        notificationID,
                        mediaPath,
                        mediaType,
                        source,
                        deleteMedia,
                        hasEditing,
                        duration,
                        toNick,
                        isTimedMedia
                    )
                }
            }

            // A network failure on the very first request is reported in the same way as every
            // later failure.
            override fun onFailure(call: Call<JSONObject>, t: Throwable) {
                showUploadFailure(
                    notificationManager,
                    builder,
                    notificationID,
                    mediaPath,
                    mediaType,
                    source,
                    deleteMedia,
                    hasEditing,
                    duration,
                    toNick,
                    isTimedMedia
                )
            }
        })
    }

    // Runs the ffmpeg command, then uploads the result and clears the temporary files
    private fun runFfmpegCommand(
        cmd: Array<String>?,
        deleteMedia: Boolean,
        resultPath: String?,
        source: String?,
        hasEditing: Boolean,
        toNick: String?,
        duration: Int,
        isTimedMedia: Boolean,
        notificationManager: NotificationManager,
        videoPath: String?,
        originalVideoPath: String?,
        notificationID: Int,
        photoPath: String?
    ) {
        // executeAsync returns at once. The callback runs when ffmpeg finishes, receiving an
        // execution ID (ignored here) and the return code, where 0 means the command succeeded.
        FFmpeg.executeAsync(cmd, ExecuteCallback { _, returnCode ->
            if (returnCode == 0) {
                // Uploads ffmpeg's output file as a video, with the source that onHandleIntent may
                // have changed to "gallery". Duration is 0, because video uploads send no duration
                // field. The !! requires resultPath, source and toNick to be set, which
                // createVideoIntent guarantees.
                startUploadTask(
                    MediaType2.VIDEO,
                    deleteMedia,
                    resultPath!!,
                    source!!,
                    hasEditing,
                    toNick!!,
                    0,
                    isTimedMedia
                )
                // The "processing" notification is cancelled right after the upload is enqueued.
                // The upload shows its own notification under a different ID.
                notificationManager.cancel(notificationID)
            } else {
                // On failure the command is rebuilt as one string for analytics, with a space
                // after each part. For example, ["-i", "in.mp4", "out.mp4"] becomes "-i in.mp4
                // out.mp4 ". A null command logs an empty string.
                val commandText = StringBuilder()
                if (cmd != null) {
                    for (part in cmd) {
                        commandText.append(part)
                        commandText.append(" ")
                    }
                }
                notificationManager.cancel(notificationID)
                AnalyticsUtils.logFfmpegError("ChatMediaUpload: $commandText")
            }
            // Removes the global log callback, so later ffmpeg runs no longer update this
            // notification or its captured length.
            Config.enableLogCallback(null)
            // The inputs are deleted whether or not ffmpeg succeeded. resultPath is not deleted
            // here; it stays for the upload, and onUploadComplete deletes it unless it was marked
            // to keep.
            MediaFileUtils.clearMediaFile(videoPath)
            MediaFileUtils.clearMediaFile(originalVideoPath)
            MediaFileUtils.clearMediaFile(photoPath)
        })
    }

    companion object {
        /**
         * Shared by every instance of this service and by all uploads. Each factory method
         * overwrites it, so the most recently passed C2MService sends the chat message for any
         * upload that completes afterwards.
         */
        private var currentService: C2MService? = null

        /**
         * These keys link the factory methods to onHandleIntent. A key renamed on only one side
         * makes onHandleIntent read the default value for that extra.
         */
        private const val EXTRA_MEDIA_TYPE = "EXTRA_MEDIA_TYPE"
        private const val EXTRA_HASHCODE = "EXTRA_HASHCODE"
        private const val EXTRA_COMMAND = "EXTRA_COMMAND"
        private const val EXTRA_RESULT_PATH = "EXTRA_RESULT_PATH"
        private const val EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH"
        private const val EXTRA_ORIGINAL_VIDEO_PATH = "EXTRA_ORIGINAL_VIDEO_PATH"
        private const val EXTRA_IS_TIMED_MEDIA = "EXTRA_IS_TIMED_MEDIA"
        private const val EXTRA_PHOTO_PATH = "EXTRA_PHOTO_PATH"
        private const val EXTRA_AUDIO_PATH = "EXTRA_AUDIO_PATH"
        private const val EXTRA_AUDIO_DURATION = "EXTRA_AUDIO_DURATION"
        private const val EXTRA_DELETE_MEDIA = "EXTRA_DELETE_MEDIA"
        private const val EXTRA_SOURCE = "EXTRA_SOURCE"
        private const val EXTRA_HAS_EDITING = "EXTRA_HAS_EDITING"
        private const val EXTRA_TO_NICK = "EXTRA_TO_NICK"

        // Builds the intent for uploading a video
        @JvmStatic
        fun createVideoIntent(
            context: C2MService,
            originalHashCode: String?,
            cmd: Array<String>,
            resultPath: String,
            videoPath: String,
            originalVideoPah: String?,
            photoPath: String?,
            deleteVideo: Boolean,
            source: String,
            hasEditing: Boolean,
            toNick: String,
            isTimedMedia: Boolean
        ): Intent {
            // Records the caller as the service that sends the finished-upload message, before the
            // intent is even started.
            setService(context)
            val intent =
                Intent(context, ChatMediaUploadService::class.java)
            // Stores the enum ordinal, which onHandleIntent turns back into VIDEO.
            intent.putExtra(EXTRA_MEDIA_TYPE, MediaType2.VIDEO.ordinal)
            intent.putExtra(EXTRA_HASHCODE, originalHashCode)
            // The ffmpeg argument array is carried as a string array extra and run unchanged by
            // runFfmpegCommand.
            intent.putExtra(EXTRA_COMMAND, cmd)
            intent.putExtra(EXTRA_RESULT_PATH, resultPath)
            intent.putExtra(EXTRA_VIDEO_PATH, videoPath)
            // originalVideoPah and originalHashCode may be null. Together with source "camera",
            // both must be present for onHandleIntent to run the fingerprint check.
            intent.putExtra(EXTRA_ORIGINAL_VIDEO_PATH, originalVideoPah)
            intent.putExtra(EXTRA_PHOTO_PATH, photoPath)
            // deleteVideo becomes EXTRA_DELETE_MEDIA and applies to the processed result file. The
            // input paths are always deleted by runFfmpegCommand.
            intent.putExtra(EXTRA_DELETE_MEDIA, deleteVideo)
            intent.putExtra(EXTRA_SOURCE, source)
            intent.putExtra(EXTRA_HAS_EDITING, hasEditing)
            intent.putExtra(EXTRA_TO_NICK, toNick)
            intent.putExtra(EXTRA_IS_TIMED_MEDIA, isTimedMedia)
            return intent
        }

        /**
         * Public so callers can replace or clear the shared service. Passing null makes
         * onUploadComplete skip sending the chat message.
         */
        fun setService(service: C2MService?) {
            currentService = service
        }

        // Builds the intent for uploading a photo
        @JvmStatic
        fun createPhotoIntent(
            context: C2MService, originalHashCode: String?,
            photoPath: String, deletePhoto: Boolean,
            source: String, hasEditing: Boolean, toNick: String,
            isTimedMedia: Boolean
        ): Intent {
            // Like the video factory, this replaces the shared service before building the intent.
            setService(context)
            val intent =
                Intent(context, ChatMediaUploadService::class.java)
            intent.putExtra(EXTRA_MEDIA_TYPE, MediaType2.PHOTO.ordinal)
            // The photo path reads this hash code into originalHashCode, but only the video branch
            // checks it.
            intent.putExtra(EXTRA_HASHCODE, originalHashCode)
            intent.putExtra(EXTRA_PHOTO_PATH, photoPath)
            intent.putExtra(EXTRA_DELETE_MEDIA, deletePhoto)
            intent.putExtra(EXTRA_SOURCE, source)
            intent.putExtra(EXTRA_HAS_EDITING, hasEditing)
            intent.putExtra(EXTRA_TO_NICK, toNick)
            intent.putExtra(EXTRA_IS_TIMED_MEDIA, isTimedMedia)
            return intent
        }

        // Builds the intent for uploading an audio message
        @JvmStatic
        fun createAudioIntent(
            context: C2MService, audioPath: String,
            deleteAudio: Boolean, audioDuration: Int, toNick: String
        ): Intent {
            setService(context)
            val intent =
                Intent(context, ChatMediaUploadService::class.java)
            // Audio intents set no source, hash code, editing or timed flag. onHandleIntent
            // supplies fixed values for these on the audio path.
            intent.putExtra(EXTRA_MEDIA_TYPE, MediaType2.AUDIO.ordinal)
            intent.putExtra(EXTRA_AUDIO_PATH, audioPath)
            intent.putExtra(EXTRA_DELETE_MEDIA, deleteAudio)
            // The duration is passed through unchanged and becomes the "duration" form field of
            // the audio upload.
            intent.putExtra(EXTRA_AUDIO_DURATION, audioDuration)
            intent.putExtra(EXTRA_TO_NICK, toNick)
            return intent
        }

        // Reads all bytes of a file
        @JvmStatic
        fun readFileBytes(temp: File): ByteArray {
            // Loads the entire file into memory. IO errors such as a missing file are thrown to
            // the caller.
            return temp.readBytes()
        }
    }
}
