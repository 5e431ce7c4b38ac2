/*
 * Starts suspend lambdas by creating an unintercepted coroutine, wrapping it with the context's
 * interceptor and resuming it with Unit in cancellable mode. Any exception thrown while the
 * coroutine is created or started is delivered to the completion continuation as a failure instead
 * of propagating to the caller.
 */
package kotlin.coroutine.start

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Resumes an already created continuation; a failure is reported to completion, which can be a
 * different continuation from the one being resumed.
 */
fun resumeWithUnitCatching(continuation: Continuation<Unit>, completion: Continuation<*>) {
  try {
    continuation.intercepted().resumeCancellableWith(Result.success(Unit))
  } catch (ex: Throwable) {
    completion.resumeWith(Result.failure(ex))
  }
}

@InternalCoroutinesApi
fun <T> (suspend () -> T).startCoroutineCancellable(completion: Continuation<T>) {
  try {
    createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit))
  } catch (ex: Throwable) {
    completion.resumeWithException(ex)
  }
}

fun <R, T> (suspend (R) -> T).startCoroutineCancellableWithReceiver(receiver: R, completion: Continuation<T>, onCancellation: ((cause: Throwable) -> Unit)? = null) {
  try {
    createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit), onCancellation)
  } catch (ex: Throwable) {
    completion.resumeWithException(ex)
  }
}
