/*
 * Stand-in for the MotionViews sticker library (team.uptech.motionviews, not served): a text (or
 * emoji) sticker. The layer's text is laid out in lines no wider than the canvas, in the font's
 * colour, typeface and size (a fraction of the canvas width), over the font's background colour.
 */
package team.uptech.motionviews.widget.entity;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import team.uptech.motionviews.viewmodel.Font;
import team.uptech.motionviews.viewmodel.TextLayer;

public class TextEntity extends MotionEntity {
    private StaticLayout textLayout;
    private int padding;

    public TextEntity(TextLayer layer, int canvasWidth, int canvasHeight) {
        super(layer, canvasWidth, canvasHeight);
        layOut();
        moveToCanvasCenter();
    }

    @Override
    public TextLayer getLayer() {
        return (TextLayer) layer;
    }

    private void layOut() {
        Font font = getLayer().getFont();
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(font.getColor());
        paint.setTypeface(font.getTypeface());
        // The font size is a fraction of the canvas width; half of it is the letter height.
        paint.setTextSize(Math.max(1f, font.getSize() * canvasWidth / 2f));
        padding = (int) (paint.getTextSize() / 4);
        String text = getLayer().getText() != null ? getLayer().getText() : "";
        int maxWidth = Math.max(1, canvasWidth - 2 * padding);
        int width = (int) Math.ceil(Math.min(maxWidth, Layout.getDesiredWidth(text, paint)));
        textLayout = new StaticLayout(text, paint, Math.max(1, width), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
    }

    /** Lays the text out again, keeping its centre where it is. */
    @Override
    public void update() {
        PointF center = getCenter();
        layOut();
        moveCenterTo(center);
    }

    @Override
    protected int getWidth() {
        return textLayout.getWidth() + 2 * padding;
    }

    @Override
    protected int getHeight() {
        return textLayout.getHeight() + 2 * padding;
    }

    @Override
    protected void drawContent(Canvas canvas, Paint paint) {
        int background = getLayer().getFont().getBackgroundColor();
        if (background != 0) {
            Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
            fill.setColor(background);
            canvas.drawRoundRect(0, 0, getWidth(), getHeight(), padding, padding, fill);
        }
        canvas.save();
        canvas.translate(padding, padding);
        textLayout.draw(canvas);
        canvas.restore();
    }
}
