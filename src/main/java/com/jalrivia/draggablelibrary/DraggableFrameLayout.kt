/*
 * Turns a FrameLayout into a drag-to-dismiss container for the Activity that hosts it.
 * onInterceptTouchEvent watches touches until a move passes a 40 px threshold in an allowed
 * direction. From then on, onTouchEvent moves the view by translation and, on release, either
 * finishes the Activity or animates back through settle. Each redraw in dispatchDraw measures how
 * far the view sits from the resting point captured in onWindowFocusChanged, and uses that
 * distance to set scale, background alpha and rounded-corner clipping. setupAttributes reads
 * styling values once into the DraggableSettings companion, which every instance shares.
 */
package com.jalrivia.draggablelibrary

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.torrenor.ozzy.c2m.R
import listeners.AnimatorEndListener
import math.CurveMath
import java.util.LinkedHashMap
import java.util.Locale
import kotlin.jvm.JvmOverloads
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sqrt

class DraggableFrameLayout : FrameLayout {
    /**
     * Bit flags for the allowed drag directions: bit 0 up, bit 1 down, bit 2 left, bit 3 right, as
     * tested by the allows* methods.
     */
    private var directions: Int = 0
    /**
     * Bit flags for rounded corners: bit 0 top left, bit 1 top right, bit 2 bottom right, bit 3
     * bottom left. They only matter when maxCornerRadius is nonzero.
     */
    private var corners: Int = 0
    /**
     * Which axes count toward the drag distance: bit 0 horizontal, bit 1 vertical. The default 3
     * uses both.
     */
    private var distanceAxis: Int = 3

    /**
     * Resource passed as the exit transition when the Activity finishes after a drag.
     */
    private var exitAnimation: Int = R.anim.draggable_exit_animation

    /**
     * When true, both touch handlers defer entirely to FrameLayout, so no drag ever starts.
     */
    private var disabled: Boolean = false
    private var activity: Activity? = null

    /**
     * Resting position of the view, captured in onWindowFocusChanged; getCurrentDistance measures
     * from here.
     */
    private var startX = 0f
    private var startY = 0f

    /**
     * Set on ACTION_DOWN in onInterceptTouchEvent and read on ACTION_UP to compute release
     * velocity.
     */
    private var touchDownTime = 0L

    /**
     * Compares the view's current x/y, which include translation, against the resting point. With
     * both axis bits set it returns the Euclidean length, e.g. dx 30 and dy 40 give 50. With one
     * bit it returns only that axis' absolute offset. With neither it returns 0, so the release
     * path that uses distance always settles.
     */
    private fun getCurrentDistance(): Double {
        val dx: Double = startX.toDouble() - x
        val dy: Double = startY.toDouble() - y

        when {
            hasBothAxes() -> return sqrt(dx.pow(2.0) + dy.pow(2.0))
            hasHorizontalDistance() -> return abs(dx)
            hasVerticalDistance() -> return abs(dy)
        }

        return 0.0
    }

    /**
     * Once set, dispatchDraw stops updating scale and background; nothing here clears it again.
     */
    private var finishing: Boolean = false

    /**
     * Clears the window background to fully transparent before finishing. It then replaces the
     * default transition with no enter animation and exitAnimation for the exit.
     */
    private fun finishActivity() {
        finishing = true
        activity!!.window.decorView.setBackgroundColor(Color.parseColor("#00FFFFFF"))
        activity!!.finish()
        activity!!.overridePendingTransition(0, exitAnimation)
    }

    /**
     * Display size in pixels, read on focus gain. The diagonal is the distance range across which
     * scale and opacity are mapped.
     */
    private var screenWidth = 0.0
    private var screenHeight = 0.0
    private var screenDiagonal = 0.0

    /**
     * Sets the window background alpha from the drag distance. With transparentBackground the
     * background is fully clear. Otherwise CurveMath.curve maps a distance in 0..screenDiagonal
     * onto 0..opacityMax, and the result is raised to at least opacityMin. The two hex alpha
     * digits are then prefixed to the six-digit backgroundColor.
     */
    private fun updateBackground(distance: Double) {
        val settings = DraggableSettings
        if (settings.transparentBackground) {
            activity!!.window.decorView.setBackgroundColor(Color.parseColor("#00000000"))
            return
        }

        var opacity: Int = CurveMath.curve(
            true, 0.0, screenDiagonal, 0.0, settings.opacityMax.toDouble(), distance
        ).toInt()

        if (opacity < settings.opacityMin) {
            opacity = settings.opacityMin.toInt()
        }

        // e.g. opacity 200 with backgroundColor "000000" yields "#C8000000".
        activity!!.window.decorView.setBackgroundColor(
            Color.parseColor(String.format("#%02X" + settings.backgroundColor, opacity))
        )
    }

    /**
     * Caps the distance at half the screen height and has CurveMath.curve map it onto
     * minCornerRadius..maxCornerRadius. The map holds all four keys in both branches because
     * dispatchDraw reads each with !!.
     */
    private fun computeCornerRadii(distance: Double): Map<String, Float> {
        val maxDistance = screenHeight / 2
        val settings = DraggableSettings
        val minRadius = settings.minCornerRadius.toDouble()
        val maxRadius = settings.maxCornerRadius.toDouble()

        // e.g. on a 2000 px tall screen a 1500 px drag is treated as 1000 px, so the radius stops
        // changing past that point.
        val correctedDistance = if (distance > screenHeight / 2) screenHeight / 2 else distance
        val curved = CurveMath.curve(false, 0.0, maxDistance.toDouble(), minRadius, maxRadius, correctedDistance)

        val radii: MutableMap<String, Float> = LinkedHashMap<String, Float>()

        // With all four bits set, every corner gets the curved radius. Otherwise each corner gets
        // it only if its own bit is set, and is square (0) if not.
        when {
            hasAllCorners() -> {
                radii["topLeft"] = curved
                radii["topRight"] = curved
                radii["bottomLeft"] = curved
                radii["bottomRight"] = curved
            }
            else -> {
                radii["topLeft"] = if (hasTopLeftCorner()) curved else 0f
                radii["topRight"] = if (hasTopRightCorner()) curved else 0f
                radii["bottomLeft"] = if (hasBottomLeftCorner()) curved else 0f
                radii["bottomRight"] = if (hasBottomRightCorner()) curved else 0f
            }
        }

        return radii
    }

    /**
     * Screen-space anchor of the current gesture. It is re-based when a drag starts so translation
     * begins at zero, and holds -1 until the first touch.
     */
    private var downX = 0f
    private var downY = 0f

    /**
     * Finger offset from downX/downY, shared by shouldStartDrag, onTouchEvent and the finish check
     * on ACTION_UP.
     */
    private var deltaX = 0f
    private var deltaY = 0f

    /**
     * Latest raw screen coordinates, which stay stable while the view itself moves.
     */
    private var rawX = 0f
    private var rawY = 0f

    /**
     * When scaling is enabled, CurveMath.scale maps the distance over 0..screenDiagonal between
     * scaleFactor and 1.0. The same value goes to both axes, so scaling is uniform.
     */
    private fun updateScale(distance: Double) {
        val settings = DraggableSettings
        if (!settings.scaleEnabled) {
            return
        }

        val scale = CurveMath.scale(distance, 0.0, screenDiagonal, settings.scaleFactor, 1.0)

        scaleX = scale
        scaleY = scale
    }

    /**
     * Optional receiver for drag progress, set through setDragListener. Every call site checks it
     * for null.
     */
    private var listener: DragListener? = null

    /**
     * Returns the view to rest. If it has no translation, the listener hears onDragFinished at
     * once. Otherwise two 200 ms animations run together. A ValueAnimator counts the distance down
     * to 0 for onDragFinishing, while the view property animator restores translation and scale
     * and then reports onDragFinished.
     */
    private fun settle() {
        if (translationY == 0f && translationX == 0f) {
            if (listener != null) {
                listener!!.onDragFinished()
            }
        } else {
            // Add a slight animation to reposition the activity if it is not being closed
            val distanceAnimator = ValueAnimator.ofFloat(getCurrentDistance().toFloat(), 0f)
            distanceAnimator.duration = 200L
            distanceAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    val distance: Float = animation.animatedValue as Float
                    if (listener != null) {
                        listener!!.onDragFinishing(distance)
                    }
                    requestLayout()
                }
            })
            distanceAnimator.start()

            animate().translationX(0f).translationY(0f).scaleX(1f).scaleY(1f).setDuration(200)
                .setListener(object : AnimatorEndListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        if (listener != null) {
                            listener!!.onDragFinished()
                        }
                    }
                }).start()
        }
    }

    /**
     * Set when a move past the threshold points in a disallowed direction. It stays set until the
     * next ACTION_DOWN, so the gesture cannot start a drag later even if it turns.
     */
    private var gestureRejected = false

    /**
     * Decides whether the finger has moved far enough, and in an allowed direction, for the
     * container to take over the gesture. Below 40 px on both axes it returns false without
     * deciding anything.
     */
    private fun shouldStartDrag(): Boolean {
        if (abs(deltaX) > 40 || abs(deltaY) > 40) {
            // atan2 yields radians with y growing downward. Multiplying by 180 and dividing by PI
            // gives degrees, which are then shifted into 0..360.
            val radians = atan2(deltaY.toDouble(), deltaX.toDouble()).toFloat() * 180f

            // The current angle (0.0-360.0)
            var degrees = radians / Math.PI
            if (degrees < 0) {
                degrees += 360.0
            }

            val settings = DraggableSettings
            // Each band is detectionAngle wide around its centre: 90 is downward, 180 leftward,
            // 270 upward, 0 rightward. With the default 90, a move of (0, 50) gives 90 degrees and
            // lands in the 45..135 band. It starts a drag only if down is allowed.
            val rightBoundMin = (270.0 - settings.detectionAngle / 2)
            val rightBoundMax = (270.0 + settings.detectionAngle / 2)

            val bottomBoundMin = (360.0 - settings.detectionAngle / 2)
            val bottomBoundMax = (settings.detectionAngle / 2 - 1.0)

            val leftBoundMin = (90.0 - settings.detectionAngle / 2)
            val leftBoundMax = (90.0 + settings.detectionAngle / 2)

            val topBoundMin = (180.0 - settings.detectionAngle / 2 + 0.01)
            val topBoundMax = (180.0 + settings.detectionAngle / 2 - 0.01)

            if (degrees >= leftBoundMin && degrees <= leftBoundMax) {
                if (allowsDown()) {
                    return true
                }
            } else if (degrees >= topBoundMin && degrees <= topBoundMax) {
                if (allowsLeft()) {
                    return true
                }
            } else if (degrees >= rightBoundMin && degrees <= rightBoundMax) {
                if (allowsUp()) {
                    return true
                }
            } else if ((degrees > bottomBoundMin || degrees < bottomBoundMax) && allowsRight()) {
                return true
            }
            // Any decided move that matched no allowed band is rejected for the rest of the
            // gesture.
            gestureRejected = true
            return false
        }
        return false
    }

    /**
     * Reads XML attributes into DraggableSettings and the instance fields, normalises the colour
     * and radius, and hands the values to CurveMath.configure. DraggableSettings is a companion
     * object, so the last instance inflated sets the values every instance reads.
     */
    private fun setupAttributes(attrs: AttributeSet?) {
        val array: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.DraggableFrameLayout)
        val settings = DraggableSettings

        settings.minCornerRadius =
            array.getDimension(
                R.styleable.DraggableFrameLayout_draggableMinCornerRadius, 0f
            )
        settings.maxCornerRadius =
            array.getDimension(
                R.styleable.DraggableFrameLayout_draggableMaxCornerRadius, 0f
            )

        // Use 4 bits to represent directions. e.g. 0110 means down and left
        // Use 4 bits to represent corners. e.g. 0111 means 3 rounded corners
        // Use 2 bits to represent distance axes. e.g. 0011 means use both axes
        directions = array.getInteger(R.styleable.DraggableFrameLayout_draggableDirections, directions)
        corners = array.getInteger(R.styleable.DraggableFrameLayout_draggableCorners, corners)
        distanceAxis = array.getInteger(R.styleable.DraggableFrameLayout_draggableDistanceAxis, distanceAxis)

        // Use a detection angle to lock in at only one drag direction
        settings.detectionAngle =
            array.getFloat(
                R.styleable.DraggableFrameLayout_draggableDetectionAngle,
                90f
            ).toDouble()

        // Drag background
        val colorString = Integer.toHexString(
            array.getColor(R.styleable.DraggableFrameLayout_draggableBackgroundColor, 0)
        )
        // getColor returns ARGB, e.g. 0xFF336699 becomes "ff336699" here and "336699" after the
        // uppercase and substring below.
        settings.backgroundColor = colorString
        settings.opacityMin =
            array.getFloat(
                R.styleable.DraggableFrameLayout_draggableBackgroundOpacityMin, 70f
            )
        settings.opacityMax =
            array.getFloat(
                R.styleable.DraggableFrameLayout_draggableBackgroundOpacityMax, 255f
            )
        settings.transparentBackground =
            array.getBoolean(R.styleable.DraggableFrameLayout_draggableTransparentBackground, false)

        settings.scaleFactor =
            array.getFloat(R.styleable.DraggableFrameLayout_draggableScaleFactor, 0.6f)
                .toDouble()
        settings.scaleEnabled =
            array.getBoolean(R.styleable.DraggableFrameLayout_draggableScaleEnabled, true)

        exitAnimation =
            array.getResourceId(R.styleable.DraggableFrameLayout_draggableExitAnimation, exitAnimation)
        settings.finishOffset =
            array.getDimension(R.styleable.DraggableFrameLayout_draggableFinishOffset, 0f)

        // Drop the alpha digits of the color hex; the alpha is set while dragging.
        settings.backgroundColor =
            if (settings.backgroundColor == "0")
                "000000"
            else
                settings.backgroundColor.uppercase(Locale.ROOT).substring(2)

        // A lone minimum radius is also used as the maximum, so the clipping in dispatchDraw,
        // which checks maxCornerRadius, still applies.
        if (settings.minCornerRadius != 0f && settings.maxCornerRadius == 0f) {
            settings.maxCornerRadius = settings.minCornerRadius
        }

        CurveMath.configure(
            settings.minCornerRadius,
            settings.maxCornerRadius,
            settings.detectionAngle,
            settings.opacityMin,
            settings.opacityMax,
            settings.transparentBackground,
            settings.scaleFactor
        )

        // A TypedArray must be recycled once read; no attribute may be read from it after this.
        array.recycle()
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(
        context,
        attrs,
        defStyle
    ) {
        // Requires an Activity context; any other Context makes this cast throw
        // ClassCastException.
        activity = context as Activity
        // -1 marks the touch coordinates as not yet set.
        downX = -1f
        downY = -1f
        deltaX = -1f
        deltaY = -1f
        rawX = -1f
        rawY = -1f

        setupAttributes(attrs)
        background = ContextCompat.getDrawable(context, R.color.transparent)
    }

    // Returns true if all of the 0th, 1st, 2nd and 3rd bits are set
    private fun hasAllCorners(): Boolean {
        return (corners or 0b1111) == corners
    }

    // Returns true if the 3rd bit is set
    private fun hasBottomLeftCorner(): Boolean {
        return (corners or 0b1000) == corners
    }

    // Returns true if the 2nd bit is set
    private fun hasBottomRightCorner(): Boolean {
        return (corners or 0b0100) == corners
    }

    // Returns true if both the 0th and 1st bits are set
    private fun hasBothAxes(): Boolean {
        return (distanceAxis or 0b11) == distanceAxis
    }

    // Returns true if the 0th bit is set
    private fun hasHorizontalDistance(): Boolean {
        return (distanceAxis or 0b01) == distanceAxis
    }

    // Returns true if the 1st bit is set
    private fun hasVerticalDistance(): Boolean {
        return (distanceAxis or 0b10) == distanceAxis
    }

    // Returns true if all of the 0th, 1st, 2nd and 3rd bits are set
    private fun allowsAllDirections(): Boolean {
        return (directions or 0b1111) == directions
    }

    // Returns true if the 1st bit is set
    private fun allowsDown(): Boolean {
        return (directions or 0b0010) == directions
    }

    // Returns true if the 2nd bit is set
    private fun allowsLeft(): Boolean {
        return (directions or 0b0100) == directions
    }

    // Returns true if the 3rd bit is set
    private fun allowsRight(): Boolean {
        return (directions or 0b1000) == directions
    }

    // Returns true if the 0th bit is set
    private fun allowsUp(): Boolean {
        return (directions or 0b0001) == directions
    }

    // Returns true if the 0th bit is set
    private fun hasTopLeftCorner(): Boolean {
        return (corners or 0b0001) == corners
    }

    // Returns true if the 1st bit is set
    private fun hasTopRightCorner(): Boolean {
        return (corners or 0b0010) == corners
    }

    /**
     * Watches gestures headed for children and steals them once shouldStartDrag approves. Raw
     * screen coordinates are used so the deltas don't shift as the view moves.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (disabled) {
            return super.onInterceptTouchEvent(ev)
        }

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownTime = System.currentTimeMillis()
                downX = ev.rawX
                downY = ev.rawY

                // Each new gesture gets a fresh direction decision.
                gestureRejected = false
            }
            MotionEvent.ACTION_MOVE -> {
                rawX = ev.rawX
                rawY = ev.rawY


                // Compute current deltas
                val x = rawX
                val y = rawY

                deltaX = x - downX
                deltaY = y - downY

                // gestureRejected is checked after shouldStartDrag, so a gesture rejected earlier
                // stays with the children even if it now moves in an allowed direction.
                if (shouldStartDrag() && !gestureRejected) {
                    // Re-basing the anchor here means translation starts from 0 in onTouchEvent,
                    // instead of jumping by the 40 px already travelled.
                    downX = x
                    downY = y

                    if (listener != null) {
                        listener!!.onDragStarted(x, y)
                    }

                    // We will handle moving in onTouchEvent()
                    return true
                }
            }
        }

        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Moves the container while a drag is under way and decides its fate on release. It always
     * returns true, keeping the whole gesture once it arrives here, including an ACTION_DOWN that
     * no child took.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (disabled) {
            return super.onTouchEvent(ev)
        }

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.rawX
                downY = ev.rawY

                gestureRejected = false

            }
            MotionEvent.ACTION_MOVE -> {
                rawX = ev.rawX
                rawY = ev.rawY

                // Compute current deltas
                val x = rawX
                val y = rawY
                deltaX = x - downX
                deltaY = y - downY

                // With every direction allowed, the view follows the finger freely.
                if (allowsAllDirections()) {
                    translationX = deltaX
                    translationY = deltaY
                } else {
                    // @TODO This should be a lot simpler and easier
                    if (allowsLeft() || allowsRight()) {
                        var deltaX = 0f
                        if (this.deltaX > 0) {
                            if (allowsRight()) {
                                deltaX = this.deltaX
                            }
                        } else if (this.deltaX < 0) {
                            if (allowsLeft()) {
                                deltaX = this.deltaX
                            }
                        }
                        translationX = deltaX
                    }

                    if (allowsUp() || allowsDown()) {
                        var deltaY = 0f
                        if (this.deltaY > 0) {
                            if (allowsDown()) {
                                deltaY = this.deltaY
                            }
                        } else if (this.deltaY < 0) {
                            if (allowsUp()) {
                                deltaY = this.deltaY
                            }
                        }
                        translationY = deltaY
                    }
                }

                // The listener gets the unclamped field deltas, not the per-axis values applied
                // above.
                if (listener != null) {
                    listener!!.onDrag(x, y, deltaX, deltaY)
                }

                requestLayout()
            }
            MotionEvent.ACTION_UP -> {
                val settings = DraggableSettings

                // With a finish offset set, only the vertical delta counts. A downward drag of at
                // least finishOffset pixels finishes, anything else settles, and velocity is
                // ignored.
                if (settings.finishOffset > 0) {
                    if (deltaY >= settings.finishOffset) {
                        finishActivity()
                        return true
                    }

                    settle()
                    return true
                }

                // Decide on if the activity should close if this is not the case we'll
                // reposition the drag container to it's original point with a "settle"
                // animation
                val distance = getCurrentDistance().toInt()
                if (distance == 0) {
                    settle()
                    return true
                }

                val elapsedTime: Long = System.currentTimeMillis() - touchDownTime
                // max(1, ...) avoids dividing by zero when down and up fall in the same
                // millisecond.
                val velocity: Long = distance / max(1L, elapsedTime)
                if (velocity > 0) {
                    // Higher velocity or far from the start point => Close the activity
                    finishActivity()
                } else {
                    settle()
                }

                return true
            }
        }

        // Consume every touch event
        return true
    }

    /**
     * Runs on every frame of the container. Scale and background follow the current distance until
     * finishActivity has run. Corners are clipped only when a maximum radius is configured.
     */
    override fun dispatchDraw(canvas: Canvas) {
        val distance = getCurrentDistance()

        if (!finishing) {
            updateScale(distance)
            updateBackground(distance)
        }

        if (DraggableSettings.maxCornerRadius == 0f) {
            // We don't need to clip if rounded corners are not enabled
            super.dispatchDraw(canvas)
        } else {
            // The canvas state is saved so the clip applies only to the children drawn below, and
            // restoreToCount undoes it.
            val save = canvas.save()

            val path = Path()
            val rec: RectF = RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
            // Each corner fills two slots, its x and its y radius, and both get the same value so
            // corners are circular.
            val radii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
            val corners: Map<String, Float> = computeCornerRadii(distance)

            radii[0] = corners["topLeft"]!!
            radii[1] = corners["topLeft"]!!
            radii[2] = corners["topRight"]!!
            radii[3] = corners["topRight"]!!
            radii[4] = corners["bottomLeft"]!!
            radii[5] = corners["bottomLeft"]!!
            radii[6] = corners["bottomRight"]!!
            radii[7] = corners["bottomRight"]!!

            path.addRoundRect(rec, radii, Path.Direction.CW)
            canvas.clipPath(path)

            super.dispatchDraw(canvas)

            canvas.restoreToCount(save)
        }
    }

    /**
     * Runs again each time the window gains focus. The display size sets the distance ranges, and
     * the current x/y becomes the resting point. Scale and background are then reset to their
     * zero-distance state.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        if (hasFocus) {
            // Keep the start point for the activity
            screenHeight = context.resources.displayMetrics.heightPixels.toDouble()
            screenWidth = context.resources.displayMetrics.widthPixels.toDouble()
            screenDiagonal = sqrt(screenHeight.pow(2.0) + screenWidth.pow(2.0))

            startX = x
            startY = y

            updateScale(0.0)
            updateBackground(0.0)
            requestLayout()
        }
    }

    /**
     * Replaces any earlier listener; only one is held.
     */
    fun setDragListener(listener: DragListener) {
        this.listener = listener
    }


    /**
     * Callbacks for drag progress. onDragStarted gets the screen point where the container took
     * over, and onDrag gets the raw point and deltas on each move. onDragFinishing gets the
     * shrinking distance during the settle animation, and onDragFinished fires when the view is
     * back at rest. None is called when the drag finishes the Activity.
     */
    interface DragListener {
        fun onDragStarted(downX: Float, downY: Float)

        fun onDrag(x: Float, y: Float, deltaX: Float, deltaY: Float)

        fun onDragFinishing(i: Float)

        fun onDragFinished()
    }

    /**
     * The companion's values are process-wide: setupAttributes writes them, and this layout and
     * CurveMath.configure read them.
     */
    class DraggableSettings {
        private val defaultOpacityMin: Float = 70f
        private val defaultOpacityMax: Float = 255f
        private val defaultDetectionAngle: Double = 90.0
        private val defaultScaleFactor: Double = 0.6
        private val defaultScaleEnabled: Boolean = true

        companion object {
            /**
             * Six uppercase hex digits, RRGGBB, after setupAttributes; updateBackground prefixes
             * the alpha.
             */
            var backgroundColor: String = ""

            /**
             * Alpha floor and ceiling for the background, used as 0..255 bytes by
             * updateBackground.
             */
            var opacityMin: Float = 70f

            var opacityMax: Float = 255f

            /**
             * Width in degrees of each direction band in shouldStartDrag.
             */
            var detectionAngle: Double = 90.0

            var minCornerRadius: Float = 0f

            var maxCornerRadius: Float = 0f

            var scaleFactor: Double = 0.6

            var scaleEnabled: Boolean = true

            var transparentBackground: Boolean = false

            /**
             * Above 0, a release finishes only on a downward drag of at least this many pixels.
             */
            var finishOffset: Float = 0f
        }
    }
}
