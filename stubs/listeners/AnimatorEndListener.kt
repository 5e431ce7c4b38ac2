/*
 * Stand-in for the draggable library's listeners.AnimatorEndListener, missing from the vendored
 * com.jalrivia.draggablelibrary sources: an AnimatorListener where only the end matters.
 */
package listeners

import android.animation.Animator

abstract class AnimatorEndListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
