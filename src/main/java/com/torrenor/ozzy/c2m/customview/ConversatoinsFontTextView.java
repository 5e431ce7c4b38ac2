/*
 * A TextView that switches to a font from the app's assets only when setFont is called.
 */
package com.torrenor.ozzy.c2m.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ConversatoinsFontTextView extends AppCompatTextView {

    /**
     * Static, so the font file is read once on the first setFont call and then shared by every
     * instance.
     */
    private static Typeface typeface;

    public void setFont(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/gloriahallelujah.ttf");
        }

        setTypeface(typeface);
    }

    public ConversatoinsFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
