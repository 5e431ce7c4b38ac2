/*
 * Recognises YouTube links and reads the video id and start time out of them using regular
 * expressions and string splits. For null input the three methods return false, null and 0.
 */
package com.torrenor.ozzy.c2m.util

import java.util.regex.Pattern

class YouTubeUtil {
    companion object {
        const val EMPTY_YOUTUBE_VIDEO_TITLE = "youtube"
        @JvmStatic
        fun isYouTubeUrl(youTubeURl: String?): Boolean {
            var success = false

            if (youTubeURl != null) {
                val videoPattern =
                    "^(http(s)?:\\/\\/)?((w){3}.)?youtu(be|.be)?(\\.com)?\\/.+"

                var pattern: Pattern? = Pattern.compile(videoPattern)

                // matches() requires the whole string to fit the pattern, so extra leading text
                // makes the result false. An empty string is also rejected.
                if (youTubeURl.isNotEmpty() && pattern!!.matcher(youTubeURl).matches()) {
                    success = true
                }
            }

            return success
        }

        @JvmStatic
        fun extractVideoId(youTubeURl: String?): String? {
            var videoId: String? = null

            if (youTubeURl != null) {
                // The lookbehind finds the first marker, such as watch?v= or youtu.be/, and takes
                // the text that follows up to a #, &, ? or newline. For example, "watch?v=abc&t=5"
                // gives "abc".
                val expression = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|" +
                        "\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|" +
                        "embed%\u200C\u200B2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*"

                val pattern = Pattern.compile(expression)

                val matcher = pattern.matcher(youTubeURl)

                if (matcher.find()) {
                    videoId = matcher.group()
                }
            }

            return videoId
        }

        @JvmStatic
        fun extractVideoTimeFromUrl(youTubeURl: String?): Int {
            var time = 0

            if (youTubeURl != null) {
                // Only exactly one "t=" yields a time, so none or several give 0. For example,
                // "v=abc&t=42&x=1" splits into a part that becomes "42" after trimming at &.
                val timeUrlArray = youTubeURl.split("t=")

                if (timeUrlArray.size == 2) {
                    var timeUrlString = timeUrlArray[1]

                    timeUrlString = if (timeUrlString.contains("&")) {
                        timeUrlString.split("&")[0]
                    } else
                        timeUrlString

                    // A value that is not all digits, such as "42s", makes parseInt throw
                    // NumberFormatException, which this method does not catch.
                    time = Integer.parseInt(timeUrlString)

                }
            }

            return time
        }

    }
}
