/*
 * Renders the bundled share_instagram_bg drawable into a bitmap and writes it as a PNG into a
 * "shared" folder under the app's private files directory. getShareBackgroundPath deletes any
 * earlier copy, converts the drawable with drawableToBitmap, makes sure the folder exists, then
 * passes the bitmap to saveBitmapToFile. The path that comes back is either the written file or
 * null. The companion also holds constants for share types, share sources and the Instagram story
 * action.
 */
package com.torrenor.ozzy.c2m.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.torrenor.ozzy.c2m.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import timber.log.Timber

class ShareUtil {
    companion object {
        const val SHARE_DIR_NAME = "/shared/"
        const val SHARE_PROFILE_IMAGE_FILE_NAME = "share_image.jpeg"
        const val SHARE_TYPE_TEXT = "text"
        const val SHARE_TYPE_IMAGE = "image"
        const val SOURCE_INSTAGRAM = "instagram"
        const val SOURCE_TWITTER = "twitter"
        const val SOURCE_SNAPCHAT = "snapchat"
        const val INSTAGRAM_STORY_ACTION = "com.instagram.share.ADD_TO_STORY"
        const val TYPE_PROFILE = 1

        /**
         * Each call deletes the old copy first and then rewrites it from the resource, so the file
         * comes from the current drawable rather than a stale copy. Returns null when
         * saveBitmapToFile caught an exception.
         */
        fun getShareBackgroundPath(context: Context): String? {
            val appDir = File(context.filesDir.absolutePath + SHARE_DIR_NAME)
            val oldFile = File(appDir, "share_instagram_bg.png")
            if (oldFile.exists()) {
                oldFile.delete()
            }
            val drawable = context.resources.getDrawable(R.drawable.share_instagram_bg)
            val bitmap = drawableToBitmap(drawable)
            val appSharedDir = File(appDir.absolutePath)
            // FileOutputStream does not create parent folders, so the folder must exist first. If
            // mkdirs fails, opening the stream throws an IOException and the method returns null.
            if (!appSharedDir.isDirectory) appSharedDir.mkdirs()
            return saveBitmapToFile(
                appSharedDir,
                "share_instagram_bg.png",
                bitmap,
                Bitmap.CompressFormat.PNG,
                100
            )
        }

        /**
         * A BitmapDrawable with a non-null bitmap returns its own bitmap, and the freshly
         * allocated one is discarded. Any other drawable is painted onto a new ARGB_8888 bitmap of
         * its intrinsic size, or 1x1 when a dimension is zero or negative, as with a drawable that
         * reports -1 for no intrinsic size.
         */
        private fun drawableToBitmap(drawable: Drawable): Bitmap {
            val bitmap: Bitmap
            if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
                // Single color bitmap will be created of 1x1 pixel
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
            } else {
                bitmap = Bitmap.createBitmap(
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
                )
            }
            if (drawable is BitmapDrawable) {
                val bitmapDrawable = drawable as BitmapDrawable?
                if (bitmapDrawable!!.bitmap != null) {
                    return bitmapDrawable.bitmap
                }
            }

            val canvas = Canvas(bitmap)
            // Bounds must match the canvas, otherwise the drawable paints into whatever bounds it
            // last had and may leave the bitmap blank.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        }

        /**
         * Writes bm to dir/fileName using the given format and quality, and returns the file's
         * path. A recycled bitmap is not compressed, so the file is left empty but its path is
         * still returned. Any exception makes the method return null.
         */
        private fun saveBitmapToFile(
            dir: File,
            fileName: String,
            bm: Bitmap,
            format: Bitmap.CompressFormat,
            quality: Int
        ): String? {
            val imagePath = File(dir, fileName)
            var fOut: FileOutputStream? = null
            try {
                fOut = FileOutputStream(imagePath)
                if (!bm.isRecycled) {
                    bm.compress(format, quality, fOut)
                }
                fOut.close()

                return imagePath.path
            } catch (e: IOException) {
                if (fOut != null) {
                    try {
                        fOut.close()
                    } catch (e1: IOException) {
                        e1.printStackTrace()
                    }

                }

            } catch (e: Exception) {
                Timber.e(e)
            }

            return null
        }
    }
}
