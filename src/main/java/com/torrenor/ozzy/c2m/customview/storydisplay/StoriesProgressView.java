/*
 * The outer view owns the list of bars and the index of the running one. Each bar owns its
 * animator and calls onBarFinished when its fill completes or is forced by finish. onBarFinished
 * starts the next bar and reports onNext, or reports onComplete after the last bar; reverse moves
 * the index back and reports onPrev. setStoriesCount has to run first, since the other controls do
 * nothing while the list is empty or current is out of range.
 */
package com.torrenor.ozzy.c2m.customview.storydisplay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of bars, one per story, filled one after the other. A bar that fills up moves on to the
 * next story (onNext) or, after the last one, reports onComplete.
 */
public class StoriesProgressView extends LinearLayout {

    public interface StoriesListener {
        void onNext();

        void onPrev();

        void onComplete();
    }

    /**
     * Progress runs from 0 to 1000, so a fill has a thousand steps whatever its duration.
     */
    private static final int MAX = 1000;

    private final List<PausableProgressBar> progressBars = new ArrayList<>();
    private long storyDuration = 4000L;
    /**
     * -1 means no bar has been started; every control checks the range before using it.
     */
    private int current = -1;
    @Nullable
    private StoriesListener storiesListener;

    public StoriesProgressView(Context context) {
        this(context, null);
    }

    public StoriesProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Builds one bar per story. The page position is not needed here: each page has its own view.
     */
    public void setStoriesCount(int storiesCount, int position) {
        // Old animators are cancelled before their bars are dropped, so none of them can finish
        // later and move the stories on.
        destroy();
        removeAllViews();
        progressBars.clear();
        int gap = (int) (2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < storiesCount; i++) {
            PausableProgressBar bar = new PausableProgressBar(getContext());
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            // The first bar gets no start margin, so the 2dp gaps fall only between bars.
            params.setMarginStart(i == 0 ? 0 : gap);
            bar.setLayoutParams(params);
            bar.setDuration(storyDuration);
            progressBars.add(bar);
            addView(bar);
        }
        current = -1;
    }

    public void setAllStoryDuration(long duration) {
        storyDuration = duration;
        for (PausableProgressBar bar : progressBars) {
            bar.setDuration(duration);
        }
    }

    public void setStoriesListener(@Nullable StoriesListener listener) {
        storiesListener = listener;
    }

    @Nullable
    public PausableProgressBar getProgressBar(int index) {
        // Out-of-range indexes, including any before setStoriesCount, give null.
        return index >= 0 && index < progressBars.size() ? progressBars.get(index) : null;
    }

    public void startStories() {
        startStoriesFrom(0);
    }

    /**
     * Bars before from are shown full, the others empty, and bar from starts filling.
     */
    public void startStoriesFrom(int from) {
        if (from < 0 || from >= progressBars.size()) return;
        for (int i = 0; i < progressBars.size(); i++) {
            // Cancelling first keeps a bar that is still running from reporting its end once the
            // new one starts.
            progressBars.get(i).cancel();
            progressBars.get(i).setProgress(i < from ? MAX : 0);
        }
        current = from;
        progressBars.get(current).startProgress();
    }

    /**
     * Fills the current bar at once, which moves on as if it had filled by itself.
     */
    public void skip() {
        if (current < 0 || current >= progressBars.size()) return;
        // finish cancels the animation, fills the bar and calls onBarFinished itself, so onNext or
        // onComplete follow as they normally would.
        progressBars.get(current).finish();
    }

    /**
     * Empties the current bar and restarts the one before it.
     */
    public void reverse() {
        // The first story has none before it, so current must be at least 1.
        if (current <= 0 || current >= progressBars.size()) return;
        progressBars.get(current).cancel();
        progressBars.get(current).setProgress(0);
        current--;
        progressBars.get(current).setProgress(0);
        progressBars.get(current).startProgress();
        if (storiesListener != null) storiesListener.onPrev();
    }

    public void pause() {
        if (current >= 0 && current < progressBars.size()) progressBars.get(current).pause();
    }

    public void resume() {
        if (current >= 0 && current < progressBars.size()) progressBars.get(current).resume();
    }

    /**
     * Stops the running bar where it is; nothing moves on until the stories are started again.
     */
    public void stopProgress() {
        if (current >= 0 && current < progressBars.size()) progressBars.get(current).cancel();
    }

    public void destroy() {
        for (PausableProgressBar bar : progressBars) {
            bar.cancel();
        }
    }

    private void onBarFinished(PausableProgressBar bar) {
        // A bar that is no longer current, or a finish before any start, is ignored.
        if (current < 0 || progressBars.get(current) != bar) return;
        if (current + 1 < progressBars.size()) {
            current++;
            progressBars.get(current).startProgress();
            if (storiesListener != null) storiesListener.onNext();
        } else if (storiesListener != null) {
            storiesListener.onComplete();
        }
    }

    /**
     * One story's bar. Its fill runs for the set duration and can be paused and resumed.
     */
    public class PausableProgressBar extends ProgressBar {
        @Nullable
        private ValueAnimator animator;
        private long duration = 4000L;

        PausableProgressBar(Context context) {
            super(context, null, android.R.attr.progressBarStyleHorizontal);
            setMax(MAX);
            setIndeterminate(false);
            Drawable track = new ColorDrawable(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
            Drawable fill = new ClipDrawable(new ColorDrawable(Color.WHITE), Gravity.START, ClipDrawable.HORIZONTAL);
            LayerDrawable layers = new LayerDrawable(new Drawable[]{track, fill});
            layers.setId(0, android.R.id.background);
            layers.setId(1, android.R.id.progress);
            setProgressDrawable(layers);
        }

        /**
         * A new length applies to the running fill too, from where it stands now.
         */
        public void setDuration(long duration) {
            this.duration = duration;
            // Restarting from the current progress gives the rest of the fill the new length. A
            // fill that was paused is paused again after the restart.
            if (animator != null && animator.isStarted()) {
                boolean paused = animator.isPaused();
                int from = getProgress();
                cancel();
                startFrom(from);
                if (paused && animator != null) animator.pause();
            }
        }

        void startProgress() {
            startFrom(0);
        }

        private void startFrom(int from) {
            cancel();
            final ValueAnimator fillAnimator = ValueAnimator.ofInt(from, MAX);
            // Only the unfilled share of the duration is used: from 250 with 4000 ms gives 4000 *
            // 750 / 1000 = 3000 ms.
            fillAnimator.setDuration(Math.max(0L, duration * (MAX - from) / MAX));
            fillAnimator.setInterpolator(new LinearInterpolator());
            fillAnimator.addUpdateListener(animation -> setProgress((Integer) animation.getAnimatedValue()));
            fillAnimator.addListener(new AnimatorListenerAdapter() {
                // ValueAnimator.cancel also calls onAnimationEnd, so this flag keeps a cancelled
                // fill from counting as finished.
                private boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (cancelled) return;
                    // Cleared so that a later pause, resume or cancel on a finished bar does
                    // nothing.
                    animator = null;
                    onBarFinished(PausableProgressBar.this);
                }
            });
            animator = fillAnimator;
            fillAnimator.start();
        }

        void finish() {
            cancel();
            setProgress(MAX);
            onBarFinished(this);
        }

        void pause() {
            if (animator != null) animator.pause();
        }

        void resume() {
            if (animator != null) animator.resume();
        }

        void cancel() {
            if (animator != null) {
                ValueAnimator running = animator;
                // The field is cleared before cancel, so anything that reacts to the cancellation
                // already sees no running fill.
                animator = null;
                running.cancel();
            }
        }
    }
}
