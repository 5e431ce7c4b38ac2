package com.torrenor.ozzy.c2m.customview.zoomable;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * The zoom state of a ZoomableDraweeView: a scale and a translation applied to the drawn image.
 * Image points are points of the unzoomed view.
 */
public class AnimatedZoomableController {

    /** limitFlags bit: keep the zoomed image over the whole view (no empty border). */
    public static final int LIMIT_TRANSLATION = 1;

    private final View view;
    private final Matrix transform = new Matrix();
    private final Matrix inverse = new Matrix();
    private ValueAnimator animator;

    AnimatedZoomableController(View view) {
        this.view = view;
    }

    Matrix getTransform() {
        return transform;
    }

    public float getScaleFactor() {
        float[] values = new float[9];
        transform.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public PointF mapViewToImage(PointF viewPoint) {
        float[] points = {viewPoint.x, viewPoint.y};
        transform.invert(inverse);
        inverse.mapPoints(points);
        return new PointF(points[0], points[1]);
    }

    /**
     * Zooms to scale so that imagePoint ends under viewPoint, over durationMs (0: at once), then
     * runs onAnimationComplete.
     */
    public void zoomToPoint(float scale, PointF imagePoint, PointF viewPoint, int limitFlags,
                            long durationMs, @Nullable final Runnable onAnimationComplete) {
        float dx = viewPoint.x - scale * imagePoint.x;
        float dy = viewPoint.y - scale * imagePoint.y;
        if ((limitFlags & LIMIT_TRANSLATION) != 0) {
            dx = Math.min(0, Math.max(view.getWidth() * (1 - scale), dx));
            dy = Math.min(0, Math.max(view.getHeight() * (1 - scale), dy));
        }
        final float[] from = new float[9];
        transform.getValues(from);
        final float[] to = new float[9];
        Matrix target = new Matrix();
        target.setScale(scale, scale);
        target.postTranslate(dx, dy);
        target.getValues(to);
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMs);
        animator.addUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();
            float[] values = new float[9];
            for (int i = 0; i < 9; i++) {
                values[i] = from[i] + (to[i] - from[i]) * fraction;
            }
            transform.setValues(values);
            view.invalidate();
            if (fraction == 1f && onAnimationComplete != null) {
                onAnimationComplete.run();
            }
        });
        animator.start();
    }
}
