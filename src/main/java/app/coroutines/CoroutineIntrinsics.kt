/*
 * Exposes the coroutine-suspended marker through a companion function on an internal class.
 */
package app.coroutines

internal open class CoroutineIntrinsics : CoroutineIntrinsicsBase() {
    companion object {
        fun getCoroutineSuspended(): Any = CoroutineSingletons.COROUTINE_SUSPENDED
    }
}
