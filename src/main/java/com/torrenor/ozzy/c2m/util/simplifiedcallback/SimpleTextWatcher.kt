/*
 * Leaves only onTextChanged for subclasses to implement; the before-change and after-change
 * callbacks are ignored.
 */
package com.torrenor.ozzy.c2m.util.simplifiedcallback

import android.text.Editable
import android.text.TextWatcher

abstract class SimpleTextWatcher : TextWatcher {

    override fun afterTextChanged(s: Editable) {}

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
}
