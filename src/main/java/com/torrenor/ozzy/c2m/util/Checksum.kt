/*
 * Computes a checksum of a string through a native function from the soloaderlib library, which
 * the companion's initializer loads when the companion is first used. Both the library load and
 * each native call are guarded, so a failure is logged with Timber and sent as an analytics event
 * carrying the user name (or anonymous name), user agent, CPU ABIs and error message, instead of
 * propagating.
 */
package com.torrenor.ozzy.c2m.util

import android.os.Build
import org.json.JSONObject
import timber.log.Timber

class Checksum {
    companion object {
        @JvmStatic
        fun getChecksum(checksumString: String): String {
            // Stays "0" when the native call throws, so callers always receive a string.
            var value = "0"
            try {
                val bytes = checksumString.toByteArray()
                value = generate(bytes).toString()
            } catch (e: Throwable) {
                Timber.e(e)
                val jsonObject = JSONObject()
                jsonObject
                    .put(
                        "username",
                        SharedPrefUtils.getUserName() ?: SharedPrefUtils.getAnonUserName()
                    )
                    .put("useragent", ServerUtils.getUserAgent())
                    .put("abi", Build.CPU_ABI)
                    .put("abi2", Build.CPU_ABI2)
                    .put("message", AnalyticsUtils.getAppropriateNameForFirebase(e.message ?: ""))
                AnalyticsUtils.logEvent("checksum_error", jsonObject)
            }

            return value
        }

        /**
         * Implemented in native code; if the library failed to load, calling it throws an error
         * that getChecksum catches.
         */
        private external fun generate(toByteArray: ByteArray): Long

        init {
            try {
                System.loadLibrary("soloaderlib")
            } catch (e: Throwable) {
                Timber.e("soloaderlib not found!")
                val jsonObject = JSONObject()
                jsonObject
                    .put(
                        "username",
                        SharedPrefUtils.getUserName() ?: SharedPrefUtils.getAnonUserName()
                    )
                    .put("useragent", ServerUtils.getUserAgent())
                    .put("abi", Build.CPU_ABI)
                    .put("abi2", Build.CPU_ABI2)
                    .put("message", AnalyticsUtils.getAppropriateNameForFirebase(e.message ?: ""))
                AnalyticsUtils.logEvent("soloaderlib_load_error", jsonObject)
            }
        }
    }
}
