/*
 * Provides top-level Job and c functions that forward their arguments, with defaults applied, to
 * JobKt__JobKt.
 */
package kotlinx.coroutines

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

public fun Job(parent: Job? = null): CompletableJob =
	JobKt__JobKt.Job(parent)

public fun CoroutineContext.c(cause: CancellationException? = null): Unit =
	JobKt__JobKt.c(this, cause)
