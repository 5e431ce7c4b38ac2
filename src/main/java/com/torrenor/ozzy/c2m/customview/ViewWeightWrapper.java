package com.torrenor.ozzy.c2m.customview;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Exposes a LinearLayout child's layout weight as a "weight" property, so an ObjectAnimator can
 * animate it.
 */
public class ViewWeightWrapper {

    private final View view;

    public ViewWeightWrapper(View view) {
        this.view = view;
    }

    public float getWeight() {
        return ((LinearLayout.LayoutParams) view.getLayoutParams()).weight;
    }

    public void setWeight(float weight) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.weight = weight;
        view.setLayoutParams(params);
    }
}
