/*
 * Reports whether an image file contains at least one face, using the Play services vision
 * FaceDetector. detectFace builds a detector, decodes the file at reduced size in two
 * BitmapFactory passes, runs detection on a Frame, then releases the detector and recycles the
 * bitmap. Any exception, including one from a null context or path, is printed and leaves the
 * result false.
 */
package com.torrenor.ozzy.c2m.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.google.android.gms.vision.Frame
import kotlin.math.min
import java.io.File
import java.io.FileNotFoundException
import com.google.android.gms.vision.face.FaceDetector

class FaceDetectorUtil {

    companion object {

        @Throws(FileNotFoundException::class)
        private fun decodeBitmapUri(context: Context, uri: Uri): Bitmap? {
            var targetW = 300
            var targetH = 300

            val bmOptions = BitmapFactory.Options()
            // The first pass reads only the dimensions, so no pixel memory is allocated before the
            // sample size is known.
            bmOptions.inJustDecodeBounds = true
            context.contentResolver.openInputStream(uri).use {
                BitmapFactory.decodeStream(
                    it,
                    null,
                    bmOptions
                )
            }

            val photoW = bmOptions.outWidth
            val photoH = bmOptions.outHeight

            // Integer ratios per side, e.g. a 1200x900 photo gives 4 and 3, passed to min.
            val scaleFactor = min(photoW / targetW, photoH / targetH)
            bmOptions.inJustDecodeBounds = false
            // For the 1200x900 example min gives 3, which the decoder rounds down to a power of
            // two, 2, decoding 600x450; a factor of 0, from a photo under 300 pixels on a side, is
            // treated as 1.
            bmOptions.inSampleSize = scaleFactor
            return context.contentResolver.openInputStream(uri).use {
                BitmapFactory.decodeStream(
                    it,
                    null,
                    bmOptions
                )
            }
        }

        private fun initializeFaceDetector(context: Context?): FaceDetector? {
            return if (context != null) {
                FaceDetector.Builder(context).setTrackingEnabled(false).setLandmarkType(0).setClassificationType(0).setMode(0).build()
            } else null
        }

        @JvmStatic
        fun detectFace(context: Context?, path: String?): Boolean {
            var isFaceDetected = false
            try {
                val detector = initializeFaceDetector(context)
                val uri: Uri = Uri.fromFile(
                    File(
                        path
                    )
                )
                val bitmap = decodeBitmapUri(context!!, uri)
                val frame = Frame.Builder().setBitmap(bitmap).build()
                val faces = detector!!.detect(frame)
                if (faces.size() > 0) {

                    //face detected
                    isFaceDetected = true
                }
                detector.release()
                bitmap?.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return isFaceDetected
        }
    }
}
