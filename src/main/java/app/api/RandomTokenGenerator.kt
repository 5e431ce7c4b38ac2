package app.api

import java.math.BigInteger
import java.security.SecureRandom

/** Random one-off tokens, such as the nonce of a share-image request. */
class RandomTokenGenerator {
    private val random = SecureRandom()

    fun generate(): String = BigInteger(130, random).toString(32)

    companion object {
        val instance = RandomTokenGenerator()
    }
}
