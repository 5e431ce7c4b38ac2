package com.torrenor.ozzy.c2m.util

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Turns the touches on a view into taps, long presses and upward swipes. onTouchView sees every event
 * first; when it returns true the event is consumed and no tap follows.
 */
open class OnSwipeTouchListener(context: Context) : View.OnTouchListener {
    private var touchedView: View? = null

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            touchedView?.let { onClick(it) }
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            onLongClick()
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (e1 == null) return false
            val diffX = e2.x - e1.x
            val diffY = e2.y - e1.y
            // Only an upward swipe is reported; it must be mostly vertical, long and fast enough.
            if (abs(diffY) <= abs(diffX) || diffY > -SWIPE_THRESHOLD || abs(velocityY) < SWIPE_VELOCITY_THRESHOLD) return false
            onSwipeTop()
            return true
        }
    })

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        touchedView = view
        if (onTouchView(view, event)) return true
        return gestureDetector.onTouchEvent(event)
    }

    open fun onTouchView(view: View, event: MotionEvent): Boolean = false

    open fun onClick(view: View) {}

    open fun onLongClick() {}

    open fun onSwipeTop() {}

    companion object {
        private const val SWIPE_THRESHOLD = 100
        private const val SWIPE_VELOCITY_THRESHOLD = 100
    }
}
