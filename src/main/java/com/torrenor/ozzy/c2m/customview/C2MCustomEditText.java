/*
 * An EditText that reports every key event it sees before the input method handles it to one
 * optional listener, set through setKeyImeChangeListener, while still passing the event on to the
 * default handling.
 */
package com.torrenor.ozzy.c2m.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class C2MCustomEditText extends AppCompatEditText {

    public C2MCustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private KeyImeChange keyImeChangeListener;

    public interface KeyImeChange{
        public void onKeyIme(int keyCode, KeyEvent event);
    }

    public void setKeyImeChangeListener(KeyImeChange listener){
        keyImeChangeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The listener is only notified; the return value still comes from the default handling,
        // so the listener cannot consume the event.
        if (keyImeChangeListener != null)
            keyImeChangeListener.onKeyIme(keyCode, event);
        return super.onKeyPreIme(keyCode, event);
    }
}
