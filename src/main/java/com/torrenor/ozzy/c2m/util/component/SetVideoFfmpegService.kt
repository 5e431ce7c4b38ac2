/*
 * Runs a caller-supplied FFmpeg command in the background and then hands the result to an upload
 * step. It also shows a progress notification whose values come from FFmpeg log lines. Callers
 * build the Intent with newIntent. onHandleIntent reads the extras, records a notification id in
 * the shared pendingStoryIds list and installs a global log callback. It may relabel a camera
 * source as "gallery", then runs the command once MediaSendUtils.prepareUnderlay calls back. The
 * completion callback either queues a WorkManager request (Android 12+) or starts
 * StoryUploadService on success. Either way it drops the id, cancels the notification, clears the
 * media files, removes the log callback and stops the service.
 */
package com.torrenor.ozzy.c2m.util.component

import android.app.IntentService
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity
import com.torrenor.ozzy.c2m.screen.story.service.StoryUploadService
import com.torrenor.ozzy.c2m.util.AnalyticsUtils
import com.torrenor.ozzy.c2m.util.MediaFileUtils
import com.torrenor.ozzy.c2m.util.MediaSendUtils

import java.io.File
import java.util.Random

import unnamed.VideoUploadBackgroundTask

class SetVideoFfmpegService : IntentService(SetVideoFfmpegService::class.java.name) {

    companion object {
        const val EXTRA_COMMAND = "EXTRA_COMMAND"
        const val EXTRA_HASHCODE = "EXTRA_HASH_CODE"
        const val EXTRA_RESULT_PATH = "EXTRA_RESULT_PATH"
        const val EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH"
        const val EXTRA_PHOTO_PATH = "EXTRA_PHOTO_PATH"
        const val EXTRA_ORIGINAL_VIDEO_PATH = "EXTRA_ORIGINAL_VIDEO_PATH"
        const val EXTRA_SOURCE = "EXTRA_SOURCE"
        const val EXTRA_HAS_EDITING = "EXTRA_HAS_EDITING"
        const val EXTRA_HAS_GIF = "EXTRA_HAS_GIF"
        const val EXTRA_HAS_SONG = "EXTRA_HAS_SONG"
        const val EXTRA_UNDERLAY_PATH = "EXTRA_UNDERLAY_PATH"
        const val EXTRA_GIF_LIST = "EXTRA_GIF_LIST"
        const val EXTRA_USER_TEXT_INPUT = "EXTRA_USER_TEXT_INPUT"

        /**
         * Ids of jobs still being processed, shared by every instance; an id is added when an
         * intent is handled and removed by value when its FFmpeg run finishes, whether it succeeds
         * or fails.
         */
        var pendingStoryIds: ArrayList<Int> = arrayListOf()

        /**
         * Packs every argument into an extra under the matching key above; hashCode and
         * originalVideoPah may be null, which skips the camera-change check in onHandleIntent.
         */
        fun newIntent(
            context: Context,
            commands: Array<String>,
            hashCode: String?,
            originalVideoPah: String?,
            resultPath: String,
            videoPath: String,
            photoPath: String,
            source: String,
            hasEditing: Boolean,
            hasGif: Boolean,
            hasSong: Boolean,
            underlayPath: String,
            gifList: String,
            userTextInput: String
        ): Intent {
            val intent = Intent(context, SetVideoFfmpegService::class.java)
            intent.putExtra(EXTRA_COMMAND, commands)
            intent.putExtra(EXTRA_HASHCODE, hashCode)
            intent.putExtra(EXTRA_RESULT_PATH, resultPath)
            intent.putExtra(EXTRA_VIDEO_PATH, videoPath)
            intent.putExtra(EXTRA_PHOTO_PATH, photoPath)
            intent.putExtra(EXTRA_ORIGINAL_VIDEO_PATH, originalVideoPah)
            intent.putExtra(EXTRA_SOURCE, source)
            intent.putExtra(EXTRA_HAS_EDITING, hasEditing)
            intent.putExtra(EXTRA_HAS_GIF, hasGif)
            intent.putExtra(EXTRA_HAS_SONG, hasSong)
            intent.putExtra(EXTRA_UNDERLAY_PATH, underlayPath)
            intent.putExtra(EXTRA_GIF_LIST, gifList)
            intent.putExtra(EXTRA_USER_TEXT_INPUT, userTextInput)
            return intent
        }
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    private fun isOriginalFileChanged(hashCode: String, filePath: String): Boolean {
        try {
            val videoFile = File(filePath)
            if (videoFile.exists()) {
                // The whole file is loaded into memory, though only 20 bytes are used.
                val array = videoFile.readBytes()
                var startFile = ""
                for (i in 0..9) {
                    startFile += array[i]
                }
                for (i in array.size - 1 downTo array.size - 10) {
                    startFile += array[i]
                }
                if (hashCode != startFile) {
                    return true
                }
            } else {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }

        val command: Array<String>? = intent.getStringArrayExtra(EXTRA_COMMAND)
        val hashCode = intent.getStringExtra(EXTRA_HASHCODE)
        val originalVideoPath = intent.getStringExtra(EXTRA_ORIGINAL_VIDEO_PATH)
        val resultPath = intent.getStringExtra(EXTRA_RESULT_PATH)
        val underlayPath = intent.getStringExtra(EXTRA_UNDERLAY_PATH)
        val gifList = intent.getStringExtra(EXTRA_GIF_LIST)

        val userTextInput = intent.getStringExtra(EXTRA_USER_TEXT_INPUT)
        val filteredVideoPath = intent.getStringExtra(EXTRA_VIDEO_PATH)
        val photoPath = intent.getStringExtra(EXTRA_PHOTO_PATH)
        var source = intent.getStringExtra(EXTRA_SOURCE)
        val hasEditing = intent.getBooleanExtra(EXTRA_HAS_EDITING, false)
        val hasGif = intent.getBooleanExtra(EXTRA_HAS_GIF, false)
        val hasSong = intent.getBooleanExtra(EXTRA_HAS_SONG, false)

        // The random id serves as both the notification id and the PendingIntent request code,
        // keeping each job's notification and tap intent separate.
        val notificationId = Random(System.currentTimeMillis()).nextInt()
        pendingStoryIds.add(notificationId)

        val notifyIntent = Intent(this, C2MMainActivity::class.java)
        // Tapping the notification opens the main screen with "start_tab" set to 0.
        notifyIntent.putExtra("start_tab", 0)
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is given
        // there; older versions pass no flags.
        val pendingIntent: PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                this,
                notificationId,
                notifyIntent,
                PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getActivity(
                this,
                notificationId,
                notifyIntent,
                0
            )
        }

        val mNotifyManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Posts to the notification channel id "Information"; the builder is reused and re-posted
        // for every progress update.
        val mBuilder: NotificationCompat.Builder =
            NotificationCompat.Builder(this, "Information")
        mBuilder.setContentTitle(resources.getString(R.string.app_name))
            .setContentText(resources.getString(R.string.processing))
            .setColor(ContextCompat.getColor(this, R.color.primary_color))
            .setContentIntent(pendingIntent)
            .setSmallIcon(android.R.drawable.stat_sys_upload)

        // Written by the log callback when the duration line is seen and read by later progress
        // lines to compute the percentage.
        var videoDuration = 0
        Config.enableLogCallback { message ->
            if (message.text.startsWith("00:00:")) {
                val minute = message.text.substring(3, 5)
                val second = message.text.substring(6, 8)
                val milisecond = message.text.substring(9, 11)

                videoDuration =
                    minute.toInt() * 60 * 1000 + second.toInt() * 1000 + milisecond.toInt() * 10

                if (videoDuration > 15 * 1000) {
                    videoDuration = 15 * 1000
                }
            }

            // Progress lines contain "time=00:MM:SS.hh"; the offsets after the match skip
            // "time=00:". For example "time=00:00:07.25" gives 7250 ms, and with a 12500 ms
            // duration the bar shows 58.
            val index = message.text.indexOf("time=00")
            if (index > -1) {
                val minuteStr = message.text.substring(index + 8, index + 10)
                val secondStr = message.text.substring(index + 11, index + 13)
                val milisecondStr = message.text.substring(index + 14, index + 16)

                val timeMovie =
                    minuteStr.toInt() * 60 * 1000 + secondStr.toInt() * 1000 + milisecondStr.toInt() * 10

                val percent = (timeMovie.toFloat() / videoDuration.toFloat()) * 100

                mBuilder.setProgress(100, percent.toInt(), false)

                // Notifying with the same id replaces the previous notification, so the bar
                // updates in place.
                mNotifyManager.notify(notificationId, mBuilder.build())
            }
        }

        // Only camera videos with both a hash and an original path are checked; if that file has
        // changed or is missing, the upload is labelled "gallery" instead.
        if (hashCode != null && originalVideoPath != null) {
            if (source == "camera" && isOriginalFileChanged(hashCode, originalVideoPath)) {
                source = "gallery"
            }
        }

        // FFmpeg starts only after the underlay step calls back; the command array may be null if
        // the extra was absent.
        MediaSendUtils.prepareUnderlay(filteredVideoPath, underlayPath, gifList) {
            FFmpeg.executeAsync(command) { _, returnCode ->
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    // Built up front but only used on versions before Android 12.
                    val intentService = StoryUploadService.createVideoIntent(
                        this@SetVideoFfmpegService,
                        resultPath!!,
                        source!!,
                        hasEditing,
                        hasGif,
                        hasSong,
                        userTextInput
                    )

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // On Android 12+, the same values go to VideoUploadBackgroundTask as
                        // WorkManager input data, tagged "BACKUP_WORKER_TAG", instead of starting
                        // StoryUploadService.
                        val myData: Data = Data.Builder()
                            .putString("resultPath", resultPath)
                            .putString("source", source)
                            .putBoolean("hasEditing", hasEditing)
                            .putBoolean("hasGif", hasGif)
                            .putBoolean("hasSong", hasSong)
                            .putString("userTextInput", userTextInput)
                            .build()

                        val compressionWork: OneTimeWorkRequest =
                            OneTimeWorkRequest.Builder(VideoUploadBackgroundTask::class.java)
                                .addTag("BACKUP_WORKER_TAG")
                                .setInputData(myData)
                                .build()
                        WorkManager.getInstance(applicationContext).enqueue(compressionWork)
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // On Android 8+ a service started this way must call startForeground
                            // soon after starting, or the platform stops the app.
                            startForegroundService(intentService)
                        } else {
                            startService(intentService)
                        }
                    }

                    // Kotlin's remove(element) removes the id by value, not by index, and the
                    // progress notification is dismissed once the upload has been handed off.
                    pendingStoryIds.remove(notificationId)
                    mNotifyManager.cancel(notificationId)
                } else {
                    // On failure the command arguments are joined with spaces, each followed by
                    // one, and logged to analytics under the "ConcatImageVideo:" prefix.
                    val errorMessage = StringBuilder()
                    command?.forEach { item ->
                        errorMessage.append(item).append(" ")
                    }

                    pendingStoryIds.remove(notificationId)
                    mNotifyManager.cancel(notificationId)

                    //Log ffmpeg error
                    AnalyticsUtils.logFfmpegError("ConcatImageVideo: $errorMessage")
                }

                // These three paths are cleared after every run, whether or not it succeeded.
                MediaFileUtils.clearMediaFile(filteredVideoPath)
                MediaFileUtils.clearMediaFile(photoPath)
                MediaFileUtils.clearMediaFile(originalVideoPath)

                //Disable log callback
                Config.enableLogCallback(null)

                // Stops the service only after the asynchronous FFmpeg run has finished, which is
                // later than the return of onHandleIntent.
                stopSelf()
            }
        }
    }
}
