/*
 * Builds and shows the send-message popup over a story display fragment and wires the popup's
 * callbacks back into that fragment. run() creates the popup, stores it in the fragment's
 * sendMessagePopupFragment field and gives it the bundle as its arguments. It then registers the
 * close, message-sent and quick-reaction listeners, and only after that shows the popup, so no
 * callback can fire before it is wired. The fragment's fields are shared freely: the rain layout
 * view, the application context and the fragment manager are all read from it at the moment each
 * callback runs.
 */
package com.torrenor.ozzy.c2m.screen.story;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.KeyboardUtils;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleAnimatorListener;

class SendMessagePopupRunnable implements Runnable {
    final Bundle bundle;
    final StoryDisplayFragment fragment;
    SendMessagePopupRunnable(StoryDisplayFragment fragment, Bundle bundle) {
        this.fragment = fragment;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        // A new popup is made on every run and replaces whatever popup the fragment's field held
        // before.
        fragment.sendMessagePopupFragment = new SendMessagePopupFragment();
        fragment.sendMessagePopupFragment.setArguments(bundle);
        fragment.sendMessagePopupFragment.setOnCloseListener(new SendMessagePopupFragment.OnCloseListener() {
            @Override
            public void onClose() {
                // A detached fragment has no activity, so the keyboard step is skipped, but the
                // commenting state is still switched off.
                if (fragment.getActivity() != null) {
                    KeyboardUtils.hideSoftKeyboard(fragment.getActivity().getCurrentFocus());
                }
                fragment.setCommentingState(false);
            }
        });

        fragment.sendMessagePopupFragment.setOnMessageSentListener(new SendMessagePopupFragment.OnMessageSentListener() {
            @Override
            public void onMessageSent() {
                // The toast is posted 500 ms later on the looper of the thread that runs this
                // callback, not shown at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(fragment.mApplicationContext, R.string.message_sent, Toast.LENGTH_SHORT).show();
                    }
                }, 500);
            }
        });

        fragment.sendMessagePopupFragment.setOnQuickReactionListener(new SendMessagePopupFragment.OnQuickReactionListener() {
            @Override
            public void onEmojiClicked(SendMessagePopupFragment.ReactionType reactionType) {
                fragment.rainlayoutView.setVisibility(View.VISIBLE);
                fragment.rainlayoutView.changeEmojiSrc(ContextCompat.getDrawable(fragment.getActivity(), reactionType.getSource()));
                AnalyticsUtils.logEvent("Story Quick Reaction Send");
                // The fade starts 500 ms after the tap and lasts 2000 ms, so the emoji rain is
                // gone about 2.5 s after the reaction.
                new Handler().postDelayed(() -> {
                    // The rain view is checked again because it is read from the fragment half a
                    // second after the tap.
                    if (fragment.rainlayoutView != null) {
                        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(fragment.rainlayoutView, "alpha",  1f, 0f);
                        fadeOut.setDuration(2000);
                        fadeOut.addListener(new SimpleAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The animator leaves the view at alpha 0; hiding it is left to
                                // the fragment.
                                fragment.hideRainLayout();
                            }
                        });
                        fadeOut.start();
                    }
                }, 500);
            }
        });

        // The popup is shown under the tag "send_message" through the fragment's own manager.
        fragment.sendMessagePopupFragment.show(fragment.mFragmentManager, "send_message");
    }
}
