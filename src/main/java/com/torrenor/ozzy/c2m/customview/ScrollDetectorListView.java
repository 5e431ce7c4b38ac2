/*
 * Installs its own OnScrollListener on ListView once, at construction, and keeps the caller's
 * listener aside. Each scroll callback first updates direction detection and is then passed on.
 * The direction comes from comparing the first visible row index and that row's top with the
 * values saved on the previous call.
 */
package com.torrenor.ozzy.c2m.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that tells its OnDetectScrollListener whether the list moves down (towards later
 * rows) or up, from the first visible row and its top edge. The scroll listener set through
 * setOnScrollListener still gets every call.
 */
public class ScrollDetectorListView extends ListView {

    public interface OnDetectScrollListener {
        void onUpScrolling();

        void onDownScrolling();
    }

    private OnDetectScrollListener onDetectScrollListener;
    private OnScrollListener onScrollListener;
    private int lastFirstVisible;
    private int lastTop;

    public ScrollDetectorListView(Context context) {
        super(context);
        init();
    }

    public ScrollDetectorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollDetectorListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnDetectScrollListener(OnDetectScrollListener onDetectScrollListener) {
        this.onDetectScrollListener = onDetectScrollListener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Kept here instead of handed to ListView, because ListView's slot already holds the
        // detecting listener; replacing it would stop the direction reports.
        onScrollListener = listener;
    }

    private void init() {
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no children there is no row whose top can be read, and the saved position
                // stays as it was.
                if (onDetectScrollListener != null && view.getChildCount() > 0) {
                    View first = view.getChildAt(0);
                    int top = first.getTop();
                    // When the first row is the same, a smaller top means the content moved up.
                    // For example, top -10 then -30 reports down scrolling, and an equal top
                    // reports nothing.
                    if (firstVisibleItem == lastFirstVisible) {
                        if (top < lastTop) {
                            onDetectScrollListener.onDownScrolling();
                        } else if (top > lastTop) {
                            onDetectScrollListener.onUpScrolling();
                        }
                    } else if (firstVisibleItem > lastFirstVisible) {
                        onDetectScrollListener.onDownScrolling();
                    } else {
                        onDetectScrollListener.onUpScrolling();
                    }
                    // These are saved only while a direction listener is set. Both start at 0, so
                    // a first call with row 0 at top 0 reports nothing.
                    lastFirstVisible = firstVisibleItem;
                    lastTop = top;
                }
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }
}
