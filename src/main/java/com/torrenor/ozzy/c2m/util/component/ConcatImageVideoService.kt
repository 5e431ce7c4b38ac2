/*
 * Runs an FFmpeg command in the background to combine a photo and a video, shows a progress
 * notification, and reports completion by a local broadcast. Callers build the start intent with
 * newIntent, and onHandleIntent reads the same extras back and passes the command to FFmpeg with a
 * response handler. The handler shares the notification id and the builder with the service
 * method. Progress lines update the notification, success cancels it and rebroadcasts every extra
 * under the action video_concat_done, and finish deletes the input files.
 */
package com.torrenor.ozzy.c2m.util.component

import android.app.IntentService
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity
import com.torrenor.ozzy.c2m.util.AnalyticsUtils
import java.io.File
import java.util.Random
import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler
import nl.bravobit.ffmpeg.FFmpeg
import timber.log.Timber

class ConcatImageVideoService : IntentService(ConcatImageVideoService::class.java.name) {
    companion object {
        const val EXTRA_COMMAND = "EXTRA_COMMAND"
        const val EXTRA_RESULT_PATH = "EXTRA_RESULT_PATH"
        const val EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH"
        const val EXTRA_PHOTO_PATH = "EXTRA_PHOTO_PATH"
        const val EXTRA_DELETE_VIDEO = "EXTRA_DELETE_VIDEO"
        const val EXTRA_SOURCE = "EXTRA_SOURCE"
        const val EXTRA_HAS_EDITING = "EXTRA_HAS_EDITING"
        const val EXTRA_HAS_GIF = "EXTRA_HAS_GIF"

        /**
         * Packs every job parameter into extras. The keys are the companion constants, which
         * onHandleIntent and the success broadcast also use.
         */
        fun newIntent(
            context: Context,
            cmd: Array<String>,
            resultPath: String,
            videoPath: String,
            photoPath: String,
            deleteVideo: Boolean,
            source: String,
            hasEditing: Boolean,
            hasGif: Boolean
        ): Intent {
            val intent = Intent(context, ConcatImageVideoService::class.java)
            intent.putExtra(EXTRA_COMMAND, cmd)
            intent.putExtra(EXTRA_RESULT_PATH, resultPath)
            intent.putExtra(EXTRA_VIDEO_PATH, videoPath)
            intent.putExtra(EXTRA_PHOTO_PATH, photoPath)
            intent.putExtra(EXTRA_DELETE_VIDEO, deleteVideo)
            intent.putExtra(EXTRA_SOURCE, source)
            intent.putExtra(EXTRA_HAS_EDITING, hasEditing)
            intent.putExtra(EXTRA_HAS_GIF, hasGif)
            return intent
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        intent ?: return

        val cmd = intent.getStringArrayExtra(EXTRA_COMMAND)
        val resultPath = intent.getStringExtra(EXTRA_RESULT_PATH)
        val videoPath = intent.getStringExtra(EXTRA_VIDEO_PATH)
        val photoPath = intent.getStringExtra(EXTRA_PHOTO_PATH)
        // If the extra is absent, the video file is deleted after the run by default.
        val deleteVideo = intent.getBooleanExtra(EXTRA_DELETE_VIDEO, true)
        val source = intent.getStringExtra(EXTRA_SOURCE)
        val hasEditing = intent.getBooleanExtra(EXTRA_HAS_EDITING, false)
        val hasGif = intent.getBooleanExtra(EXTRA_HAS_GIF, false)

        // The random id is used both as the notification id and as the PendingIntent request code,
        // so concurrent jobs are unlikely to replace each other's notification or pending intent.
        val r = Random(System.currentTimeMillis())
        val id = r.nextInt()
        val context = this
        val notifyIntent = Intent(context, C2MMainActivity::class.java)
        notifyIntent.putExtra("start_tab", 0)
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is passed
        // on those versions and no flags are passed below them.
        val pendingNotifyIntent = PendingIntent.getActivity(context, id, notifyIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else 0)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The builder is created once here and reused by every progress update, which changes only
        // the progress bar before posting the notification again.
        val builder = NotificationCompat.Builder(context, "Information")
        builder
            .setContentTitle(resources.getString(R.string.app_name))
            .setContentText(resources.getString(R.string.processing))
            .setColor(ContextCompat.getColor(context, R.color.primary_color))
            .setContentIntent(pendingNotifyIntent)
            .setSmallIcon(android.R.drawable.stat_sys_upload)

        val ffmpeg = FFmpeg.getInstance(context)
        // The timeout for the command is 3*60*1000 = 180000 ms.
        ffmpeg.setTimeout(3*60*1000)
        try {
            ffmpeg.execute(cmd, object : ExecuteBinaryResponseHandler() {
                // Holds the total length in ms, parsed from FFmpeg's Duration line; it stays 0
                // until that line arrives.
                var duration: Int = 0
                var startTime: Long = 0

                override fun onStart() {
                    startTime = System.currentTimeMillis()
                }

                override fun onProgress(s: String?) {
                    var s = s!!
                    // The fixed offsets skip the 13 characters of "Duration: 00:". The next three
                    // two-digit fields are weighted 60000, 1000 and 10, so "Duration: 00:00:12.34"
                    // gives 0 + 12000 + 340 = 12340.
                    val startIdxDuration = s.indexOf("Duration: 00:")
                    if (startIdxDuration > -1) {
                        val h = s.substring(startIdxDuration + 13, startIdxDuration + 15)
                        val m = s.substring(startIdxDuration + 16, startIdxDuration + 18)
                        val msec = s.substring(startIdxDuration + 19, startIdxDuration + 21)
                        duration = h.toInt() * 60 * 1000 + m.toInt() * 1000 + msec.toInt() * 10
                        // The cap at 15000 means progress is measured against at most 15 seconds.
                        if (duration > 15000) {
                            duration = 15000
                        }
                    }
                    // The same field layout follows "time=00:". For example, "time=00:00:05.50"
                    // gives 5500, and 5500 / 12340 * 100 = 44.57, which is shown as 44 percent.
                    val startIdx = s.indexOf("time=00")
                    if (startIdx > -1) {
                        val h = s.substring(startIdx + 8, startIdx + 10)
                        val m = s.substring(startIdx + 11, startIdx + 13)
                        val msec = s.substring(startIdx + 14, startIdx + 16)
                        val time = h.toInt() * 60 * 1000 + m.toInt() * 1000 + msec.toInt() * 10
                        val progress = time.toFloat() / duration.toFloat() * 100
                        builder.setProgress(100, progress.toInt(), false)
                        notificationManager.notify(id, builder.build())
                    }
                }

                override fun onSuccess(s: String?) {
                    notificationManager.cancel(id)
                    // Every input extra is echoed so the receiver can tell which job finished and
                    // where its result is.
                    val broadcastIntent = Intent("video_concat_done")
                    broadcastIntent.putExtra(EXTRA_COMMAND, cmd)
                    broadcastIntent.putExtra(EXTRA_RESULT_PATH, resultPath)
                    broadcastIntent.putExtra(EXTRA_VIDEO_PATH, videoPath)
                    broadcastIntent.putExtra(EXTRA_PHOTO_PATH, photoPath)
                    broadcastIntent.putExtra(EXTRA_DELETE_VIDEO, deleteVideo)
                    broadcastIntent.putExtra(EXTRA_SOURCE, source)
                    broadcastIntent.putExtra(EXTRA_HAS_EDITING, hasEditing)
                    broadcastIntent.putExtra(EXTRA_HAS_GIF, hasGif)
                    LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(broadcastIntent)
                }

                override fun onFailure(s: String?) {
                    notificationManager.cancel(id)
                }

                // Deletes the photo input, and also the video input when deleteVideo is set. Each
                // delete swallows its own exceptions, so a failure in one does not skip the other.
                override fun onFinish() {
                    Timber.d("elapsed: %s", System.currentTimeMillis() - startTime)

                    try {
                        if (deleteVideo) {
                            File(videoPath).delete()
                        }
                    } catch (ignore: Exception) {}

                    try {
                        File(photoPath).delete()
                    } catch (ignore: Exception) {}
                }
            })
        } catch (e: Exception) {
            AnalyticsUtils.logException(e)
            Toast.makeText(context, R.string.error_message, Toast.LENGTH_LONG).show()
        }
    }
}
