/*
 * Leaves only onAnimationEnd for subclasses to implement; the repeat and start callbacks do
 * nothing.
 */
package com.torrenor.ozzy.c2m.util.simplifiedcallback

import android.view.animation.Animation

abstract class SimpleAnimationListener : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation?) {}
    override fun onAnimationStart(animation: Animation?) {}
}
