/*
 * Holds a typeface together with its display name and position index.
 */
package com.torrenor.ozzy.c2m.screen.story.textinput

import android.graphics.Typeface

data class FontInfo(
        val typeface: Typeface,
        val fontName: String,
        val index: Int
)
