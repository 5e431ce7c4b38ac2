/*
 * Walks an array once from the start, with a cursor that next advances.
 */
package kotlin.jvm.internal

import kotlin.jvm.internal.markers.KMappedMarker

/** Read-only iterator over the elements of an array. */
internal class ArrayIterator<T>(private val array: Array<out T>) : Iterator<T>, KMappedMarker {
    private var index: Int = 0
    
    override fun hasNext(): Boolean {
        return index < array.size
    }

    override fun next(): T {
        try {
            return array[index++]
        }
        catch (aiobe: ArrayIndexOutOfBoundsException) {
            // Undoing the increment leaves the cursor at the array size after a failed next, so
            // hasNext stays false.
            index--
            throw NoSuchElementException(aiobe.message)
        }
    }
}
