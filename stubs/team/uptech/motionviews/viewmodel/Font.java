/*
 * Stand-in for the MotionViews sticker library (team.uptech.motionviews, not served): how a text
 * entity is drawn. The size is a fraction of the canvas width; the background colour, when not 0,
 * fills the box behind the text.
 */
package team.uptech.motionviews.viewmodel;

import android.graphics.Color;
import android.graphics.Typeface;

public class Font {
    private int color = Color.WHITE;
    private int backgroundColor = 0;
    private float size = 0.15f;
    private Typeface typeface = Typeface.DEFAULT_BOLD;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void increaseSize(float diff) {
        size += diff;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
