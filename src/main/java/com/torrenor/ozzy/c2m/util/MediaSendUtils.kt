/*
 * Prepares media for sending: it builds ffmpeg filter strings and argument arrays that rescale
 * photos and videos, lays cached GIFs over a video, and reads text from images with ML Kit. Each
 * ffmpeg job writes to a temporary output path from MediaFileUtils. When the return code is 0,
 * replaceFile copies that output over the source and deleteArtifactFiles removes the temporary
 * file. The caller's callback then gets "DONE", and it gets "DONE" on a nonzero return code too.
 * prepareUnderlay can chain into mergeGifs, which in turn uses getFfmpegCommands and its helpers
 * to build the GIF overlay job.
 */
package com.torrenor.ozzy.c2m.util

import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.arthenica.mobileffmpeg.FFmpeg
import com.torrenor.ozzy.c2m.C2MApplication
import com.facebook.binaryresource.FileBinaryResource
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.request.ImageRequest
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import org.json.JSONArray
import java.io.File

class MediaSendUtils {
    /**
     * Every member lives in the companion object, so callers use it without an instance and no
     * state is shared between calls.
     */
    companion object {

        /**
         * Fits the frame inside 720x1280 while keeping its aspect ratio, then pads it, centred, to
         * exactly 720x1280 with square pixels.
         */
        private const val vfStringForShortMedia = "scale=720:1280:force_original_aspect_ratio=decrease,pad=720:1280:(ow-iw)/2:(oh-ih)/2:color=#2b3140,setsar=1"
        /**
         * First crops the frame's height to width*16/9, so very tall media loses its top and
         * bottom before it is fitted and padded like the short case.
         */
        private const val vfStringForTallMedia = "crop=iw:iw*16/9,scale=720:1280:force_original_aspect_ratio=decrease,pad=720:1280:(ow-iw)/2:(oh-ih)/2:color=#2b3140,setsar=1"

        /**
         * Sets the height to 1280 and lets ffmpeg derive an even width that keeps the aspect
         * ratio.
         */
        private const val vfStringForVerticalChatVideo = "scale=-2:1280"
        private const val vfStringForHorizontalChatVideo = "scale=1280:-2"
        /**
         * Same idea as the video variants, but scales images to 1920 on the long side.
         */
        private const val vfStingForTallChatImage = "scale=-2:1920"
        private const val vfStingForShortChatImage = "scale=1920:-2"

        /**
         * Deletes only paths that start with the app's filesDir, so files outside app storage are
         * never removed; any exception is ignored.
         */
        fun deleteArtifactFiles(filePath: String) {
            try {
                val application = C2MApplication.getInstance()
                val path: String= application.filesDir.absolutePath
                if (filePath.startsWith(path)) {
                    val file = File(filePath)
                    file.delete()
                }
            } catch (e: Exception) {}
        }

        /**
         * Input 0 is the main video and the cached GIFs follow as inputs 1..n, which is why the
         * filter graph numbers GIF streams from 1.
         */
        private fun getFfmpegCommands(mainImage: String, lastStoryPath: String, gifArray: JSONArray): Array<String> {
            // Only the GIFs found in the disk cache become inputs, so only they go into the filter
            val cachedGifs = JSONArray((0 until gifArray.length()).map { gifArray.getJSONObject(it) }
                .filter { getGifFile(it.getString("url")) != null })
            val commands = mutableListOf("")
            commands.add(mainImage)
            getGifInputList(cachedGifs)?.let { list: MutableList<String> ->
                commands.addAll(list)
            }
            commands.add("-preset")
            commands.add("ultrafast")
            commands.add("-filter_complex")
            commands.add(getInputsScaleAndOverlayCommands(cachedGifs))
            commands.add(lastStoryPath)
            return commands.toTypedArray()
        }

        // Looks the GIF up in the image pipeline's disk cache
        private fun getGifFile(gifUrl: String): File? {
            return try {
                val imageRequest = ImageRequest.fromUri(gifUrl)!!
                val cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, gifUrl)
                val imagePipelineFactory = ImagePipelineFactory.getInstance()
                val someResource = imagePipelineFactory.getMainFileCache().getResource(cacheKey)
                return (someResource as FileBinaryResource).file
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Calls getGifFile again for each entry, so only entries still in the cache add inputs;
         * the result is never null despite the nullable type.
         */
        private fun getGifInputList(gifArray: JSONArray): ArrayList<String>? {
            val inputList = arrayListOf<String>()
            for (i in 0 until gifArray.length()) {
                val gifObject = gifArray.getJSONObject(i)
                val gifFile = getGifFile(gifObject.getString("url"))
                if (gifFile != null) {
                    // With -ignore_loop 0, the GIF demuxer follows the loop count stored in the
                    // file rather than playing the GIF once.
                    inputList.add("-ignore_loop")
                    inputList.add("0")
                    inputList.add("")
                    inputList.add(gifFile.absolutePath)
                }
            }
            return inputList
        }

        /**
         * Builds the filter graph in two passes: each GIF input is first scaled to its own width
         * and height, then the overlays are chained onto the main video.
         */
        private fun getInputsScaleAndOverlayCommands(gifArray: JSONArray): String {
            val ffmpegCommand = StringBuilder("")
            for (i in 0 until gifArray.length()) {
                val underlayObject = gifArray.getJSONObject(i)
                // For two GIFs sized 100x80 and 50x50 this pass yields
                // "[1:v]scale=100:80[img1];[2:v]scale=50:50[img2];"; width and height are read as
                // text, so JSON numbers are inserted as written.
                ffmpegCommand.append("[${i + 1}:v]")
                    .append("scale=")
                    .append(underlayObject.getString("width"))
                    .append(":")
                    .append(underlayObject.getString("height"))
                    .append("[img").append(i + 1)
                    .append("];")
            }
            ffmpegCommand.append("")
            for (i in 0 until gifArray.length()) {
                val underlayObject = gifArray.getJSONObject(i)
                // Each overlay stage places img(i+1) at positionX:positionY, and shortest=1 ends
                // the output when its shortest input ends.
                if (i == 0) {
                    ffmpegCommand.append("[img").append(i + 1)
                        .append("]overlay=")
                        .append(underlayObject.getString("positionX"))
                        .append(":")
                        .append(underlayObject.getString("positionY"))
                        .append(":shortest=1")
                    // Only stages that are not last get a numbered output label; later stages use
                    // that label as their base input, so the last stage's output becomes the
                    // graph's output.
                    if (gifArray.length() > (i + 1)) {
                        ffmpegCommand.append("")
                            .append(i + 1)
                            .append("];")
                    }
                } else {
                    ffmpegCommand.append("")
                        .append(i)
                        .append("][img")
                        .append(i + 1)
                        .append("]overlay=")
                        .append(underlayObject.getString("positionX"))
                        .append(":")
                        .append(underlayObject.getString("positionY"))
                        .append(":shortest=1")
                    if (gifArray.length() > (i + 1)) {
                        ffmpegCommand.append("")
                            .append(i + 1)
                            .append("];")
                    }
                }
            }
            return ffmpegCommand.toString()
        }

        /**
         * The temporary output path comes from the video's file name alone; the callback gets
         * "DONE" whether or not ffmpeg succeeded.
         */
        fun mergeGifs(videoPath: String, array: JSONArray, callback: (String) -> Unit) {
            val parsedVideoPath = Uri.parse(videoPath)
            val fileNameVideoPath = File(parsedVideoPath.toString()).name
            val lastStoryPath = MediaFileUtils.getMediaOutputPathGifLayer(fileNameVideoPath)
            val commandList = getFfmpegCommands(videoPath, lastStoryPath, array)
            FFmpeg.executeAsync(commandList, { executionId, returnCode ->
                if (returnCode == 0) {
                    // The merged result is copied over the original before the temporary file is
                    // deleted, so removing it cannot touch the only copy.
                    replaceFile(videoPath, lastStoryPath)
                    deleteArtifactFiles(lastStoryPath)
                    callback("DONE")
                } else {
                    callback("DONE")
                }
            })
        }

        /**
         * Reports "FAIL" only when an exception is thrown before the ffmpeg job starts, for
         * example from reading EXIF data; once the job runs, the callback gets "DONE".
         */
        fun convertPhotoTo1080(photoPath: String, isPhoto: Boolean, callback: (String) -> Unit) {
            try {
                val parsedVideoPath = Uri.parse(photoPath)
                val fileNameVideoPath = File(parsedVideoPath.toString()).name
                val lastStoryPath = MediaFileUtils.getMediaOutputPathForScaledPhoto(fileNameVideoPath)
                var add = ""
                val exif = ExifInterface(photoPath)
                val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> { add = ""
                    }
                    ExifInterface.ORIENTATION_ROTATE_180 -> { add = ""
                    }
                    ExifInterface.ORIENTATION_ROTATE_270 -> { add = ""
                    }
                    ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> { add = ""
                    }
                    ExifInterface.ORIENTATION_FLIP_VERTICAL -> { add =""
                    }
                    ExifInterface.ORIENTATION_TRANSPOSE -> { add =""
                    }
                    ExifInterface.ORIENTATION_TRANSVERSE -> { add = ""
                    }
                    ExifInterface.ORIENTATION_NORMAL -> { add =""
                    }
                    ExifInterface.ORIENTATION_UNDEFINED -> { add =""
                    }
                }

                // Passing isPhoto picks the 720x1280 story filter; otherwise the chat filter
                // scales the long side to 1920.
                val filter = vfStringCreator(mediaType = if (isPhoto) "photo" else "chat_photo", path = photoPath)
                FFmpeg.executeAsync(arrayOf<String>(), { executionId, returnCode ->
                    if (returnCode == 0) {
                        replaceFile(photoPath, lastStoryPath)
                        deleteArtifactFiles(lastStoryPath)
                        callback("DONE")
                    } else {
                        callback("DONE")
                    }
                })
            } catch (e: Exception) {
                callback("FAIL")
            }
        }

        /**
         * A null video path, or a null or empty underlay path, ends the call at once with "DONE"
         * and runs no ffmpeg job.
         */
        fun prepareUnderlay(videoPath: String?, underlayPath: String?, gifData: String?, callback: (String) -> Unit) {
            if (videoPath == null || underlayPath == null || underlayPath == "") {
                callback("DONE")
                return
            }
            val parsedVideoPath = Uri.parse(videoPath)
            val fileNameVideoPath = File(parsedVideoPath.toString()).name
            val lastStoryPath = MediaFileUtils.getMediaOutputPathForUnderlay(fileNameVideoPath)
            FFmpeg.executeAsync(arrayOf<String>(), { executionId, returnCode ->
                if (returnCode == 0) {
                    replaceFile(videoPath, lastStoryPath)
                    deleteArtifactFiles(lastStoryPath)
                    // The underlay source is deleted too, but only if it lies under filesDir,
                    // because deleteArtifactFiles checks that.
                    deleteArtifactFiles(underlayPath)
                    // GIF overlays run only after the underlay result has replaced the video, so
                    // mergeGifs works on the updated file and its "DONE" is passed on to the
                    // caller.
                    if (gifData != null && gifData != "") {
                        val gifArray = JSONArray(gifData)
                        mergeGifs(videoPath = videoPath, array = gifArray, callback = {
                            callback("DONE")
                        })
                    } else {
                        callback("DONE")
                    }
                } else {
                    callback("DONE")
                }
            })
        }

        @JvmStatic
        fun replaceFile(originalPath: String, newPath: String) {
            try {
                val parsedOriginalPath = Uri.parse(originalPath)
                val parsedNewPath = Uri.parse(newPath)
                val originalFile = File(parsedOriginalPath.toString())
                val newFile = File(parsedNewPath.toString())
                // Overwrites the original with the new file; any failure is ignored and leaves the
                // copy unfinished without telling the caller.
                newFile.copyTo(originalFile, true)
            } catch (e: Exception) {}
        }

        /**
         * The callback fires asynchronously from the ML Kit task, or at once with an empty string
         * if decoding or setup throws; an empty string also means recognition failed.
         */
        fun runOcr(filePath: String, callback: (String) -> Unit) {
            try {
                val options = BitmapFactory.Options()
                options.inMutable = true
                val image = BitmapFactory.decodeFile(filePath, options);
                // The bitmap is passed with rotation 0, so EXIF orientation is not applied before
                // recognition.
                val inputImage = InputImage.fromBitmap(image, 0)
                val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
                val result = recognizer.process(inputImage)
                    .addOnSuccessListener(OnSuccessListener<Text> { result ->
                        val resultText = result.text
                        // Line breaks become spaces, so "Total\n12.50" is returned as "Total
                        // 12.50".
                        var resultString = resultText.replace("\n", " ")
                        callback(resultString)
                    })
                    .addOnFailureListener(OnFailureListener { callback("") })
            } catch (e: Exception) {
                callback("")
            }
        }

        // Picks the ffmpeg video filter from the media type and its displayed width and height
        fun vfStringCreator(mediaType: String, path: String): String {
            return when (mediaType) {
                "photo" -> {
                    try {
                        val options = BitmapFactory.Options()
                        // Reads only the image's dimensions into options, without decoding its
                        // pixels.
                        options.inJustDecodeBounds = true
                        BitmapFactory.decodeFile(File(path).absolutePath, options)

                        val exif = ExifInterface(path)
                        val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                        val rotation = when (orientation) {
                            ExifInterface.ORIENTATION_ROTATE_90 -> 90
                            ExifInterface.ORIENTATION_ROTATE_180 -> 180
                            ExifInterface.ORIENTATION_ROTATE_270 -> 270
                            ExifInterface.ORIENTATION_UNDEFINED -> 0
                            ExifInterface.ORIENTATION_NORMAL -> 0
                            else -> 0
                        }

                        // A 90 or 270 degree EXIF rotation swaps width and height, so a 4000x3000
                        // file tagged ROTATE_90 counts as 3000 wide and 4000 high.
                        val width = if (rotation == 90 || rotation == 270) options.outHeight else options.outWidth
                        val height = if (rotation == 90 || rotation == 270) options.outWidth else options.outHeight

                        when {
                            width >= height -> "scale=720:1280:force_original_aspect_ratio=decrease,pad=720:1280:(ow-iw)/2:(oh-ih)/2:color=#2b3140,setsar=1"
                            // Integer maths: width 1080 gives 1080*16/9 = 1920, so a 1080x1800
                            // photo is fitted and padded while a 1080x1920 photo falls through to
                            // the crop filter.
                            height < width.times(16).div(9) -> "scale=720:1280:force_original_aspect_ratio=decrease,pad=720:1280:(ow-iw)/2:(oh-ih)/2:color=#2b3140,setsar=1"
                            else -> "crop=iw:iw*16/9,scale=720:1280:force_original_aspect_ratio=decrease,pad=720:1280:(ow-iw)/2:(oh-ih)/2:color=#2b3140,setsar=1"
                        }
                    } catch (e: Exception) {
                        "scale=720:1280:force_original_aspect_ratio=decrease,pad=720:1280:(ow-iw)/2:(oh-ih)/2:color=#2b3140,setsar=1"
                    }
                }
                "chat_photo" -> {
                    try {
                        val options = BitmapFactory.Options()
                        options.inJustDecodeBounds = true
                        BitmapFactory.decodeFile(File(path).absolutePath, options)

                        val exif = ExifInterface(path)
                        val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                        val rotation = when (orientation) {
                            ExifInterface.ORIENTATION_ROTATE_90 -> 90
                            ExifInterface.ORIENTATION_ROTATE_180 -> 180
                            ExifInterface.ORIENTATION_ROTATE_270 -> 270
                            ExifInterface.ORIENTATION_UNDEFINED -> 0
                            ExifInterface.ORIENTATION_NORMAL -> 0
                            else -> 0
                        }

                        val width = if (rotation == 90 || rotation == 270) options.outHeight else options.outWidth
                        val height = if (rotation == 90 || rotation == 270) options.outWidth else options.outHeight

                        when {
                            // Media that is landscape, square, or not taller than 16:9 is scaled
                            // by width; only taller images are scaled by height.
                            width >= height -> vfStingForShortChatImage
                            height < width.times(16).div(9) -> vfStingForShortChatImage
                            else -> vfStingForTallChatImage
                        }
                    } catch (e: Exception) {
                        vfStingForShortChatImage
                    }
                }
                "video" -> {
                    try {
                        val retriever = MediaMetadataRetriever()
                        retriever.setDataSource(path)
                        // The first frame available to the retriever supplies the video's
                        // dimensions; if no frame comes back, the !! throws and the catch returns
                        // the fallback filter.
                        val thumbnail = retriever.getFrameAtTime()!!

                        val exif = ExifInterface(path)
                        val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                        val rotation = when (orientation) {
                            ExifInterface.ORIENTATION_ROTATE_90 -> 90
                            ExifInterface.ORIENTATION_ROTATE_180 -> 180
                            ExifInterface.ORIENTATION_ROTATE_270 -> 270
                            ExifInterface.ORIENTATION_UNDEFINED -> 0
                            ExifInterface.ORIENTATION_NORMAL -> 0
                            else -> 0
                        }

                        val width = if (rotation == 90 || rotation == 270) thumbnail.height else thumbnail.width
                        val height = if (rotation == 90 || rotation == 270) thumbnail.width else thumbnail.height
                        // The retriever is released here, after its dimensions have been read.
                        retriever.release()

                        when {
                            // This uses the same 16:9 test as photos: a 720x1280 video gives
                            // 720*16/9 = 1280, which is not below 1280, so it gets the crop
                            // filter.
                            width >= height -> vfStringForShortMedia
                            height < width.times(16).div(9) -> vfStringForShortMedia
                            else -> vfStringForTallMedia
                        }
                    } catch (e: Exception) {
                        vfStringForShortMedia
                    }
                }
                "chat_video" -> {
                    try {
                        val retriever = MediaMetadataRetriever()
                        retriever.setDataSource(path)
                        val thumbnail = retriever.getFrameAtTime()!!

                        val exif = ExifInterface(path)
                        val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                        val rotation = when (orientation) {
                            ExifInterface.ORIENTATION_ROTATE_90 -> 90
                            ExifInterface.ORIENTATION_ROTATE_180 -> 180
                            ExifInterface.ORIENTATION_ROTATE_270 -> 270
                            ExifInterface.ORIENTATION_UNDEFINED -> 0
                            ExifInterface.ORIENTATION_NORMAL -> 0
                            else -> 0
                        }

                        val width = if (rotation == 90 || rotation == 270) thumbnail.height else thumbnail.width
                        val height = if (rotation == 90 || rotation == 270) thumbnail.width else thumbnail.height
                        retriever.release()

                        when {
                            // Only portrait frames, where width < height, get the height-based
                            // scale; square and landscape frames are scaled by width.
                            width < height -> vfStringForVerticalChatVideo
                            else -> vfStringForHorizontalChatVideo
                        }
                    } catch (e: Exception) {
                        vfStringForVerticalChatVideo
                    }
                }
                else -> vfStringForVerticalChatVideo
            }
        }
    }
}
