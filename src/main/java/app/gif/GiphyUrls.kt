package app.gif

import java.util.regex.Pattern

object GiphyUrls {
  private const val giphyUrlMultipleUrls = "https://media[0-9]*.giphy.com/media/[\\w|/]+\\.gif\\?"

  // Whether the message contains a Giphy media GIF URL
  @JvmStatic
  fun isGiphyGifUrl(messageBody: String): Boolean {
    val pGif = Pattern.compile(giphyUrlMultipleUrls)
    val mGif = pGif.matcher(messageBody)
    // find() accepts a match anywhere in the message, and a "?" must follow ".gif".
    return mGif.find()
  }
}
