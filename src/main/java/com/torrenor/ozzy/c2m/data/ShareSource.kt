/*
 * Maps a source name to a target package and intent action. Unknown names keep a null package and
 * the plain SEND action.
 */
package com.torrenor.ozzy.c2m.data

class ShareSource(val source: String) {
  var appId: String? = null
  var action: String = "android.intent.action.SEND"

  init {
    when (source) {
      "twitter" -> appId = "com.twitter.android"
      "instagram" -> {
        appId = "com.instagram.android"
        action = "com.instagram.share.ADD_TO_STORY"
      }
      "snapchat" -> {
        appId = "com.dorberel.android"
      }
    }
  }

}
