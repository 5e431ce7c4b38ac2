package co.lujun.androidtagview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (stubs/) for the AndroidTagView library's tag container, which is not served. It shows
 * each tag as a text chip in a row, cutting tags longer than the maximum length, and hands taps to
 * the OnTagClickListener.
 */
public class TagContainerLayout extends LinearLayout {
    private final List<String> tags = new ArrayList<>();
    private int tagMaxLength = 23;
    private TagView.OnTagClickListener listener;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTagMaxLength(int maxLength) {
        tagMaxLength = maxLength;
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        this.listener = listener;
    }

    public List<String> getTags() {
        return new ArrayList<>(tags);
    }

    public void setTags(List<String> newTags) {
        tags.clear();
        removeAllViews();
        for (String tag : newTags) {
            addTag(tag);
        }
    }

    public void addTag(String text) {
        final int position = tags.size();
        final String tag = text;
        tags.add(tag);
        TextView chip = new TextView(getContext());
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        chip.setPadding(pad, pad / 2, pad, pad / 2);
        chip.setText(tag.length() > tagMaxLength ? tag.substring(0, tagMaxLength - 1) + "\u2026" : tag);
        chip.setOnClickListener(v -> {
            if (listener != null) listener.onTagClick(position, tag);
        });
        addView(chip);
    }
}
