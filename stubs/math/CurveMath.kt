/*
 * Stand-in for the draggable library's curve helper (math.CurveMath), missing from the vendored
 * com.jalrivia.draggablelibrary sources: the three calls DraggableFrameLayout makes.
 */
package math

import kotlin.math.pow

object CurveMath {

    /**
     * Maps value from inMin..inMax to outMin..outMax along a quadratic curve: easing in (slow
     * start) when easeIn is true, easing out (fast start) otherwise. Values outside the input
     * range are clamped to it.
     */
    @JvmStatic
    fun curve(easeIn: Boolean, inMin: Double, inMax: Double, outMin: Double, outMax: Double, value: Double): Float {
        val t = progress(value, inMin, inMax)
        val eased = if (easeIn) t.pow(2.0) else 1.0 - (1.0 - t).pow(2.0)
        return (outMin + (outMax - outMin) * eased).toFloat()
    }

    /**
     * Linear scale that shrinks as value grows: outMax at inMin, down to outMin at inMax.
     */
    @JvmStatic
    fun scale(value: Double, inMin: Double, inMax: Double, outMin: Double, outMax: Double): Float {
        val t = progress(value, inMin, inMax)
        return (outMax - (outMax - outMin) * t).toFloat()
    }

    /**
     * The curves take their bounds with each call, so the layout's settings need no keeping here.
     */
    @JvmStatic
    fun configure(
        minCornerRadius: Float, maxCornerRadius: Float, detectionAngle: Double, opacityMin: Float,
        opacityMax: Float, transparentBackground: Boolean, scaleFactor: Double
    ) {
    }

    private fun progress(value: Double, inMin: Double, inMax: Double): Double {
        if (inMax == inMin) return 1.0
        return ((value - inMin) / (inMax - inMin)).coerceIn(0.0, 1.0)
    }
}
