/*
 * Decides whether the reconnect-Instagram dialog is shown by checking the time read from
 * SharedPrefUtils, hiding it for thirty days after that time.
 */
package com.torrenor.ozzy.c2m.util

import kotlin.jvm.JvmStatic

class InstagramUtils {

    companion object {
        private const val oneMonthLong = 30 * 24 * 60 * 60 * 1000L

        @JvmStatic
        fun shouldDisplayReconnectInstagramDialog(): Boolean {
            val reconnectInstagramDisplayTime: Long = SharedPrefUtils.getReconnectInstagramDisplayTime()
            val currentTimeMillis = System.currentTimeMillis()

            var shouldDisplay = true
            // A negative stored time always shows the dialog. Otherwise it stays hidden while the
            // gap is under 2,592,000,000 ms.
            if(reconnectInstagramDisplayTime >= 0 && currentTimeMillis - reconnectInstagramDisplayTime < oneMonthLong) {
                shouldDisplay = false
            }

            return shouldDisplay
        }
    }
}
