/*
 * Builder collects the anchor, style, gravity and text, and the constructor builds the popup once
 * from them. show() measures the text first, then places the popup under the anchor; for
 * Gravity.TOP it is shifted up by the anchor's height plus the popup's height, so it sits above
 * the anchor.
 */
package com.tooltip;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Stand-in (stubs/) for the Tooltip library, which is not served: a popup with the given text,
 * styled by the style's text colour and background, shown above or below its anchor. A menu item
 * anchors through its action view; without one the tooltip is not shown.
 */
public final class Tooltip {
    private final View anchor;
    private final int gravity;
    private final PopupWindow popup;

    private Tooltip(Builder builder) {
        anchor = builder.anchor;
        gravity = builder.gravity;
        if (anchor == null) {
            popup = null;
            return;
        }
        TextView text = new TextView(anchor.getContext());
        TypedArray a = anchor.getContext().obtainStyledAttributes(builder.styleRes,
                new int[] {android.R.attr.background, android.R.attr.textColor});
        Drawable background = a.getDrawable(0);
        if (background != null) text.setBackground(background);
        text.setTextColor(a.getColor(1, 0xFFFFFFFF));
        a.recycle();
        int pad = (int) (8 * anchor.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText(builder.text);
        text.setOnClickListener(v -> dismiss());
        popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.setOutsideTouchable(true);
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public void dismiss() {
        if (popup != null) popup.dismiss();
    }

    public void show() {
        if (popup == null || anchor.getWindowToken() == null || popup.isShowing()) {
            return;
        }
        popup.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int yOff = gravity == Gravity.TOP ? -(anchor.getHeight() + popup.getContentView().getMeasuredHeight()) : 0;
        popup.showAsDropDown(anchor, 0, yOff);
    }

    public static final class Builder {
        private final View anchor;
        private final int styleRes;
        private int gravity = Gravity.BOTTOM;
        private CharSequence text = "";

        public Builder(MenuItem anchor, int styleRes) {
            this(anchor.getActionView(), styleRes);
        }

        public Builder(View anchor, int styleRes) {
            this.anchor = anchor;
            this.styleRes = styleRes;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Tooltip build() {
            return new Tooltip(this);
        }

        public Tooltip show() {
            Tooltip tooltip = build();
            tooltip.show();
            return tooltip;
        }
    }
}
