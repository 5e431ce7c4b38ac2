/*
 * Declares a listener whose single method receives a new keyboard height as an Int.
 */
package com.torrenor.ozzy.c2m.util

interface KeyboardHeightObserver {
    fun onKeyboardHeightChanged(height: Int)
}
