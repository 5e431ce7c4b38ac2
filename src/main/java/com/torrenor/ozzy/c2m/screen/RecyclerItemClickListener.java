/*
 * Item clicks and long presses come from one GestureDetector: onInterceptTouchEvent stores the
 * RecyclerView and feeds it each event, calling onItemClick when the detector reports a single tap
 * over a child, while onLongPress finds its child through the stored RecyclerView.
 */
package com.torrenor.ozzy.c2m.screen;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a tap on a RecyclerView item with the item's adapter position. The touch is not
 * consumed, so the item's own views still get it.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener
{
    private OnItemClickListener mListener;
    GestureDetector mGestureDetector;
    /**
     * Set only in onInterceptTouchEvent, so it stays null until the first touch; onLongPress
     * checks for that.
     */
    private RecyclerView mRecyclerView;

    public interface OnItemClickListener
    {
        public void onItemClick(View view, int position);

        public void onItemLongPress(View view, int position);
    }

    public RecyclerItemClickListener(Context context, OnItemClickListener listener)
    {
        super();
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent return true for the lifting
                // event of a single tap, which is what triggers onItemClick.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View childView = mRecyclerView == null ? null : mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                if (childView != null && mListener != null) {
                    mListener.onItemLongPress(childView, mRecyclerView.getChildAdapterPosition(childView));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e)
    {
        mRecyclerView = view;
        View childView = view.findChildViewUnder(e.getX(), e.getY());

        // Because of short-circuiting, events over empty space or with no listener never reach the
        // detector.
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e))
        {
            mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) { }

    @Override
    public void onRequestDisallowInterceptTouchEvent (boolean disallowIntercept) { }
}
