/*
 * Starts suspend lambdas on the calling thread without dispatching and delivers the outcome to the
 * completion. Each function probes the completion for debug tooling and runs the body up to its
 * first suspension. An immediate value resumes the completion with success; a thrown exception
 * resumes it with failure. The two undispatched variants install the completion context's
 * thread-local elements around that first run; startCoroutineDirect leaves the thread context
 * alone.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package kotlin.coroutine.start

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

fun <T> (suspend () -> T).startCoroutineUndispatched(completion: Continuation<T>) {
  val newCompletion = probeCoroutineCreated(completion)

  val result: Any?
  try {
    val context = completion.context
    val oldValue = updateThreadContext(context, null)

    try {
      result = startCoroutineUninterceptedOrReturn(newCompletion)
    } finally {
      // Restored in finally, so the thread-local state reverts even when the body throws.
      restoreThreadContext(context, oldValue)
    }
  } catch (ex: Throwable) {
    newCompletion.resumeWithException(ex)
    return
  }
  // COROUTINE_SUSPENDED means the body will resume the completion itself later, so the completion
  // is resumed here only when a result came back at once.
  if (result !== COROUTINE_SUSPENDED) newCompletion.resume(result as T)
}

fun <R, T> (suspend (R) -> T).startCoroutineUndispatchedWithReceiver(receiver: R, completion: Continuation<T>) {
  val newCompletion = probeCoroutineCreated(completion)

  val result: Any?
  try {

    val context = completion.context
    val oldValue = updateThreadContext(context, null)

    try {
      result = startCoroutineUninterceptedOrReturn(receiver, newCompletion)
    } finally {
      restoreThreadContext(context, oldValue)
    }
  } catch (ex: Throwable) {
    newCompletion.resumeWithException(ex)
    return
  }
  if (result !== COROUTINE_SUSPENDED) newCompletion.resume(result as T)
}

fun <T> (suspend () -> T).startCoroutineDirect(downstream: Continuation<T>) {
  val upstream = probeCoroutineCreated(downstream)

  val result: Any?
  try {
    result = startCoroutineUninterceptedOrReturn(upstream)
  } catch (ex: Throwable) {
    upstream.resumeWithException(ex)
    return
  }
  if (result !== COROUTINE_SUSPENDED) upstream.resume(result as T)
}
