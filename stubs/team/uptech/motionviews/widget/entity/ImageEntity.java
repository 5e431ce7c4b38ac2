/*
 * Stand-in for the MotionViews sticker library (team.uptech.motionviews, not served): a bitmap
 * sticker (the song card, a sticker picture). It starts at most half the canvas wide.
 */
package team.uptech.motionviews.widget.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import team.uptech.motionviews.viewmodel.Layer;

public class ImageEntity extends MotionEntity {
    private final Bitmap bitmap;

    public ImageEntity(Layer layer, Bitmap bitmap, int canvasWidth, int canvasHeight) {
        super(layer, canvasWidth, canvasHeight);
        this.bitmap = bitmap;
        if (bitmap != null && canvasWidth > 0 && bitmap.getWidth() > canvasWidth / 2) {
            float scale = (canvasWidth / 2f) / bitmap.getWidth();
            matrix.postScale(scale, scale);
        }
        moveToCanvasCenter();
    }

    @Override
    protected int getWidth() {
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    @Override
    protected int getHeight() {
        return bitmap != null ? bitmap.getHeight() : 0;
    }

    @Override
    protected void drawContent(Canvas canvas, Paint paint) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
    }
}
