/*
 * Wraps a ScrollView so the user can either scroll it or drag the whole layout away to close the
 * hosting Activity. onInterceptTouchEvent watches each gesture until it moves 20 px, mostly
 * vertically, and then claims it. A downward pull at the top of the content becomes DRAG mode;
 * anything else becomes SCROLL mode. onTouchEvent then scrolls the ScrollView itself or translates
 * this layout, and switches modes when the content reaches or leaves its top. On release, a finish
 * offset or the distance-per-millisecond speed decides between finishing the Activity and
 * animating back, while every draw turns the distance from the origin captured in
 * onWindowFocusChanged into scale, window background alpha and clipped corner radii.
 */
package com.jalrivia.draggablelibrary

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.core.content.ContextCompat
import res.AnimResources
import res.ColorResources
import res.StyleableAttrs
import animation.AnimatorEndListener
import curve.CurveMath
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * With no ScrollView child the scroll calls do nothing and scrollYAtDown is 0, so a downward
 * gesture still starts a drag.
 */
class DraggableScrollViewLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Set once finishActivity runs; after that, dispatchDraw stops changing the scale and the
     * window background.
     */
    private var finished = false

    /**
     * Screen diagonal in pixels, the upper end of the scale and opacity ranges; for example,
     * 1080×1920 gives sqrt(1080²+1920²) ≈ 2203. It stays 0 until the window first gains focus.
     */
    private var diagonal = 0.0
    /**
     * Layout position (x and y, which include translation) captured on focus; getDistance measures
     * the drag against it.
     */
    private var originX = 0f
    private var originY = 0f
    /**
     * Half of this height caps the distance fed to the corner-radius curve.
     */
    private var screenHeight = 0.0
    private var screenWidth = 0.0

    // Configuration
    private var directions = 0

    /**
     * Bitmask of rounded corners read from XML; the default 0 makes every radius 0.
     */
    private var corners = 0

    /**
     * Bitmask choosing what getDistance measures: 1 is horizontal, 2 is vertical and 3 (the
     * default) is the Euclidean length of both.
     */
    private var distanceAxis = 3
    private var disabled = false
    /**
     * Resource id passed as the exit transition in finishActivity.
     */
    private var exitAnimation = AnimResources.draggable_exit_animation

    // Touch
    private var touchMode = TouchMode.SCROLL
    /**
     * Each slot holds at most one callback; the setters replace it, and null means no
     * notifications.
     */
    private var dragListener: DragListener? = null
    private var scrollListener: ScrollListener? = null
    private var scrollView: ScrollView? = null

    // Touch Points
    private var downRawX = -1f
    /**
     * The delta anchor is rewritten on down and also whenever the gesture is claimed or changes
     * mode, so translation and scroll restart from zero without jumping.
     */
    private var downRawY = -1f
    private var deltaX = -1f
    private var deltaY = -1f
    private var rawX = -1f
    private var rawY = -1f
    /**
     * ScrollView scrollY when the gesture was anchored; SCROLL mode scrolls to this value minus
     * the vertical delta.
     */
    private var scrollYAtDown: Int = -1
    /**
     * Horizontal delta carried from DRAG into SCROLL, so that a later switch back to DRAG resumes
     * the same translationX.
     */
    private var scrollOffset: Float = 0f

    /**
     * Timestamp of the down event, used for the release speed.
     */
    private var downTime = 0L

    /**
     * The context must itself be an Activity; any other Context makes this cast throw during
     * construction.
     */
    private val activity = context as Activity

    /**
     * Attributes are read first so the shared settings are in place before the first draw.
     */
    init {
        setupAttributes(attrs)
        background = ContextCompat.getDrawable(context, ColorResources.transparent)
    }

    private var dragCancelled = false

    /**
     * Receives the gesture after onInterceptTouchEvent claims it, or from the start when no child
     * consumes the down. It returns true so the rest of the gesture keeps arriving here.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (disabled) {
            return super.onTouchEvent(event)
        }

        when (event.action) {
            // Same anchoring as in onInterceptTouchEvent, needed when the down reaches this view
            // directly.
            MotionEvent.ACTION_DOWN -> {
                downTime = System.currentTimeMillis()
                downRawX = event.rawX
                downRawY = event.rawY
                dragCancelled = false
                scrollOffset = 0f
                scrollYAtDown = scrollView?.scrollY ?: 0
            }

            // Deltas use raw screen coordinates, so moving this view by translation does not feed
            // back into them.
            MotionEvent.ACTION_MOVE -> {
                rawX = event.rawX
                rawY = event.rawY

                deltaX = rawX - downRawX
                deltaY = rawY - downRawY

                when (touchMode) {
                    // Scrolls the content by hand so it follows the finger: scrollYAtDown 300 with
                    // deltaY +50 (finger down) scrolls to 250. ScrollView clamps scrollTo to its
                    // range, so a further pull leaves scrollY at 0 and triggers the check below.
                    TouchMode.SCROLL -> {
                        // Scroll the ScrollView
                        scrollView?.scrollTo(0, scrollYAtDown + (-deltaY).toInt())
                        scrollView?.let { scrollListener?.onScroll(it.scrollX, it.scrollY) }

                        // Switch to dragging if scroll is at top
                        if (scrollView?.scrollY == 0 && deltaY > 0) {
                            // Preserve pan direction
                            downRawX = event.rawX - scrollOffset
                            // The vertical anchor moves to the current point so translationY
                            // starts at 0. The horizontal anchor subtracts scrollOffset so deltaX
                            // comes back to the translationX the drag had before.
                            downRawY = event.rawY
                            scrollOffset = 0f

                            touchMode = TouchMode.DRAG
                            scrollListener?.onScrollFinished()
                            dragListener?.onDragStarted(rawX, rawY)
                        }
                    }

                    // Moves this layout; deltaY is measured from where the drag began.
                    TouchMode.DRAG -> {
                        // The finger is back at or above the drag start, so the layout is pinned
                        // vertically at 0.
                        if (deltaY <= 0f) {
                            // When the Y axis is 0, we moved the View, it's "wrong"
                            // to also move the ScrollView, so we check & reset the Y translation
                            translationY = 0f

                            // Then if our ScrollView can still scroll further down, we reset
                            // the touchmode back to SCROLL, removing this drag
                            if (scrollView?.canScrollVertically(1) == true) {
                                // Reset to SCROLL
                                scrollYAtDown = 0
                                // downRawY is kept, so the next SCROLL move scrolls to -deltaY
                                // from 0 and continues smoothly from the top.
                                scrollOffset = deltaX
                                touchMode = TouchMode.SCROLL

                                // Notify
                                dragListener?.onDragFinished()
                                scrollListener?.onScrollStarted(rawX, rawY)
                            } else {
                                // The content cannot scroll further, so only sideways movement is
                                // allowed, limited to the enabled sides. With only the left bit
                                // (4) set, deltaX -40 gives -40 and +40 gives 0.
                                if (hasLeftDirection() || hasRightDirection()) {
                                    // Move the view horizontally
                                    translationX =
                                        if (deltaX > 0 && hasRightDirection()) deltaX
                                        else if (deltaX < 0 && hasLeftDirection()) deltaX
                                        else 0f
                                    dragListener?.onDrag(rawX, rawY, deltaX, deltaY)
                                }
                            }
                        } else {
                            // With all four bits set the layout follows the finger on both axes;
                            // deltaY is positive in this branch.
                            if (hasAllDirections()) {
                                // Move the View freely on both axes
                                translationX = deltaX
                                translationY = deltaY
                            } else {
                                if (hasLeftDirection() || hasRightDirection()) {
                                    // Move the view horizontally
                                    translationX =
                                        if (deltaX > 0 && hasRightDirection()) deltaX
                                        else if (deltaX < 0 && hasLeftDirection()) deltaX
                                        else 0f
                                }

                                if (hasVerticalDirection()) {
                                    // Move the View vertically
                                    translationY =
                                        if (deltaY > 0 && hasVerticalDirection()) deltaY else 0f
                                }
                            }

                            dragListener?.onDrag(rawX, rawY, deltaX, deltaY)
                        }
                    }
                }

                // Forces another layout and draw so dispatchDraw recomputes scale, background and
                // corners from the new position.
                requestLayout()
            }

            MotionEvent.ACTION_UP -> {
                // Check for an offset
                if (DraggableSettings.finishOffset > 0f) {
                    // With a finish offset set, only vertical translation decides. For example, an
                    // offset of 200 px finishes at translationY 250 and animates back at 150;
                    // distance and speed are ignored.
                    if (translationY >= DraggableSettings.finishOffset) {
                        finishActivity()
                    } else {
                        animateBack()
                    }
                    return true
                }

                // Distance along the configured axis, truncated to whole pixels.
                val distance = getDistance().toInt()

                // Are we moving?
                if (distance == 0) {
                    animateBack()
                    return true
                }

                // Calculate the speed
                val timeHeld = System.currentTimeMillis() - downTime
                // This is integer division, so speed is above 0 only at 1 px per ms or faster. For
                // example, 300 px in 250 ms gives 1 and finishes, while 300 px in 400 ms gives 0
                // and animates back.
                val speed = distance / max(1L, timeHeld)

                // Moving fast enough?
                if (speed > 0) {
                    finishActivity()
                    return true
                } else {
                    animateBack()
                }
            }
        }

        return true
    }

    /**
     * Decides whether to take the gesture from the children; returning false leaves it with them.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (disabled) {
            return super.onInterceptTouchEvent(event)
        }

        when (event.action) {
            // Anchors every gesture here, since the down usually goes on to a child and may never
            // reach onTouchEvent.
            MotionEvent.ACTION_DOWN -> {
                downTime = System.currentTimeMillis()
                downRawX = event.rawX
                downRawY = event.rawY
                dragCancelled = false
                scrollOffset = 0f
                scrollYAtDown = scrollView?.scrollY ?: 0
            }

            MotionEvent.ACTION_MOVE -> {
                rawX = event.rawX
                rawY = event.rawY

                deltaX = rawX - downRawX
                deltaY = rawY - downRawY

                // Movement under 20 px on both axes stays undecided and remains with the children.
                if (abs(deltaX) >= 20 || abs(deltaY) >= 20) {
                    // Only mainly vertical moves are claimed; mainly horizontal ones stay with the
                    // children.
                    if (abs(deltaY) > abs(deltaX)) {
                        // Re-anchoring at the claiming point stops the 20 px already travelled
                        // from causing a jump.
                        downRawX = rawX
                        downRawY = rawY

                        // A downward pull that began with the content at its top becomes a drag.
                        // An upward move, or a pull starting mid-content, becomes a manual scroll.
                        if (deltaY > 0 && scrollYAtDown == 0) {
                            // This will be a drag
                            touchMode = TouchMode.DRAG
                            dragListener?.onDragStarted(rawX, rawY)
                        } else {
                            // This will be a scroll
                            touchMode = TouchMode.SCROLL
                            scrollListener?.onScrollStarted(rawX, rawY)
                        }

                        // Returning true redirects the rest of the gesture to onTouchEvent, and
                        // the child receives a cancel.
                        return true
                    }
                }
            }
        }

        return false
    }

    /**
     * Runs on every draw of this layout, so scale, background and clipping follow the current
     * position.
     */
    override fun dispatchDraw(canvas: Canvas) {
        val distance = getDistance()

        // After finishing, the last scale and background are left as they were.
        if (!finished) {
            updateScale(distance)
            updateBackground(distance)
        }

        // A zero maximum radius means no rounded corners, so no clip is applied.
        if (DraggableSettings.maxCornerRadius == 0f) {
            // No corner radius, draw it normally
            return super.dispatchDraw(canvas)
        }

        // Saving the canvas limits the clip to the children drawn here; restoreToCount removes it
        // afterwards.
        val checkpoint = canvas.save()
        val path = Path()
        val rect = RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())

        val corners =
            floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)

        val radii = computeCornerRadii(distance)

        // Each radius is written twice, as the x and y radius of one entry in the eight-value
        // array given to addRoundRect.
        corners[0] = radii["topLeft"]!!
        corners[1] = radii["topLeft"]!!
        corners[2] = radii["topRight"]!!
        corners[3] = radii["topRight"]!!
        corners[4] = radii["bottomLeft"]!!
        corners[5] = radii["bottomLeft"]!!
        corners[6] = radii["bottomRight"]!!
        corners[7] = radii["bottomRight"]!!

        path.addRoundRect(rect, corners, Path.Direction.CW)
        canvas.clipPath(path)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(checkpoint)
    }

    /**
     * Screen size, origin and the ScrollView are all captured when the window gains focus, so
     * distance-based effects have no range before that first focus.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)

        if (hasWindowFocus) {
            // Calculate origin and diagonal
            screenHeight = context.resources.displayMetrics.heightPixels.toDouble()
            screenWidth = context.resources.displayMetrics.widthPixels.toDouble()
            diagonal = sqrt(screenHeight.pow(2.toDouble()) + screenWidth.pow(2.toDouble()))
            // If focus returns while the layout is translated, that shifted position becomes the
            // new origin.
            originX = x
            originY = y

            // Try to get the first ScrollView
            for (i in 0 until this.getChildCount()) {
                // Only direct children are checked, and the first ScrollView found is used.
                val child = getChildAt(i)
                if (child is ScrollView) {
                    scrollView = child
                    break
                }
            }

            // Update scale and background
            updateScale(0.0)
            // Resets scale and background to their zero-distance values.
            updateBackground(0.0)

            // Force redraw
            requestLayout()
        }
    }

    /**
     * Finishes without animating this view back and makes the window background fully transparent
     * first. overridePendingTransition follows finish, with no enter animation and the configured
     * exit animation.
     */
    private fun finishActivity() {
        finished = true

        // Clear window's background
        val window = activity.window
        window.decorView.setBackgroundColor(Color.parseColor("#00FFFFFF"))

        // Finish the activity
        activity.finish()

        // Play the exit/outro animation
        activity.overridePendingTransition(0, exitAnimation)
    }

    /**
     * Called when the return animation ends; it reports to the listener that matches the mode the
     * gesture was in.
     */
    private fun notifyFinished() {
        if (touchMode == TouchMode.DRAG) {
            dragListener?.onDragFinished()
        } else {
            scrollListener?.onScrollFinished()
        }
    }

    private fun animateBack() {
        // Already at rest, so there is nothing to animate, but the end is still reported.
        if (translationY == 0f && translationX == 0f) {
            if (touchMode == TouchMode.DRAG) {
                dragListener?.onDragFinished()
            } else {
                scrollListener?.onScrollFinished()
            }

            return
        }

        // Request a layout on every animation frame
        val animator = ValueAnimator.ofFloat(scaleX, 1f)
        // Its value is never read; it only ticks for the same 200 ms as the property animation
        // below, keeping dispatchDraw in step while the layout returns.
        animator.duration = 200
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                requestLayout()
            }
        })
        animator.start()

        this.animate()
            .translationX(0f)
            .translationY(0f)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(200)
            .setListener(object : AnimatorEndListener() {

                override fun onAnimationEnd(animation: Animator?) {
                    this@DraggableScrollViewLayout.notifyFinished()
                }
            })
            .start()
    }

    /**
     * Example: with the layout moved 30 px right and 40 px down from the origin, axis 3 gives 50,
     * axis 1 gives 30 and axis 2 gives 40.
     */
    private fun getDistance(): Double {
        var distance = 0.0
        val deltaX = originX - this.x.toDouble()
        val deltaY = originY - this.y.toDouble()

        distance = when {
            // Checked first, because the value 3 also passes both single-axis tests.
            hasDistanceDiagonalAxis() -> sqrt(
                deltaX.pow(2) + deltaY.pow(2).toDouble()
            )

            hasDistanceHorizontalAxis() -> abs(deltaX)
            hasDistanceVerticalAxis() -> abs(deltaY)
            else -> 0.0
        }

        return distance
    }

    /**
     * The radius comes from CurveMath.interpolate over distances 0 to half the screen height,
     * between the configured minimum and maximum radii. Distance is capped at half the height so
     * the input stays inside that range.
     */
    private fun computeCornerRadii(distance: Double): MutableMap<String, Float> {
        val radius: Float = CurveMath.interpolate(
            false,
            0.0,
            this.screenHeight / 2,
            DraggableSettings.minCornerRadius.toDouble(),
            DraggableSettings.maxCornerRadius.toDouble(),
            distance.coerceAtMost(this.screenHeight / 2)
        )

        val corners: MutableMap<String, Float> = mutableMapOf()

        // Corners whose bit is missing get radius 0.
        if (hasAllCorners()) {
            corners["topLeft"] = radius
            corners["topRight"] = radius
            corners["bottomLeft"] = radius
            corners["bottomRight"] = radius
        } else {
            corners["topLeft"] = if (hasTopLeftCorner()) radius else 0f
            corners["topRight"] = if (hasTopRightCorner()) radius else 0f
            corners["bottomLeft"] = if (hasBottomLeftCorner()) radius else 0f
            corners["bottomRight"] = if (hasBottomRightCorner()) radius else 0f
        }

        return corners
    }

    /**
     * Does nothing when scaling is disabled, leaving any earlier scale in place.
     */
    private fun updateScale(distance: Double) {
        if (!DraggableSettings.scaleEnabled) return

        // Passes the distance, the range 0 to diagonal and the end values scaleFactor and 1.0 to
        // CurveMath.mapRange, and applies the result to both axes.
        val factor =
            CurveMath.mapRange(distance, 0.0, this.diagonal, DraggableSettings.scaleFactor, 1.0).toFloat()
        this.scaleX = factor
        this.scaleY = factor
    }

    /**
     * Tints the whole window behind this layout, not the layout itself.
     */
    private fun updateBackground(distance: Double) {
        if (DraggableSettings.transparentBackground) {
            activity.window.decorView.setBackgroundColor(Color.parseColor("#00000000"))
        } else {
            // Alpha comes from CurveMath.interpolate over distances 0 to diagonal and values 0 to
            // opacityMax, then is raised to at least opacityMin.
            var opacity: Int = CurveMath.interpolate(
                true,
                0.0,
                this.diagonal,
                0.0,
                DraggableSettings.opacityMax.toDouble(),
                distance
            )
            if (opacity < DraggableSettings.opacityMin) {
                opacity = DraggableSettings.opacityMin.toInt()
            }
            // Builds an ARGB string from two hex alpha digits plus the stored RGB digits; for
            // example, alpha 128 with suffix 000000 gives #80000000. Alpha must stay within 0..255
            // to produce two digits.
            activity.window.decorView.setBackgroundColor(
                Color.parseColor(
                    String.format(
                        "#%02X" + DraggableSettings.hexSuffix,
                        opacity
                    )
                )
            )
        }
    }

    /**
     * Direction bits: 2 is vertical, 4 is left and 8 is right. This test needs all four low bits,
     * including 1. Each test here is (value or mask) == value, which holds when every mask bit is
     * set.
     */
    private fun hasAllDirections(): Boolean {
        return directions or 0x000F == directions
    }

    private fun hasVerticalDirection(): Boolean {
        return directions or 2 == directions
    }

    private fun hasLeftDirection(): Boolean {
        return directions or 4 == directions
    }

    private fun hasRightDirection(): Boolean {
        return directions or 8 == directions
    }

    /**
     * Corner bits as tested below: 1 is top-left, 2 top-right, 8 bottom-left and 4 bottom-right.
     */
    private fun hasAllCorners(): Boolean {
        return corners or 0x000F == corners
    }

    private fun hasTopLeftCorner(): Boolean {
        return corners or 1 == corners
    }

    private fun hasTopRightCorner(): Boolean {
        return corners or 2 == corners
    }

    private fun hasBottomLeftCorner(): Boolean {
        return corners or 8 == corners
    }

    private fun hasBottomRightCorner(): Boolean {
        return corners or 4 == corners
    }

    /**
     * True only when both axis bits are set.
     */
    private fun hasDistanceDiagonalAxis(): Boolean {
        return distanceAxis or 3 == distanceAxis
    }

    private fun hasDistanceHorizontalAxis(): Boolean {
        return distanceAxis or 1 == distanceAxis
    }

    private fun hasDistanceVerticalAxis(): Boolean {
        return distanceAxis or 2 == distanceAxis
    }

    /**
     * Writes XML attributes into DraggableSettings' companion object, which every instance in the
     * process shares, so the last layout inflated sets the values for all. An attribute left out
     * keeps the previous value, possibly one set by another instance.
     */
    private fun setupAttributes(attrs: AttributeSet?) {
        // Retrieve attributes
        val attributes = context.obtainStyledAttributes(
            attrs,
            StyleableAttrs.DraggableScrollViewLayout
        )

        DraggableSettings.minCornerRadius =
            attributes.getDimension(
                StyleableAttrs.DraggableScrollViewLayout_draggableMinCornerRadius,
                DraggableSettings.minCornerRadius
            )
        DraggableSettings.maxCornerRadius =
            attributes.getDimension(
                StyleableAttrs.DraggableScrollViewLayout_draggableMaxCornerRadius,
                DraggableSettings.maxCornerRadius
            )
        directions =
            attributes.getInteger(
                StyleableAttrs.DraggableScrollViewLayout_draggableDirections,
                directions
            )
        corners =
            attributes.getInteger(StyleableAttrs.DraggableScrollViewLayout_draggableCorners, corners)
        distanceAxis = attributes.getInteger(
            StyleableAttrs.DraggableScrollViewLayout_draggableDistanceAxis,
            distanceAxis
        )
        // Holds the colour's full hex text for now. For example, 0xFF336699 gives ff336699 and
        // later 336699, while the default transparent colour gives 0, which becomes 000000.
        DraggableSettings.hexSuffix =
            Integer.toHexString(
                attributes.getColor(
                    StyleableAttrs.DraggableScrollViewLayout_draggableBackgroundColor,
                    Color.TRANSPARENT
                )
            )
        DraggableSettings.opacityMin =
            attributes.getFloat(
                StyleableAttrs.DraggableScrollViewLayout_draggableBackgroundOpacityMin,
                DraggableSettings.opacityMin
            )
        DraggableSettings.opacityMax =
            attributes.getFloat(
                StyleableAttrs.DraggableScrollViewLayout_draggableBackgroundOpacityMax,
                DraggableSettings.opacityMax
            )
        DraggableSettings.transparentBackground = attributes.getBoolean(
            StyleableAttrs.DraggableScrollViewLayout_draggableTransparentBackground,
            DraggableSettings.transparentBackground
        )
        DraggableSettings.scaleFactor = attributes.getFloat(
            StyleableAttrs.DraggableScrollViewLayout_draggableScaleFactor,
            DraggableSettings.scaleFactor.toFloat()
        ).toDouble()
        DraggableSettings.scaleEnabled = attributes.getBoolean(
            StyleableAttrs.DraggableScrollViewLayout_draggableScaleEnabled,
            DraggableSettings.scaleEnabled
        )
        this.exitAnimation = attributes.getResourceId(
            StyleableAttrs.DraggableScrollViewLayout_draggableExitAnimation,
            exitAnimation
        )
        DraggableSettings.finishOffset = attributes.getDimension(
            StyleableAttrs.DraggableScrollViewLayout_draggableFinishOffset,
            DraggableSettings.finishOffset
        )

        // Strip the alpha part of the color, keeping the RGB hex digits
        DraggableSettings.hexSuffix =
            if ((DraggableSettings.hexSuffix == "0")) "000000" else DraggableSettings.hexSuffix.uppercase(
                Locale.ROOT
            )
                .substring(2)

        // If only minCornerRadius is set, set maxCornerRadius to minCornerRadius
        if ((DraggableSettings.minCornerRadius != 0f) && (DraggableSettings.maxCornerRadius == 0f)) {
            DraggableSettings.maxCornerRadius = DraggableSettings.minCornerRadius
        }

        // Post the settings
        CurveMath.init(
            DraggableSettings.minCornerRadius,
            DraggableSettings.maxCornerRadius,
            90.0,
            DraggableSettings.opacityMin,
            DraggableSettings.opacityMax,
            DraggableSettings.transparentBackground,
            DraggableSettings.scaleFactor
        )

        // Recycled only after every read; the TypedArray must not be used afterwards.
        attributes.recycle()
    }

    /**
     * Replaces any previous drag listener.
     */
    fun setDragListener(listener: DragListener) {
        dragListener = listener
    }

    fun setScrollListener(listener: ScrollListener) {
        scrollListener = listener
    }

    /**
     * onDrag reports the raw position and the delta from the drag anchor. onDragFinished fires
     * when the layout is back at rest or the gesture returns to scrolling.
     */
    interface DragListener {
        fun onDragStarted(rawX: Float, rawY: Float)
        fun onDrag(rawX: Float, rawY: Float, deltaX: Float, deltaY: Float)
        fun onDragFinished()
    }

    /**
     * onScroll receives the ScrollView position after each manual scroll.
     */
    interface ScrollListener {
        fun onScrollStarted(rawX: Float, rawY: Float)
        fun onScroll(scrollX: Int, scrollY: Int)
        fun onScrollFinished()
    }

    /**
     * SCROLL moves the ScrollView content and DRAG translates this layout; the value is not reset
     * between gestures.
     */
    private enum class TouchMode {
        SCROLL,
        DRAG
    }

    /**
     * Configuration lives in the companion object, so it is process-wide, mutable and shared by
     * every layout instance.
     */
    class DraggableSettings {

        private var defaultOpacityMin = 70f
        private var defaultOpacityMax = 255f
        private var defaultScaleFactor = 0.6
        private var defaultScaleEnabled = true

        companion object {
            /**
             * Corner radii in pixels, as returned by getDimension.
             */
            var minCornerRadius: Float = 0f
            var maxCornerRadius: Float = 0f
            /**
             * Holds six uppercase hex RGB digits after setupAttributes, appended to the alpha in
             * updateBackground.
             */
            var hexSuffix: String = ""
            /**
             * Alpha bounds on the 0..255 scale.
             */
            var opacityMin: Float = 70f
            var opacityMax: Float = 255f
            var scaleFactor: Double = 0.6
            var scaleEnabled: Boolean = true
            var transparentBackground: Boolean = false
            /**
             * Pixels of downward translation that finish the Activity; 0 switches to the
             * distance-and-speed rule.
             */
            var finishOffset: Float = 0f
        }
    }
}
