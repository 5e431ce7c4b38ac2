/*
 * Turns raw touch events into tap or record callbacks by posting a delayed start to a main-thread
 * handler. ACTION_DOWN schedules the record start. If ACTION_UP comes before that start runs, the
 * start is withdrawn and the touch counts as a tap; otherwise the release ends the recording. The
 * recording flag, its start time and the handler's pending messages are shared by the touch code,
 * the delayed start and the duration timer, and stop() is where they are cleared.
 */
package com.torrenor.ozzy.c2m.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The camera's capture button: a tap takes a photo; pressing and holding records a video until it
 * is released or the video duration is reached. A release within the first second is reported as
 * too short; a cancelled touch as cancelled.
 */
public class CameraVideoButton extends View {

    /**
     * How long a finger must stay down before recording starts; a release sooner than this is a
     * tap.
     */
    private static final long LONG_PRESS_MS = 300;
    /**
     * A recording shorter than this ends with onDurationTooShortError instead of onEndRecord; for
     * example, a release 700 ms after recording started gives the error.
     */
    private static final long MIN_RECORD_MS = 1000;

    public interface ActionListener {
        void onSingleTap();

        void onStartRecord();

        void onEndRecord();

        void onDurationTooShortError();

        void onCancelled();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ActionListener actionListener;
    private long videoDuration;
    private boolean recording;
    private long recordStart;
    /**
     * Set once the delayed start has run for the current press. An ACTION_UP that comes after the
     * duration timer has already ended the recording is then neither a tap nor a second end.
     */
    private boolean pressRecorded;

    private final Runnable startRecord = () -> {
        recording = true;
        pressRecorded = true;
        recordStart = System.currentTimeMillis();
        invalidate();
        if (actionListener != null) actionListener.onStartRecord();
        // The timer posts a fresh method reference that cannot be removed on its own; stop() drops
        // it along with everything else on the handler.
        if (videoDuration > 0) handler.postDelayed(this::endRecord, videoDuration);
    };

    public CameraVideoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /** The longest video in milliseconds; 0 for no limit. */
    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressRecorded = false;
                handler.postDelayed(startRecord, LONG_PRESS_MS);
                return true;
            case MotionEvent.ACTION_UP:
                if (recording) {
                    endRecord();
                } else if (!pressRecorded) {
                    handler.removeCallbacks(startRecord);
                    performClick();
                    if (actionListener != null) actionListener.onSingleTap();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(startRecord);
                if (recording) {
                    stop();
                    if (actionListener != null) actionListener.onCancelled();
                }
                return true;
            default:
                return true;
        }
    }

    private void endRecord() {
        if (!recording) {
            return;
        }
        long length = System.currentTimeMillis() - recordStart;
        stop();
        if (actionListener == null) return;
        if (length < MIN_RECORD_MS) {
            actionListener.onDurationTooShortError();
        } else {
            actionListener.onEndRecord();
        }
    }

    private void stop() {
        recording = false;
        // Clearing every callback removes both a pending start and the duration timer, so neither
        // fires after the recording has ended.
        handler.removeCallbacksAndMessages(null);
        invalidate();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // While recording, the circle spans the shorter side; otherwise it spans 80% of it. A 200
        // by 100 view draws a radius of 50 or 40.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(recording ? 0xFFE53935 : 0xFFFFFFFF);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * (recording ? 1f : 0.8f), paint);
    }
}
