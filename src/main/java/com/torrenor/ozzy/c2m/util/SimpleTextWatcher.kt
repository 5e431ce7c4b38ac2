/*
 * TextWatcher base that leaves only onTextChanged for subclasses to implement.
 */
package com.torrenor.ozzy.c2m.util

import android.text.Editable
import android.text.TextWatcher

abstract class SimpleTextWatcher : TextWatcher {
  override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

  override fun afterTextChanged(s: Editable) = Unit
}
