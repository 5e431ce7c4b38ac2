package kotlin.jvm.internal

/** Returns an [Iterator] wrapping the specified [Array]. */
public fun <T> arrayIterator(array: Array<out T>): Iterator<T> = ArrayIterator<T>(array)
