/*
 * Holds blur timings for a video call and converts them to a JSON object. The durations, start
 * times and flags are set by callers, and toJson reports each side's blurred share of the total
 * duration plus the total itself.
 */
package com.torrenor.ozzy.c2m.data

import com.torrenor.ozzy.c2m.util.Utils
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class BlurVideoCallStat
{
    var totalDuration = 0L

    var localBlurDuration = 0.0
    var localBlurStart = 0L
    var localBlurIsOn = true

    var remoteBlurDuration = 0.0
    var remoteBlurStart = 0L
    var remoteBlurIsOn = true

    fun toJson(): JSONObject?
    {
        try
        {
            val json = JSONObject()

            // This is double division, so 3000.0 of 12000 gives 25, while a zero total gives NaN
            // or Infinity, which JSONObject.put rejects with JSONException, so null is returned.
            val percentRemoteBlural = remoteBlurDuration / totalDuration * 100
            json.put(VIDEO_CALL_BLUR_STATS_EVENT_KEY_REMOTE, Utils.roundDouble(percentRemoteBlural, 0))

            val percentLocalBlurer = localBlurDuration / totalDuration * 100
            json.put(VIDEO_CALL_BLUR_STATS_EVENT_KEY_LOCAL, Utils.roundDouble(percentLocalBlurer, 0))

            // Long division truncates, e.g. 12999 becomes 12.
            json.put(VIDEO_CALL_BLUR_STATS_EVENT_KEY_DURATION, totalDuration / 1000)

            return json
        }
        catch (e: JSONException)
        {
            Timber.d(e)
        }

        return null
    }

    companion object
    {
        private const val VIDEO_CALL_BLUR_STATS_EVENT_KEY_LOCAL = "caller"
        private const val VIDEO_CALL_BLUR_STATS_EVENT_KEY_REMOTE = "callee"
        private const val VIDEO_CALL_BLUR_STATS_EVENT_KEY_DURATION = "duration"
    }
}
