/*
 * Edit text that hands every key event reaching it before the input method to an optional
 * listener, then runs the default pre-IME handling. setKeyImeChangeListener stores the single
 * listener that onKeyPreIme calls.
 */
package com.torrenor.ozzy.c2m.screen.story;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class C2MCustomEditText extends AppCompatEditText
{
    private KeyImeChange keyImeChangeListener;

    public C2MCustomEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setKeyImeChangeListener(KeyImeChange listener)
    {
        keyImeChangeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        if (keyImeChangeListener != null)
        {
            keyImeChangeListener.onKeyIme(keyCode, event);
        }

        // The listener returns nothing, so the result always comes from the superclass.
        return super.onKeyPreIme(keyCode, event);
    }

    public interface KeyImeChange
    {
        void onKeyIme(int keyCode, KeyEvent event);
    }
}
