/*
 * Builds and cleans a per-user folder layout under the app's internal files directory, where media
 * for chats, stories, gallery copies and scaled photos or videos is staged. Most path getters join
 * filesDir, the stored user name and a fixed subfolder, create that folder with mkdirs when it is
 * missing, and return the folder path with the file name appended. clearMediaArtifacts later
 * sweeps those same folders and deletes plain files by age. pathFromUrl and pathFromUrlExists map
 * a URL under MEDIA_DOMAIN to a cache path for one contact nick. getTrendingStickers fetches
 * trending stickers asynchronously and stores them in SharedPrefUtils.
 */
package com.torrenor.ozzy.c2m.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.webkit.MimeTypeMap
import com.torrenor.ozzy.c2m.C2MApplication
import com.torrenor.ozzy.c2m.data.giphy.GiphyListResponse
import com.torrenor.ozzy.c2m.screen.story.emojigif.EmojiGifItem
import java.io.File
import java.util.Date
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class MediaFileUtils {

    /**
     * Every member lives in this companion object, so callers use them without an instance.
     */
    companion object {

        const val MEDIA_DOMAIN = "https://media.example/"
        const val TIMED_MEDIA_PREFIX = "timed_media:"
        const val LOCAL_MEDIA_PATH_PREFIX = "/storage"
        const val LOCAL_INNER_MEDIA_PATH_PREFIX = "/data"

        /**
         * The output and thumbnail folders differ only in this segment, and
         * findThumbnailPathFromMediaPath relies on that to turn one path into the other.
         */
        const val CHAT_MEDIA_OUTPUT_FILES_DIR = "/out_files/";
        const val CHAT_MEDIA_THUMBNAIL_FILES_DIR = "/out_thumbs/";

        /**
         * Best-effort sweep: every exception is swallowed, so a failure partway through leaves the
         * remaining folders unswept and reports nothing.
         */
        fun clearMediaArtifacts() {
            try {
                val path = C2MApplication.getInstance().getFilesDir().absolutePath
                val galleryCopiesDir = path + "/" + SharedPrefUtils.getUserName() + "/gallery_copies/"
                val scaledPhotoDir = path + "/" + SharedPrefUtils.getUserName() + "/scaled_photos/"
                val scaledVideoDir = path + "/" + SharedPrefUtils.getUserName() + "/scaled_videos/"
                val storyDir = path + "/" + SharedPrefUtils.getUserName() + "/story_out_files/"
                val silentThumbsDir = path + "/" + SharedPrefUtils.getUserName() + "/out_thumbs/"
                val silentMediaDir = path + "/" + SharedPrefUtils.getUserName() + "/out_files/"
                val compressedDir = path + "/Compressed/"
                val underlayTempDir = "$path/${SharedPrefUtils.getUserName()}/underlay_temp/"
                val gifLayerDir = "$path/${SharedPrefUtils.getUserName()}/gif_layer/"

                // Concatenating a null user name, or using the literal "null" while registration
                // is postponed, writes files under this segment, so it is swept as well.
                val purgeNull = path + "/null/gallery_copies/"

                /* purge files older than 2 hours */
                val tmpDirectories = arrayOf(galleryCopiesDir, scaledPhotoDir, scaledVideoDir, storyDir, silentThumbsDir, silentMediaDir, compressedDir, underlayTempDir, gifLayerDir, purgeNull)
                // One timestamp serves the whole sweep, so every file is compared against the same
                // instant.
                val now = Date()
                for (tmpDir in tmpDirectories) {
                    val directory = File(tmpDir)
                    if (directory.isDirectory) {
                        // Subdirectories are skipped, so the sweep is not recursive.
                        for (child in directory.listFiles()) {
                            if (!child.isDirectory) {
                                val diff = now.time - child.lastModified()
                                // Integer division truncates: a file 2 h 59 min old gives
                                // 10,740,000 / 3,600,000 = 2, which is not above 2, so it
                                // survives. Deletion starts once three full hours have passed.
                                val hours = diff / (60 * 60 * 1000)
                                if (hours > 2) {
                                    child.delete()
                                }
                            }
                        }
                    }
                }

                // This second pass covers the files directory root itself and only the four media
                // extensions. getChatMediaTempFile writes to this root.
                val chatMediaStorageDir = C2MApplication.getInstance().getFilesDir().absolutePath
                val chatMediaDir = File(chatMediaStorageDir)

                if (chatMediaDir.isDirectory) {
                    for (child in chatMediaDir.listFiles()) {
                        if (!child.isDirectory &&
                                (child.name.endsWith(".mp4") ||
                                        child.name.endsWith(".jpg") ||
                                        child.name.endsWith(".png") ||
                                        child.name.endsWith(".m4a"))) {
                            val diff = now.time - child.lastModified();
                            val hours = diff / (60 * 60 * 1000);
                            if (hours > 2) {
                                child.delete()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }

        /**
         * Deletes only when the path string starts with the app's files directory, so paths
         * elsewhere are left alone. Null input does nothing, and errors are swallowed.
         */
        fun clearMediaFile(filePath: String?) {
            try {
                filePath?.let {
                    val path = C2MApplication.getInstance().getFilesDir().absolutePath

                    if (filePath.startsWith(path)) {
                        val srcFile = File(filePath)
                        if (srcFile.exists()) {
                            srcFile.delete()
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }


        /**
         * Removes the per-contact folder that pathFromUrl builds paths into. Only direct children
         * are deleted, and File.delete returns false instead of throwing, so a non-empty subfolder
         * stays and the final folder delete then fails silently.
         */
        @JvmStatic
        fun deleteMediaFolder(nick: String) {
            // Uses "null" as the user segment while registration is postponed, matching
            // pathFromUrl and pathFromUrlExists.
            val nickDir = "/" + (if (SharedPrefUtils.getPostponeRegister()) "null" else SharedPrefUtils.getUserName()) + "/" + nick
            val chatMediaStorageDir = C2MApplication.getInstance().getFilesDir().absolutePath + nickDir
            val chatMediaDir = File(chatMediaStorageDir)
            if (chatMediaDir.isDirectory) {
                var children = chatMediaDir.list()
                for (child in children) {
                    File(chatMediaDir, child).delete()
                }
                chatMediaDir.delete()
            }
        }

        /**
         * Creates the per-recipient output folder on demand. The mkdirs result is not checked, so
         * the returned path can point into a folder that does not exist.
         */
        fun getChatMediaOutputPath(receiverNick: String, fileName: String): String {
            val chatMediaStorageDir = C2MApplication.getInstance().getFilesDir().absolutePath + "/" + SharedPrefUtils.getUserName() + CHAT_MEDIA_OUTPUT_FILES_DIR + receiverNick + "/";
            val chatMediaDir = File(chatMediaStorageDir);
            if (!chatMediaDir.isDirectory) {
                chatMediaDir.mkdirs();
            }
            return chatMediaStorageDir + fileName;
        }

        /**
         * Mirrors getChatMediaOutputPath under the thumbnail folder, so both yield parallel paths
         * for the same nick and name.
         */
        fun getChatMediaOutputPathForThumbnail(receiverNick: String, fileName: String): String {
            val chatMediaThumbnailStorageDir = C2MApplication.getInstance().getFilesDir().absolutePath + "/" + SharedPrefUtils.getUserName() + CHAT_MEDIA_THUMBNAIL_FILES_DIR + receiverNick + "/";
            val chatMediaDir = File(chatMediaThumbnailStorageDir);
            if (!chatMediaDir.isDirectory) {
                chatMediaDir.mkdirs();
            }
            return chatMediaThumbnailStorageDir + fileName;
        }

        /**
         * No separator is inserted and no folder is created, so fileName must start with "/". For
         * example, "/a.mp4" becomes filesDir + "/a.mp4".
         */
        fun getChatMediaTempFile(fileName: String): String {
            val chatMediaStorageDir = C2MApplication.getInstance().getFilesDir().absolutePath;
            return chatMediaStorageDir + fileName
        }

        fun getGalleryCopyPath(fileName: String): String {
            val galleryCopiesDir = C2MApplication.getInstance().getFilesDir().absolutePath + "/" + SharedPrefUtils.getUserName() + "/gallery_copies/"
            val galleryCopiesDirFile = File(galleryCopiesDir);
            if (!galleryCopiesDirFile.isDirectory) {
                galleryCopiesDirFile.mkdirs();
            }
            return galleryCopiesDir + fileName
        }

        fun getMediaOutputPathForScaledPhoto(fileName: String): String {
            val scaledPhotosDir = C2MApplication.getInstance().getFilesDir().absolutePath + "/" + SharedPrefUtils.getUserName() + "/scaled_photos/"
            val scaledPhotosDirFile = File(scaledPhotosDir);
            if (!scaledPhotosDirFile.isDirectory) {
                scaledPhotosDirFile.mkdirs();
            }
            // String.replace changes every ".tmp" occurrence, so "img.tmp" becomes "img.jpg".
            return scaledPhotosDir + fileName.replace(".tmp", ".jpg")
        }

        fun getMediaOutputPathForScaledVideo(fileName: String): String {
            val scaledVideoDir = C2MApplication.getInstance().getFilesDir().absolutePath + "/" + SharedPrefUtils.getUserName() + "/scaled_videos/"
            val scaledVideoDirFile = File(scaledVideoDir);
            if (!scaledVideoDirFile.isDirectory) {
                scaledVideoDirFile.mkdirs();
            }
            return scaledVideoDir + fileName
        }

        fun getMediaOutputPathForUnderlay(fileName: String): String {
            val underlayTempDir = C2MApplication.getInstance().getFilesDir().absolutePath + "/" + SharedPrefUtils.getUserName() + "/underlay_temp/"
            val underlayTempDirFile = File(underlayTempDir);
            if (!underlayTempDirFile.isDirectory) {
                underlayTempDirFile.mkdirs();
            }
            return underlayTempDir + fileName
        }

        fun getMediaOutputPathGifLayer(fileName: String): String {
            val gifLayerRootDir = C2MApplication.getInstance().getFilesDir().absolutePath + "/" + SharedPrefUtils.getUserName() + "/gif_layer/"
            val gifLayerRootDirFile = File(gifLayerRootDir);
            if (!gifLayerRootDirFile.isDirectory) {
                gifLayerRootDirFile.mkdirs();
            }
            return gifLayerRootDir + fileName
        }

        fun getStoryOutputPath(fileName: String): String {
            val scaledPhotosDir = C2MApplication.getInstance().getFilesDir().absolutePath + "/" + SharedPrefUtils.getUserName() + "/story_out_files/"
            val scaledPhotosDirFile = File(scaledPhotosDir);
            if (!scaledPhotosDirFile.isDirectory) {
                scaledPhotosDirFile.mkdirs();
            }
            // Every ".mp4" occurrence is replaced, so "clip.mp4" becomes "clip_out.mp4".
            return scaledPhotosDir + fileName.replace(".mp4", "_out.mp4")
        }

        private fun fileExists(filePath: String): Boolean = File(filePath).exists()

        /**
         * Compares canonical paths, which resolve "..", so a name like "../x" that escapes baseDir
         * yields false. The added separator keeps a sibling such as base + "2" from matching, and
         * any IO error counts as outside.
         */
        private fun isInsideDir(baseDir: String, filePath: String): Boolean {
            return try {
                val base = File(baseDir).canonicalPath
                val target = File(filePath).canonicalPath
                target.startsWith(base + File.separator)
            } catch (e: Exception) {
                false
            }
        }

        /**
         * Maps a MEDIA_DOMAIN URL to filesDir + "//" + user + "/" + toNick + "/" + hash + "." +
         * ext, where hash is String.hashCode of the text after the domain. Any other URL,
         * including a local path, is returned unchanged, and no folder is created.
         */
        @JvmStatic
        fun pathFromUrl(context: Context, url: String, toNick: String): String {
            val us: String? = if (SharedPrefUtils.getPostponeRegister()) {
                "null"
            } else {
                SharedPrefUtils.getUserName()
            }
            if (url.contains(MEDIA_DOMAIN)) {
                // split treats MEDIA_DOMAIN as a regex, and parts[1] is the text after the first
                // match, so domain + "a/b.jpg" gives "a/b.jpg". A URL ending right at the domain
                // leaves one element after dropLastWhile, and parts[1] throws.
                val parts = url.split(MEDIA_DOMAIN.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val name = parts[1]
                // The extension can be empty, which gives a name ending in a bare dot.
                val ex = getExtension(name)
                return context.filesDir.toString() + "/" + "/" + us + "/" + toNick + "/" + name.hashCode().toString() + "." + ex
            } else {
                return url
            }
        }

        /**
         * Works like pathFromUrl, but first tries the file under its plain name. That path is
         * returned only if it stays inside the user/nick folder after canonicalization and exists;
         * otherwise the hashed path is returned whether or not that file exists.
         */
        @JvmStatic
        fun pathFromUrlExists(context: Context, url: String, toNick: String): String {
            val us: String? = if (SharedPrefUtils.getPostponeRegister()) {
                "null"
            } else {
                SharedPrefUtils.getUserName()
            }
            if (url.contains(MEDIA_DOMAIN)) {
                val parts = url.split(MEDIA_DOMAIN.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val name = parts[1]
                val ex = getExtension(name)
                val imgDir = context.filesDir.toString() + "/"
                val fileName = name.hashCode().toString() + "." + ex
                val fileRelativePath = "/" + us + "/" + toNick + "/"
                val initialFilePath = File(imgDir).absolutePath + fileRelativePath + name
                // isInsideDir keeps a name containing ".." from resolving outside the contact
                // folder before existence is checked.
                if (isInsideDir(File(imgDir).absolutePath + fileRelativePath, initialFilePath) && fileExists(initialFilePath)) {
                    return initialFilePath
                }

                return File(imgDir).absolutePath + fileRelativePath + fileName
            } else {
                return url
            }
        }

        /**
         * Swaps every "/out_files/" for "/out_thumbs/", so an output path from
         * getChatMediaOutputPath maps to the matching thumbnail path.
         */
        fun findThumbnailPathFromMediaPath(path: String): String {
            return path.replace(CHAT_MEDIA_OUTPUT_FILES_DIR, CHAT_MEDIA_THUMBNAIL_FILES_DIR);
        }

        private fun getExtension(fileName: String): String {
            // Goes through Uri.fromFile so that getFileExtensionFromUrl gets a URL to parse. The
            // result is the text after the last dot, or empty when it finds none.
            val uri = Uri.fromFile(File(fileName))
            val fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())

            return fileExtension
        }

        // loading trending stickers
        fun getTrendingStickers() {

            // Retrofit enqueue runs the request asynchronously, so the function returns at once.
            // The stored list changes only after a successful response.
            val app = C2MApplication.getInstance()
            val apiService = app.getApiRequests().fetchGiphyTrending(
                    "https://api.giphy.com/v1/stickers/trending?api_key=YOUR_GIPHY_API_KEY"
                )

            apiService.enqueue(object : Callback<GiphyListResponse> {
                override fun onResponse(call: Call<GiphyListResponse>, response: Response<GiphyListResponse>) {
                    if (response.isSuccessful) {
                        // Entries without a fixed-width GIF URL are dropped, and each GifItem
                        // takes its position in the filtered list as id. A null body makes the
                        // trailing !! throw inside the callback.
                        val trendingList = response.body()?.data
                            ?.filter { item ->
                                item.images.fixedWidthGif.url != null }
                            ?.mapIndexed { i, it ->
                                EmojiGifItem.GifItem(
                                    i,
                                    it.images.fixedWidthGif.url!!,
                                    response.body()?.data!![i].images.fixedWidthGif
                                )
                            }!!.toList()

                        // The list is copied into a new ArrayList before it is stored, replacing
                        // any earlier trending list.
                        SharedPrefUtils.trendingGiphys = ArrayList(trendingList)
                    }
                }

                override fun onFailure(call: Call<GiphyListResponse>, t: Throwable) {
                    // Network failures are only logged at debug level. Nothing is retried, and the
                    // stored list is left as it was.
                    Timber.d(t.localizedMessage)
                }
            })
        }
    }
}
