/*
 * Shows emoji drops falling over its content. Construction reads the RainLayout attributes and
 * adds the rain_layout root pinned to all four edges. setEmoji starts a main-thread coroutine that
 * repeatedly hands that root, the drop count and the current drawable to
 * RainAnimation.showAnimation. startRain and stop share the job and scope, so stop cancels every
 * running loop and a later setEmoji builds a fresh pair.
 */
package com.torrenor.ozzy.c2m.customview.rainlayout

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat

import com.torrenor.ozzy.c2m.R


import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Implements a layout with emojis falling down the screen.
 */
class RainlayoutView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    private var dropsPerSecond: Int = 10
    private var rainEmoji = ContextCompat.getDrawable(context, R.drawable.emoji_clapping_hands)!!
    private var emojiCount = 100

    private var job = Job()
    private var scope = CoroutineScope(Dispatchers.Main.plus(job))

    init {
        readAttributes(context, attributeSet, defStyleAttr, defStyleAttr)
    }

    private fun addRainLayout() {
        val inflater = LayoutInflater.from(context!!)
        val rainLayoutView =
            inflater.inflate(R.layout.rain_layout, null)
        val rainLayoutRoot = rainLayoutView.findViewById<RelativeLayout>(R.id.rain_layout_root)!!
        val constraintSet = ConstraintSet()
        // Cloning before addView copies the current constraints, then the four connects pin the
        // new child's left, right, top and bottom (ConstraintSet sides 1 to 4) to the same sides
        // of this layout.
        constraintSet.clone(this)
        addView(rainLayoutRoot)
        constraintSet.connect(rainLayoutRoot.id, 2, id, 2, 0)
        constraintSet.connect(rainLayoutRoot.id, 1, id, 1, 0)
        constraintSet.connect(rainLayoutRoot.id, 3, id, 3, 0)
        constraintSet.connect(rainLayoutRoot.id, 4, id, 4, 0)
        constraintSet.applyTo(this)
        requestLayout()
    }

    private fun startRain() {
        // create a new job and scope if the old ones were cancelled
        if (!scope.isActive) {
            job = Job()
            scope = CoroutineScope(Dispatchers.Main.plus(job))
        }
        scope.launch {
            repeat(100000) {
                // Looked up each round; the cast assumes addRainLayout already added this root.
                val rootView = findViewById<View>(R.id.rain_layout_root) as RelativeLayout
                RainAnimation.showAnimation(
                    context,
                    rootView,
                    emojiCount,
                    rainEmoji
                )
                // Pause between rounds in whole milliseconds: 10 drops per second gives 100 ms,
                // and 3 gives 333 ms after integer division.
                val delay = (1000 / dropsPerSecond).toLong()
                delay(delay)
            }
        }
    }

    private fun readAttributes(
        ctx: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {
        with(
            ctx?.theme?.obtainStyledAttributes(
                attrs,
                R.styleable.RainLayout,
                defStyleAttr,
                defStyleRes
            )
        ) {
            this?.let {

                // Styleable indices 0 to 2; the default emoji is kept when no drawable is given at index 1.
                rainEmoji = it.getDrawable(1) ?: rainEmoji
                dropsPerSecond = it.getInt(0, 10)
                emojiCount = it.getInt(2, 100)
                it.recycle()
                // Only reached when styled attributes were obtained; the typed array is recycled
                // first because every value has already been read.
                addRainLayout()
            }
        }
    }

    // starts the rain and replaces the currently displayed emoji with the new drawable
    fun setEmoji(emojiSrc: Drawable) {
        // Each call launches another loop in the shared scope, and every loop reads rainEmoji on
        // each round, so the new drawable appears in all of them.
        startRain()
        rainEmoji = emojiSrc
    }

    fun stop() {
        job.cancel()
    }
}
