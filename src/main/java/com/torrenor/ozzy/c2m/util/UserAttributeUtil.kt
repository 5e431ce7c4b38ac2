/*
 * Publishes user attributes to Firebase Analytics as user properties. Each public setter turns its
 * value into a string and hands it, with a fixed property name, to setAttribute, which fetches the
 * application context from C2MApplication. setAge also parses a year-month-day string, sends the
 * birthday as epoch milliseconds and a computed age, and stores that age through SharedPrefUtils.
 */
package com.torrenor.ozzy.c2m.util

import com.torrenor.ozzy.c2m.C2MApplication
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone
import timber.log.Timber

class UserAttributeUtil {
    companion object {
        /**
         * These strings are the property names that appear in Analytics, so changing one reports
         * the value under a different name.
         */
        private const val TAG_COUNT = "tag_count"
        private const val PLUS = "plus"
        private const val BIRTHDAY = "birthday"
        private const val GENDER = "gender_client"
        private const val AGE = "age_client"
        private const val DARK_MODE = "dark_mode"
        private const val CONVERSATION_COUNT = "conversation_count"
        private const val REGISTERED = "is_registered"
        private const val FOLLOWED_COUNT = "followedCount"
        private const val FOLLOWER_COUNT = "follower_count"
        private const val STORY_LIKE_COUNT = "story_like_count"
        private const val IS_MESSAGE_SEEN_ENABLED = "is_message_seen_enabled"

        @JvmStatic
        fun setTagCount(tagCount: Int) {
            setAttribute(TAG_COUNT, "$tagCount")
        }

        @JvmStatic
        fun setPlus(isPlus: Boolean) {
            setAttribute(PLUS, "$isPlus")
        }

        @JvmStatic
        fun setGender(gender: String) {
            setAttribute(GENDER, gender)
        }

        @JvmStatic
        fun setAge(birthDate: String) {
            try {
                // Expects numeric parts at indices 0, 1 and 2 after splitting on "-". The month
                // becomes zero-based to suit Calendar. All three are parsed before anything is
                // sent, so input with fewer parts or non-numeric parts, such as a trailing time,
                // throws and is swallowed, and no attribute is set.
                val day = birthDate.split("-")[2].toInt()
                val month = birthDate.split("-")[1].toInt() - 1
                val year = birthDate.split("-")[0].toInt()
                setBirthDay(day, month, year)


                val today = GregorianCalendar()

                // The age starts as the difference in years and drops by one if this year's
                // birthday has not come yet. For example, a June birth (month 5) seen in March
                // (month 2) gives 5 > 2, so one is subtracted.
                var age = today.get(Calendar.YEAR) - year
                if (month > today.get(Calendar.MONTH) || month == today.get(
                        Calendar.MONTH
                    ) && day > today.get(
                        Calendar.DAY_OF_MONTH
                    )
                ) {
                    age--
                }
                // A birth date in the future would give a negative age, so it is clamped to 0.
                if (age < 0) age = 0
                Timber.d("birthDate: $birthDate")
                Timber.d("age: $age")
                setAttribute(AGE, "$age")
                SharedPrefUtils.setUserAge(age)
            } catch (ignore: Exception) {

            }

        }

        @JvmStatic
        private fun setBirthDay(day: Int, month: Int, year: Int) {
            // GregorianCalendar is lenient, so a day past the month's end rolls into the next
            // month. The value sent is midnight of that day in the default time zone, in
            // milliseconds.
            val calendar = GregorianCalendar(year, month, day)
            calendar.timeZone = TimeZone.getDefault()
            val date = calendar.time
            setAttribute(BIRTHDAY, "" + date.time)
        }

        @JvmStatic
        fun setIsDarkMode(isDarkMode: Boolean) {
            setAttribute(DARK_MODE, "$isDarkMode")
        }

        @JvmStatic
        fun setConversationCount(count: Int) {
            setAttribute(CONVERSATION_COUNT, "$count")
        }

        @JvmStatic
        fun setIsRegistered(isRegistered: Boolean) {
            setAttribute(REGISTERED, "$isRegistered")
        }

        @JvmStatic
        fun setFollowedCount(followedCount: Int) {
            setAttribute(FOLLOWED_COUNT, "$followedCount")
        }

        @JvmStatic
        fun setFollowerCount(followerCount: Int) {
            setAttribute(FOLLOWER_COUNT, "$followerCount")
        }

        @JvmStatic
        fun setIsMessageSeenEnabled(enabled: Boolean) {
            setAttribute(IS_MESSAGE_SEEN_ENABLED, "$enabled")
        }

        @JvmStatic
        fun setStoryLikeCount(storyLikeCount: Int) {
            setAttribute(STORY_LIKE_COUNT, "$storyLikeCount")
        }

        private fun setAttribute(attributeName: String, value: String) {
            // Requires the C2MApplication instance to exist. The Analytics instance is fetched
            // again on each call.
            val context = C2MApplication.getInstance().applicationContext
            FirebaseAnalytics.getInstance(context).setUserProperty(attributeName, value)
        }
    }
}
