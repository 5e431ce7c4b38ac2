/*
 * Drops a domain part from a username: "bob@host" gives "bob", while zero or several '@' signs
 * return the input unchanged.
 */
package app.livestream

import kotlin.jvm.JvmStatic

class UsernameUtils {
    companion object {
        @JvmStatic
        fun stripAtDomain(username: String): String {
            val split = username.split("@")
            return if (split.size == 2)
                split[0]
            else {
                username
            }
        }
    }
}
