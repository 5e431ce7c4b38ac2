/*
 * Drops one drawable down one screen height from a random horizontal point in a RelativeLayout and
 * then removes it. Each call adds its own ImageView to the parent and animates that view's
 * translationY with acceleration over the given time. The end listener then detaches that same
 * view, so separate drops share no state. Screen size comes from RainlayoutExt.
 */
package com.torrenor.ozzy.c2m.customview.rainlayout

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleAnimatorListener
import kotlin.random.Random

object RainAnimation
{
    fun showAnimation(
        context: Context?,
        parentView: RelativeLayout,
        fallTime: Int,
        src: Drawable
    )
    {

        // get random point XPosition
        val xPosition = Random.nextInt(0, RainlayoutExt.getWidth(context)).toFloat()
        // Ending translationY at the screen height carries the image a full screen down from its
        // start at 0.
        val yPosition = RainlayoutExt.getHeight(context).toFloat()

        // failures while building or starting the animation are ignored
        context?.runCatching {
            val imageView = ImageView(context).apply {
                // Adding the view first gives it the parent's layout params, which the width and
                // height lines below change in place.
                parentView.addView(this)
                setImageDrawable(src)
                x = xPosition
                // 64 dp in pixels for the current density, e.g. 128 px at density 2.0.
                layoutParams.width = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    64.0f,
                    context.resources.displayMetrics
                ).toInt()

                layoutParams.height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    64.0f,
                    context.resources.displayMetrics
                ).toInt()
            }

            ObjectAnimator.ofFloat(
                imageView,
                "translationY",
                0f,
                yPosition
            ).apply {
                interpolator = AccelerateInterpolator()
                duration = fallTime.toLong()
                addListener(object : SimpleAnimatorListener()
                {
                    override fun onAnimationEnd(animation: Animator)
                    {
                        // Without this each finished drop would stay attached to the parent.
                        parentView.removeView(imageView)
                    }
                })
            }.start()
        }
    }
}
