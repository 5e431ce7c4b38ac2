/*
 * GifResult ties a GIF url to the view that shows it. It turns the view's size, rotation and
 * position into another coordinate space. The scales and vertical difference given to the
 * constructor are used again on every draw, so the public fields follow the view after each
 * redraw.
 */
package com.torrenor.ozzy.c2m.data.giphy

import com.torrenor.ozzy.c2m.customview.CustomDreweeView

data class GifResult(
        val url: String,
        val customDreweeView: CustomDreweeView,
        val drawScaleX: Float,
        val drawScaleY: Float,
        val verticalDifference: Int
) {
    /**
     * Stays -1 until the view first draws.
     */
    var width: Int = -1
    var height: Int = -1
    var angle: Float = 0f
    var positionX = -1
    var positionY = -1

    init {
        customDreweeView.setDrawListener(object : CustomDreweeView.DrawListener {
            override fun onDraw() {
                readyResult(drawScaleX, drawScaleY, verticalDifference)
            }
        })
    }

    private fun setPosition(scaleX: Float, scaleY: Float, verticalDifference: Int) {
        val viewPosition = customDreweeView.positionOfView
        positionX = (viewPosition.x * scaleX).toInt()
        // Half the vertical difference is taken off before scaling, with integer division: y 100,
        // difference 40 and scaleY 2 give 160.
        positionY = ((viewPosition.y - verticalDifference/2) * scaleY).toInt()
    }

    fun readyResult(scaleX: Float, scaleY: Float, verticalDifference: Int) {
        width = (customDreweeView.widthWithoutPadding * scaleX).toInt()
        height = (customDreweeView.heightWithoutPadding * scaleY).toInt()
        angle = customDreweeView.angle
        setPosition(scaleX, scaleY, verticalDifference)
    }
}
