/*
 * Stand-in for androidx.databinding.adapters.TextViewBindingAdapter (data binding runtime, not
 * served to this build): the text setter the generated bindings call.
 */
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {

    /**
     * Sets the text only when it differs, so an unchanged value keeps the cursor and selection.
     */
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        if (text == oldText || (text == null && oldText.length() == 0))
            return;
        if (text != null && TextUtils.equals(text, oldText))
            return;
        view.setText(text);
    }
}
