package com.torrenor.ozzy.c2m.screen.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.screen.settings.block.BlockItemHandler;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The stories jobs around a posted story: report, my stories, promote. Helpers are StoriesTest's. */
@RunWith(RobolectricTestRunner.class)
public class StoryJobsTest {

    @After
    public void closeChat() {
        StoriesTest.disconnectChat();
    }

    /** The grid's tile of this poster. */
    private static View tile(C2MMainActivity main, String nick) {
        RecyclerView grid = main.findViewById(R.id.storiesList);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View name = grid.getChildAt(i).findViewById(R.id.story_owner_name);
            if (name != null && nick.equals(((android.widget.TextView) name).getText().toString())) return grid.getChildAt(i);
        }
        return null;
    }

    /** The shown dialog fragment with this tag, in any of the activity's fragment managers. */
    private static DialogFragment dialog(C2MMainActivity main, String tag) {
        Fragment found = main.getSupportFragmentManager().findFragmentByTag(tag);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (found == null) found = fragment.getChildFragmentManager().findFragmentByTag(tag);
        }
        return (DialogFragment) found;
    }

    @Test
    public void aStoryIsReportedFromTheGrid() throws Exception {
        StoriesTest.postPhotoStory("storyreported", Color.BLUE);
        String poster = SharedPrefUtils.getUserName();
        long storyId = StoriesTest.storyField(poster, "story_id");

        C2MMainActivity main = StoriesTest.storiesTab("storyreporter");
        assertTrue(AppStart.waitFor(() -> StoriesTest.posters(main).contains(poster)));
        // a second tap on a tile at once is the grid's report
        View tile = tile(main, poster);
        tile.performClick();
        tile.performClick();
        assertTrue(AppStart.waitFor(() -> dialog(main, "StoryDiscover") != null));
        dialog(main, "StoryDiscover").requireView().findViewById(R.id.optionsReport).performClick();
        assertTrue(AppStart.waitFor(() -> dialog(main, String.valueOf(storyId)) != null));
        androidx.appcompat.app.AlertDialog report = (androidx.appcompat.app.AlertDialog) dialog(main, String.valueOf(storyId)).getDialog();
        assertFalse("no reason picked yet", report.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((RadioButton) report.findViewById(R.id.report_spam)).setChecked(true);
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the server took the report, and the poster is blocked and gone from the grid
        assertTrue(AppStart.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.block_after_report)
                .equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(BlockItemHandler.isBlockedNick(poster));
        assertFalse(StoriesTest.posters(main).contains(poster));
    }
}
