/*
 * Finds QR codes in recent screenshots, turns the link text in them into usernames, and offers to
 * follow those users in a dialog. It also fetches and caches a shareable QR image, and writes a
 * bundled background image to app storage. QrCodeReaderTask drives the scan: on a background
 * thread it calls readScreenShots, which decodes newer screenshots through
 * decodeSingleQrCodeFromFile and bitmapToBitMatrix. The results are then filtered with
 * getUsernameFromQrCode, and the dialog is shown on the main thread. getQrCodeImage returns the
 * cached file for the requested variant if it exists; otherwise QrCodeCallback writes the
 * downloaded body to that file and decodes it for the listener.
 */
package com.torrenor.ozzy.c2m.util

import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Environment
import android.text.TextUtils

import com.torrenor.ozzy.c2m.C2MApplication
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.screen.FollowItemHandler
import com.google.zxing.ChecksumException
import com.google.zxing.FormatException
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.BitMatrix
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.multi.qrcode.detector.MultiDetector
import com.google.zxing.qrcode.decoder.Decoder

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Arrays
import java.util.regex.Pattern

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class QrCodeUtils {

    /**
     * Returns the decoded QR texts of at most MAX_SCREENSHOTS_TO_CHECK screenshots modified after
     * the stored last-check time, newest first. Images that fail to decode add nothing, so the
     * list may be empty.
     */
    private fun readScreenShots(): List<String> {

        val list = ArrayList<String>()

        // Pictures/Screenshots is tried first, and DCIM/Screenshots is used only when the former
        // does not exist. If neither exists, listFiles returns null and the method returns an
        // empty list.
        var screenshotsDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots")
        if (!screenshotsDir!!.exists()) {
            screenshotsDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Screenshots")
        }

        var screenshots: Array<File>? = null

        val lastCheck = SharedPrefUtils.getQrCodeLastCheckTime()
        screenshots = screenshotsDir!!.listFiles { pathname -> pathname.lastModified() > lastCheck }

        // The new check time is stored right after listing and before decoding. Screenshots
        // skipped by the cap, or that fail to decode, are older than this value, so they are not
        // picked up on the next run unless they are modified again.
        SharedPrefUtils.setQrCodeLastCheckTime(System.currentTimeMillis())

        if (screenshots != null) {
            if (screenshots!!.size > 1) {
                // Sorts by modification time in descending order, so the cap below keeps the
                // newest files; for example, times 300, 100, 200 become 300, 200, 100.
                Arrays.sort(screenshots!!) { f1, f2 ->
                    if (f1.lastModified() == f2.lastModified()) {
                        0
                    } else if (f1.lastModified() > f2.lastModified()) {
                        -1 // bigger timestamp is supposed to be before smaller timestamp
                    } else {
                        1
                    }
                }
            }

            var max = screenshots!!.size
            // With eight new files, only indices 0 to 4 (the five newest) are decoded.
            if (max > MAX_SCREENSHOTS_TO_CHECK) {
                max = MAX_SCREENSHOTS_TO_CHECK
            }

            for (i in 0 until max) {
                val screenshot = screenshots!![i]
                val screenshotPath = screenshot.path
                val qrCode = decodeSingleQrCodeFromFile(screenshotPath)
                qrCode?.let {
                    list.add(it)
                }
            }
        }

        return list
    }


    /**
     * Returns text only when exactly one QR code is detected in the image. No code, several codes,
     * an unreadable file or a decode error all give null.
     */
    fun decodeSingleQrCodeFromFile(filePath: String): String? {
        val bitmap = BitmapFactory.decodeFile(filePath) ?: return null

        val bitMatrix = bitmapToBitMatrix(bitmap) ?: return null
        // MultiDetector locates each code and samples its module grid. Decoder then reads the data
        // from those sampled bits instead of running detection again.
        val decoder = MultiDetector(bitMatrix)
        try {
            val allCodes = decoder.detectMulti(null)

            // An image holding two QR codes returns null rather than choosing one of them.
            if (allCodes.size == 1) {
                return try {
                    val decoder = Decoder()
                    val decoded = decoder.decode(allCodes[0].bits)
                    decoded.text

                } catch (e: ChecksumException) {
                    e.printStackTrace()
                    null
                } catch (e: FormatException) {
                    e.printStackTrace()
                    null
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    null
                }

            }
        } catch (e: NotFoundException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Converts the ARGB pixels to a luminance source, and HybridBinarizer thresholds that source
     * into a black-and-white matrix. The pixel buffer holds width*height ints; a 1080x2340
     * screenshot needs about 2.5 million.
     */
    private fun bitmapToBitMatrix(bitmap: Bitmap): BitMatrix {
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        val source = RGBLuminanceSource(width, height, pixels)
        val bitMap = HybridBinarizer(source)
        return bitMap.blackMatrix
    }

    /**
     * Streams the response body in 4 KB chunks into the variant's file under filesDir/share_qr,
     * and returns true only after the whole body is written and flushed. If writing throws, the
     * partial file is deleted, so the existence check in getQrCodeImage cannot later serve a
     * truncated image.
     */
    private fun writeAsBitmap(responseBody: ResponseBody?, forQrCodeDialog: Boolean): Boolean {

        val filesDir = C2MApplication.getInstance().applicationContext.filesDir
        var dir = File(filesDir, QR_CODE_IMAGE_DIR_NAME)

        if (!dir.exists()) {
            dir.mkdir()
        }

        try {

            var file: File? = null
            var inputStream: InputStream? = null
            var outputStream: FileOutputStream? = null
            try {
                val fileReader = ByteArray(4096)

                file = getQrImageFile(forQrCodeDialog)

                inputStream = responseBody!!.byteStream()
                outputStream = FileOutputStream(file)

                while (true) {
                    val read = inputStream!!.read(fileReader)
                    if (read == -1)
                        break
                    outputStream.write(fileReader, 0, read)
                }
                outputStream.flush()

                return true

            } catch (e: Exception) {
                e.printStackTrace()
                file?.delete()
            } finally {
                // Both streams are closed on success and on failure alike.
                inputStream?.close()
                outputStream?.close()
            }

        } catch (e: IOException) {
            e.printStackTrace()
        }


        return false
    }

    /**
     * Two file names keep the titled dialog image apart from the plain one, so each variant is
     * fetched and cached on its own.
     */
    private fun getQrImageFile(forQrCodeDialog: Boolean): File {

        var dir = File(C2MApplication.getInstance().applicationContext.filesDir, QR_CODE_IMAGE_DIR_NAME)
        return File(dir, if (forQrCodeDialog) QR_CODE_IMAGE_FILE_NAME_WITH_TITLE else QR_CODE_IMAGE_FILE_NAME)
    }


    interface QrImageReceivedListener {
        fun onQrImageReceived(bitmap: Bitmap?)
    }

    /**
     * The listener gets a bitmap only after a successful write. It is not called when the response
     * is unsuccessful, when writing fails, or when the call itself fails.
     */
    private inner class QrCodeCallback(private val forQrCodeDialog: Boolean, private val listener: QrImageReceivedListener?) : Callback<ResponseBody> {

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            if (response.isSuccessful) {
                try {
                    if (writeAsBitmap(response.body(), forQrCodeDialog)) {
                        if (listener != null) {
                            // Decodes the file that was just written, so this first result matches
                            // what later cached calls return.
                            listener.onQrImageReceived(getQrCodeAsBitmap(forQrCodeDialog))
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                Timber.d("Connection error")
            }
        }

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        }
    }

    /**
     * Returns null when the file is absent or BitmapFactory cannot decode it.
     */
    private fun getQrCodeAsBitmap(forQrCodeDialog: Boolean): Bitmap? {

        val qrCodeFile = getQrImageFile(forQrCodeDialog)
        return if (qrCodeFile.exists()) BitmapFactory.decodeFile(qrCodeFile.path) else null
    }

    /**
     * Checks the cache first. An existing file is decoded and passed to the listener synchronously
     * on the caller's thread; otherwise the result arrives later through QrCodeCallback, or not at
     * all.
     */
    fun getQrCodeImage(forQrCodeDialog: Boolean, listener: QrImageReceivedListener) {

        val file = getQrImageFile(forQrCodeDialog)

        if (file.exists()) {
            listener.onQrImageReceived(getQrCodeAsBitmap(forQrCodeDialog))

        } else {
            getShareQrImage(forQrCodeDialog, listener)
        }
    }

    private fun getShareQrImage(forQrCodeDialog: Boolean, listener: QrImageReceivedListener) {

        val qrCodeCall: Call<ResponseBody>

        // The dialog variant sends the title (the link with the current username) and the
        // localized subtitle with the request; the plain variant sends neither.
        if (forQrCodeDialog) {
            qrCodeCall = C2MApplication.getInstance().apiRequests.getShareQr(
                    getQrCodeShareTitle(), getQrCodeShareSubtitle(C2MApplication.getInstance().applicationContext))
        } else {
            qrCodeCall = C2MApplication.getInstance().apiRequests.getShareQr()
        }

        qrCodeCall.enqueue(QrCodeCallback(forQrCodeDialog, listener))

    }

    /**
     * Copies the bundled share background drawable into filesDir/shared as a PNG, replacing any
     * earlier copy. Returns the file's path, or null if writing fails.
     */
    fun getQrShareBackgroundPath(context: Context): String? {

        val dirPath = context.filesDir.absolutePath + "/shared/"

        val file = File(dirPath, "share_instagram_bg.png")

        if (file.exists()) {
            file.delete()
        }

        val drawable = context.resources.getDrawable(R.drawable.share_instagram_bg)

        val bitmap = drawableToBitmap(drawable)

        val dir = File(dirPath)
        if (!dir.isDirectory) {
            dir.mkdirs()
        }

        return saveBitmapToFile(dir, "share_instagram_bg.png", bitmap, Bitmap.CompressFormat.PNG, 100)
    }

    /**
     * A BitmapDrawable with a bitmap returns a copy of that bitmap. Any other drawable is drawn
     * into a new ARGB_8888 bitmap of its intrinsic size; a drawable with no intrinsic size, such
     * as a plain colour, is drawn into 1x1.
     */
    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        var bitmap: Bitmap? = null

        if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
            bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        } else {
            // Single color bitmap will be created of 1x1 pixel
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        }

        // A BitmapDrawable's own bitmap is copied, without drawing.
        if (drawable is BitmapDrawable) {
            if ((drawable as BitmapDrawable).bitmap != null) {
                return (drawable as BitmapDrawable).bitmap.copy(Bitmap.Config.ARGB_8888, false)
            }
        }

        val canvas = Canvas(bitmap!!)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Compresses the bitmap to the file with the given format and quality, returning the path on
     * success or null on IOException.
     */
    private fun saveBitmapToFile(dir: File, fileName: String, bm: Bitmap,
                                 format: Bitmap.CompressFormat, quality: Int): String? {

        val imageFile = File(dir, fileName)

        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(imageFile)

            bm.compress(format, quality, fos)

            fos.close()
            // Recycling frees the pixel memory, so the caller must not use bm after a successful
            // save; getQrShareBackgroundPath does not use it.
            bm.recycle()

            return imageFile.path
        } catch (e: IOException) {
            if (fos != null) {
                try {
                    fos.close()
                } catch (e1: IOException) {
                    e1.printStackTrace()
                }

            }

            return null
        }

    }

    companion object {

        private const val QR_CODE_IMAGE_FILE_NAME = "qr_code_image.png"
        private const val QR_CODE_IMAGE_FILE_NAME_WITH_TITLE = "qr_code_image_title.png"
        private const val QR_CODE_IMAGE_DIR_NAME = "share_qr"

        const val QR_CODE_SHARE_POPUP_TAG = "qr"
        const val QR_CODE_SCANNED_FROM_AUTO_PARAM_VALUE = "auto"
        const val QR_CODE_SCANNED_FROM_GALLERY_PARAM_VALUE = "gallery"

        @JvmField
        var autoCheckQrCodes = true

        /**
         * Limits how many screenshots are decoded per scan.
         */
        private const val MAX_SCREENSHOTS_TO_CHECK = 5

        @JvmStatic
        fun getUsernameFromQrCode(result: String?): String? {

            // Accepts only http or https links that start with the expected host. The link is
            // split on slashes with trailing empty parts dropped, so a link ending in "/alice/"
            // gives "alice". A bare host link leaves the host as the last part, and its dot makes
            // it fail the check below.
            if (result != null && (result.startsWith("http://qr.example") || result.startsWith("https://qr.example"))) {
                val splitPath = result.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // Rejects the last segment if it has any character other than ASCII letters,
                // digits or spaces; for example, "al.ice" gives null.
                if (splitPath.size > 1 && !Pattern.matches("^.*[^a-zA-Z0-9 ].*$", splitPath[splitPath.size - 1])) {
                    return splitPath[splitPath.size - 1]
                }
            }

            return null

        }

        @JvmStatic
        fun getQrCodeShareTitle(): String {
            // Builds the same host-plus-username form that getUsernameFromQrCode parses back.
            return "qr.example/" + SharedPrefUtils.getUserName()
        }


        @JvmStatic
        fun getQrCodeShareSubtitle(context: Context): String {
            return context.getString(R.string.share_qr_code_message)
        }

        /**
         * doInBackground runs off the main thread to decode the images. onPostExecute runs on the
         * main thread and uses the held context to show the dialog.
         */
        class QrCodeReaderTask(private val context: Context) : AsyncTask<Void, Void, List<String>>() {

            override fun doInBackground(vararg voids: Void): List<String> {

                val stringList = QrCodeUtils().readScreenShots()
                val usernames = ArrayList<String>()

                for (s in stringList) {
                    val username = QrCodeUtils.getUsernameFromQrCode(s)
                    // Skips duplicate usernames while keeping the order of first appearance, and
                    // logs one analytics event per unique username.
                    if (username != null && !usernames.contains(username)) {
                        try {
                            AnalyticsUtils.logEvent("QR Code Scan", JSONObject().put("method", QR_CODE_SCANNED_FROM_AUTO_PARAM_VALUE))
                        } catch (e: JSONException) {
                            Timber.d(e.message)
                        }

                        usernames.add(username)
                    }
                }
                return usernames
            }

            override fun onPostExecute(usernames: List<String>) {

                try {
                    // An empty list shows nothing. Both strings are chosen by count; two names
                    // appear as "a, b" in the message.
                    if (usernames.isNotEmpty()) {
                        AlertDialog.Builder(context)
                                .setTitle(context.resources.getQuantityString(R.plurals.qr_code_found, usernames.size, usernames.size))
                                .setMessage(context.resources.getQuantityString(R.plurals.qr_code_follow_message, usernames.size, TextUtils.join(", ", usernames)))
                                .setCancelable(false)
                                .setPositiveButton(R.string.ok) { _, _ ->
                                    for (username in usernames) {
                                        // OK follows every listed username and Cancel follows
                                        // none. Because the dialog cannot be cancelled, one button
                                        // must be chosen.
                                        FollowItemHandler.followNick(context, username)
                                    }
                                }
                                .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.cancel() }
                                .show()
                    }
                } catch (e: Exception) {
                    // Any exception while building or showing the dialog is only logged.
                    Timber.e(e.message)
                }

            }

        }
    }
}
