package com.torrenor.ozzy.c2m;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class ConversatoinsFontTextView extends TextView {
    /**
     * Loaded from assets once and shared by every instance; the constructors do not apply it, so
     * the font only changes when setFont is called.
     */
    private static Typeface mTypeface ;
    public ConversatoinsFontTextView(Context context) {
        super(context);
    }

    public ConversatoinsFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConversatoinsFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFont(Context context) {
        if( mTypeface == null ) {
            mTypeface = Typeface.createFromAsset(context.getAssets(), "gloriahallelujah.ttf");
        }
        setTypeface(mTypeface);
    }
}
