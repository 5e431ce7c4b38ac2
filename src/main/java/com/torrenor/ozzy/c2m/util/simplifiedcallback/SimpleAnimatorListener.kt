/*
 * Leaves only onAnimationEnd for subclasses to implement. Repeat, cancel and start do nothing, so
 * subclasses see a cancelled animator only through onAnimationEnd.
 */
package com.torrenor.ozzy.c2m.util.simplifiedcallback

import android.animation.Animator

abstract class SimpleAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationRepeat(animator: Animator) {}
    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationStart(animator: Animator) {}
}
