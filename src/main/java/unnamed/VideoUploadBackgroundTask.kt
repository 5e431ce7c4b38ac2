/*
 * Reads story-video upload parameters from WorkManager input data and starts StoryUploadService
 * with them, doing no upload work itself.
 */
package unnamed

import android.content.Context
import android.content.Intent
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.torrenor.ozzy.c2m.screen.story.service.StoryUploadService

class VideoUploadBackgroundTask(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        val resultPath = inputData.getString("resultPath")
        val source = inputData.getString("source")
        val hasEditing = inputData.getBoolean("hasEditing", false)
        val hasGif = inputData.getBoolean("hasGif", false)
        val hasSong = inputData.getBoolean("hasSong", false)
        val userTextInput = inputData.getString("userTextInput")

        // resultPath and source must be present in the input data; a missing one throws here.
        val intent: Intent = StoryUploadService.createVideoIntent(applicationContext, resultPath!!, source!!,
                hasEditing, hasGif, hasSong, userTextInput)
        applicationContext.startService(intent)
        // Success is returned once the service is started, whatever the upload's later outcome.
        return Result.success()
    }

}
