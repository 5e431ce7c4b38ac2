package kotlin.jvm.internal

import java.util.Arrays

/**
 * One shared zero-length array is returned for every empty collection.
 */
private val EMPTY_ARRAY = arrayOfNulls<Any>(0)

/** Returns a new array containing all elements of this collection. */
@JvmName("toArray")
public fun collectionToArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size != 0) {
        val iterator = collection.iterator()
        // The size can disagree with the iterator, so the loop trusts the iterator for the real
        // count.
        if (iterator.hasNext()) {
            var result = arrayOfNulls<Any>(size)
            var i = 0
            while (true) {
                result[i++] = iterator.next()
                if (i >= result.size) {
                    if (!iterator.hasNext()) return result
                    // Grow by about half, capped just below the largest array size
                    var newSize = (i * 3 + 1) ushr 1
                    // On overflow or no growth the size falls back to the cap, and a full array at
                    // the cap throws.
                    if (newSize <= i) {
                        if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                        newSize = Int.MAX_VALUE - 2
                    }
                    result = Arrays.copyOf(result, newSize)
                } else if (!iterator.hasNext()) {
                    // Trim to the number of elements actually read when the iterator ends early.
                    return Arrays.copyOf(result, i)
                }
            }
        }
    }
    return EMPTY_ARRAY
}

/** Copies the elements into [a] when they fit, otherwise into a new array of the same component type. */
@JvmName("toArray")
public fun collectionToArray(collection: Collection<*>, a: Array<Any?>?): Array<Any?> {
    if (a == null) throw NullPointerException()
    val size = collection.size
    if (size == 0) {
        // An empty collection still writes null into a[0] when there is room.
        if (a.size > 0) a[0] = null
        return a
    }
    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        if (a.size > 0) a[0] = null
        return a
    }
    @Suppress("UNCHECKED_CAST")
    var result = if (size <= a.size) a else java.lang.reflect.Array.newInstance(a.javaClass.componentType, size) as Array<Any?>
    var i = 0
    while (true) {
        result[i++] = iterator.next()
        if (i >= result.size) {
            if (!iterator.hasNext()) return result
            // Grow by about half, capped just below the largest array size
            var newSize = (i * 3 + 1) ushr 1
            if (newSize <= i) {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = Arrays.copyOf(result, newSize)
        } else if (!iterator.hasNext()) {
            // Here i is below result.size, so a[i] exists.
            if (result === a) {
                // Mark the end of the elements in the caller's array
                a[i] = null
                return a
            }
            return Arrays.copyOf(result, i)
        }
    }
}
