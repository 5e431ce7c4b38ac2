package com.torrenor.ozzy.c2m.customview.rainlayout

import android.content.Context

/**
 * Screen size in pixels for the rain animation. A null context gives 0.
 */
object RainlayoutExt {
    fun getWidth(context: Context?): Int = context?.resources?.displayMetrics?.widthPixels ?: 0

    fun getHeight(context: Context?): Int = context?.resources?.displayMetrics?.heightPixels ?: 0
}
