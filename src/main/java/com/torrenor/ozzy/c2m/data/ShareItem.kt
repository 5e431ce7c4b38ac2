/*
 * Builds an Android share intent, either an image or plain text, for the app picked by the source
 * string. The constructor creates a ShareSource, which supplies the intent action and target
 * package. getShareIntent then sets the type and extras by shareType and source, and stores the
 * URIs it derives on the item's fields. shareImageFilePath is lateinit, so it must be set before
 * an image share.
 */
package com.torrenor.ozzy.c2m.data

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.torrenor.ozzy.c2m.util.ShareUtil
import java.io.File

class ShareItem(val source: String, val shareType: String) {
  val shareSource: ShareSource = ShareSource(source)
  lateinit var shareImageDownloadUrl: String
  lateinit var shareImageFilePath: String
  var shareImageUri: Uri? = null
  var shareBackgroundImageFilePath: String? = null
  var shareBackgroundImageUri: Uri? = null

  fun getShareIntent(context: Context, shareText: String?): Intent? {
    val share: Intent = Intent(shareSource.action)
    share.setPackage(shareSource.appId)
    when (shareType) {
      "image" -> {
        // The authority is the app package name plus .fileprovider, so a provider with that
        // authority must cover this file.
        shareImageUri = FileProvider.getUriForFile(context, context.applicationContext.packageName.toString() + ".fileprovider", File(shareImageFilePath))
        share.type = "image/*"
        when (source) {
          "twitter" -> {
            share.putExtra(Intent.EXTRA_STREAM, shareImageUri!!)
          }
          "instagram" -> {
            val shareBackgroundPath = ShareUtil.getShareBackgroundPath(context)
            shareBackgroundImageFilePath = shareBackgroundPath
            if (shareBackgroundPath != null) {
              shareBackgroundImageUri = FileProvider.getUriForFile(context, context.applicationContext.packageName.toString() + ".fileprovider", File(shareBackgroundPath))
            }
            // Instagram gets the background as intent data with read permission granted. Without a
            // background, fixed top and bottom colours are sent instead.
            if (shareBackgroundImageUri != null) {
              share.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
              var intent = share.setDataAndType(shareBackgroundImageUri, "image/*")
              if (intent == null) {
                share.putExtra("top_background_color", "#5C60B8")
                share.putExtra("bottom_background_color", "#000000")
              }
            } else {
              share.putExtra("top_background_color", "#5C60B8")
              share.putExtra("bottom_background_color", "#000000")
            }
            share.putExtra("interactive_asset_uri", shareImageUri!!)
          }
          "snapchat" -> {
            // Snapchat only records the background path and returns no intent, so callers must
            // handle null.
            shareBackgroundImageFilePath = ShareUtil.getShareBackgroundPath(context)
            return null
          }
          else -> {
          }
        }
      }
      "text" -> {
        share.type = "text/plain"
        // Text shares need a non-null shareText; null throws NullPointerException here.
        share.putExtra(Intent.EXTRA_TEXT, shareText!!)
      }
    }
    return share
  }

}
