package app.coroutines

import kotlin.SinceKotlin
import kotlin.coroutines.Continuation

/**
 * Creates a coroutine from this function and returns its continuation object.
 *
 * @param completion the [Continuation] for the coroutine.
 */
@SinceKotlin("1.3")
public fun <T> Function1<Continuation<T>, Any?>.createCoroutine(
        completion: Continuation<T>
): Continuation<Unit> = CoroutineIntrinsicsBase.createCoroutine(this, completion)

/**
 * Creates a coroutine from this function and returns its continuation object.
 *
 * @param receiver the receiver on which coroutine is invoked.
 * @param completion the [Continuation] for the coroutine.
 */
@SinceKotlin("1.3")
public fun <R, T> Function2<R, Continuation<T>, Any?>.createCoroutine(
        receiver: R,
        completion: Continuation<T>
): Continuation<Unit> = CoroutineIntrinsicsBase.createCoroutine(this, receiver, completion)

/**
 * Intercepts this continuation.
 */
@SinceKotlin("1.3")
public fun <T> Continuation<T>.intercepted(): Continuation<T> = CoroutineIntrinsicsBase.intercepted(this)

/**
 * Returns the marker of a suspended coroutine.
 */
public fun getCoroutineSuspended(): Any = CoroutineIntrinsics.getCoroutineSuspended()
