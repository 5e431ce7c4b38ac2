package app.coroutines

import kotlin.PublishedApi
import kotlin.SinceKotlin

/**
 * Represents the possible states of coroutine
 */
@PublishedApi
@SinceKotlin("1.3")
internal enum class CoroutineSingletons {
    /**
     * Used as the marker meaning a call suspended instead of returning a value.
     */
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED
}
