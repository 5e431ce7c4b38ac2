/*
 * A WebRTC video renderer view that takes its height from the width its parent offers, so it lays
 * out at a fixed tall shape whatever height spec arrives.
 */
package com.torrenor.ozzy.c2m.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import org.webrtc.SurfaceViewRenderer

class MeasuredSurfaceViewRenderer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SurfaceViewRenderer(context, attrs)
{
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int)
    {
        // height is 1.5 times the width, keeping the width's measure mode
        val newHeight = View.MeasureSpec.makeMeasureSpec(
            (View.MeasureSpec.getSize(widthMeasureSpec) * 1.5).toInt(),
            View.MeasureSpec.getMode(widthMeasureSpec)
        )
        // The incoming height spec is ignored: a 400 px EXACTLY width spec yields a 600 px EXACTLY
        // height spec for the renderer's own measuring.
        super.onMeasure(widthMeasureSpec, newHeight)
    }
}
