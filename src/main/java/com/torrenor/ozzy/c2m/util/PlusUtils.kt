/*
 * Holds slider page positions for the Plus promotion in mutable static fields.
 * handlePlusPromoteExtraPercentage removes the shuffle-discount page when the feature flag value
 * is zero or less.
 */
package com.torrenor.ozzy.c2m.util

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

class PlusUtils {
    companion object {
        @JvmField
        var MORE_VISIBILITY = 0

        @JvmField
        var DISCOUNT_ON_SHUFFLE = 1

        @JvmField
        var FILTER = 2

        @JvmField
        var BADGE = 3

        @JvmField
        var LOCATION = 4

        @JvmField
        var BAN_APPEAL = 5

        @JvmField
        var PLUS_SLIDER_PAGE_COUNT = 6

        @JvmStatic
        fun handlePlusPromoteExtraPercentage() {
            // For example, a flag value of 0 changes the page count from 6 to 5, sets
            // DISCOUNT_ON_SHUFFLE to -1 and moves each later page down by one, so FILTER goes from
            // 2 to 1.
            if ((FeatureFlagUtils.PLUS_MEMBER_PROMOTE_EXTRA_PERCENTAGE.value as Number).toInt() <= 0) {
                PLUS_SLIDER_PAGE_COUNT = 5

                DISCOUNT_ON_SHUFFLE = -1

                FILTER = 1

                BADGE = 2

                LOCATION = 3

                BAN_APPEAL = 4
            }
        }
    }
}
