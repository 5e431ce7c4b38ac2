/*
 * Stand-in for the MotionViews sticker library (team.uptech.motionviews, not served): one sticker
 * on the editor canvas. Its content (a bitmap, or text drawn into one) is placed by a matrix that
 * the canvas moves, scales and turns; the entity is made for a canvas of the given size and starts
 * at its centre.
 */
package team.uptech.motionviews.widget.entity;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import team.uptech.motionviews.viewmodel.Layer;

public abstract class MotionEntity {
    protected Layer layer;
    protected final Matrix matrix = new Matrix();
    protected final int canvasWidth;
    protected final int canvasHeight;
    private boolean emoji;
    private boolean editing;
    /** The canvas's history index this entity was added at (see MotionView.objects). */
    int position = -1;

    protected MotionEntity(Layer layer, int canvasWidth, int canvasHeight) {
        this.layer = layer;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
    }

    public Layer getLayer() {
        return layer;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    protected abstract int getWidth();

    protected abstract int getHeight();

    protected abstract void drawContent(Canvas canvas, Paint paint);

    /** Re-reads the layer (a text entity draws its text again). */
    public void update() {
    }

    public boolean isEmoji() {
        return emoji;
    }

    public void markAsEmoji() {
        emoji = true;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    /** Puts the content's middle on the canvas's middle. */
    protected void moveToCanvasCenter() {
        moveCenterTo(new PointF(canvasWidth / 2f, canvasHeight / 2f));
    }

    public PointF getCenter() {
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    public void moveCenterTo(PointF center) {
        PointF current = getCenter();
        matrix.postTranslate(center.x - current.x, center.y - current.y);
    }

    public void moveBy(float dx, float dy) {
        matrix.postTranslate(dx, dy);
    }

    public void scaleBy(float factor) {
        PointF center = getCenter();
        matrix.postScale(factor, factor, center.x, center.y);
    }

    public void rotateBy(float degrees) {
        PointF center = getCenter();
        matrix.postRotate(degrees, center.x, center.y);
    }

    /** Whether the canvas point lies on the content, however it is turned. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }

    public void draw(Canvas canvas, Paint borderPaint) {
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas, null);
        if (borderPaint != null) {
            canvas.drawRect(new RectF(0, 0, getWidth(), getHeight()), borderPaint);
        }
        canvas.restore();
    }
}
