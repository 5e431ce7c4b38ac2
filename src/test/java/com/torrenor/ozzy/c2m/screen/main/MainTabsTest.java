/*
 * Drives the bottom navigation of C2MMainActivity and reads which fragment sits in R.id.container
 * after each tap. tap clicks a tab, calls AppStart.waitFor once, and returns the container's
 * fragment. main is a field so the @After method can close the chat for it. The second half gives
 * the window a fixed size so the Me screen can scroll, checks that tapping its tab again keeps the
 * same fragment, and draws frames until the scroll is back at zero.
 */
package com.torrenor.ozzy.c2m.screen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.main.conversations.ConversationsFragment;
import com.torrenor.ozzy.c2m.screen.main.promote.PromoteFragment;
import com.torrenor.ozzy.c2m.screen.main.shuffle.ShuffleFragment;
import com.torrenor.ozzy.c2m.screen.main.storydiscover.StoryDiscoverFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The bottom navigation from the start: each tab shows its screen, and tapping the shown tab again
 * scrolls it back to the top.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private ActivityController<C2MMainActivity> main;
    private C2MMainActivity activity;

    @After
    public void closeChat() throws Exception {
        AppStart.closeChat(main);
    }

    private Fragment tap(int tab) throws Exception {
        activity.findViewById(tab).performClick();
        // The condition is already true and the result is ignored, so only what the call does
        // before returning matters here.
        AppStart.waitFor(() -> true);
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void eachTabShowsItsScreenAndATapOnTheShownTabScrollsToTheTop() throws Exception {
        main = AppStart.signedInMainTabs("tabs");
        activity = main.get();
        // Shuffle is the tab shown at start.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ShuffleFragment);
        assertTrue(tap(R.id.bottom_nav_following) instanceof StoryDiscoverFragment);
        assertTrue(tap(R.id.bottom_nav_conversations) instanceof ConversationsFragment);
        assertTrue(tap(R.id.bottom_nav_promote) instanceof PromoteFragment);
        assertTrue(tap(R.id.bottom_nav_profile) instanceof MeFragment);
        assertTrue(tap(R.id.bottom_nav_shuffle) instanceof ShuffleFragment);

        Fragment me = tap(R.id.bottom_nav_profile);
        ScrollView scroll = me.requireView().findViewById(R.id.me_scroll_view);
        View root = activity.getWindow().getDecorView();
        // Measuring the window at 1080x300 gives the scroll view a real size. Without it, scrollTo
        // has no room to move in.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 300);
        // ScrollView clamps scrollTo to its range, so a positive result means the content is
        // taller than 300 px.
        scroll.scrollTo(0, 400);
        assertTrue("the Me screen scrolls", scroll.getScrollY() > 0);
        // The same instance comes back, so the tap did not replace the shown fragment.
        assertTrue(tap(R.id.bottom_nav_profile) == me);
        // the smooth scroll runs frame by frame as the screen is drawn
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 300, Bitmap.Config.ARGB_8888));
        // At most 40 frames of 50 ms, stopping early once the top is reached. Each draw lets the
        // smooth scroll take its next step.
        for (int frame = 0; frame < 40 && scroll.getScrollY() > 0; frame++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            root.draw(canvas);
        }
        assertEquals(0, scroll.getScrollY());
    }
}
