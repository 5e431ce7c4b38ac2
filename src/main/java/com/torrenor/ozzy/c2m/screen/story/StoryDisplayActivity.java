package com.torrenor.ozzy.c2m.screen.story;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.C2M;
import com.torrenor.ozzy.c2m.data.FollowItem;
import com.torrenor.ozzy.c2m.data.Story;
import com.torrenor.ozzy.c2m.data.User;
import com.torrenor.ozzy.c2m.data.storydiscover.DiscoverableStory;
import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.StoryDiscoverUtils;
import com.torrenor.ozzy.c2m.util.UserUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Hosts StoryDisplayFragment. Every factory below writes the extras that createFragment reads.
 */
public class StoryDisplayActivity extends SingleFragmentActivity {

    public static Intent newIntent(Context packageContext, String origin, User user) {
        Intent intent = new Intent(packageContext, StoryDisplayActivity.class);
        intent.putExtra("story_display_origin", origin);
        intent.putExtra("story_user_nick", user.getNick());
        intent.putExtra("story_user_low_res_pic", user.getLowResPic());
        intent.putExtra("story_user_lhi_res_pic", user.getHiResPic());
        intent.putExtra("story_list", user.getStories());
        // The start index is worked out from the story list and the nick before launch, not in the
        // fragment.
        intent.putExtra("story_index", C2M.findStoryStartIndex(user.getStories(), user.getNick()));
        return intent;
    }

    public static Intent newIntent(Context packageContext, String origin, @Nullable Story.Source source, FollowItem followItem) {
        Intent intent = new Intent(packageContext, StoryDisplayActivity.class);
        intent.putExtra("story_display_origin", origin);

        // Leaving the source out makes createFragment fall back to SINGLE.
        if (source != null) {
            intent.putExtra("c2m_story_from_source", source);
        }
        intent.putExtra("story_user_nick", followItem.getNick());
        intent.putExtra("story_user_low_res_pic", followItem.getLowResPic());
        intent.putExtra("story_user_lhi_res_pic", followItem.getHiResPic());
        intent.putExtra("story_list", followItem.getStoryItems());
        intent.putExtra("story_index", C2M.findStoryStartIndex(followItem.getStoryItems(), followItem.getNick()));
        return intent;
    }

    /**
     * Discover stories are paged in buckets of 20. The click position is split into a bucket and
     * an index within it, and that index is used to look up the clicked story in stories. Example:
     * 45 → bucket 2, index 5.
     */
    public static Intent newIntent(Context packageContext, final String source, final ArrayList<DiscoverableStory> stories, final int clickPosition) {
        Intent intent = new Intent(packageContext, StoryDisplayActivity.class);

        final int chunkSize = 20;
        int discoverStoryBucketIndex = clickPosition/chunkSize;

        int clickedItemIndex = clickPosition % chunkSize;

        // A negative click position gives a negative remainder (-3 % 20 = -3), which is clamped to
        // 0.
        if (clickedItemIndex <= 0) {
            clickedItemIndex = 0;
        }

        final DiscoverableStory discoverableStory = stories.get(clickedItemIndex);

        intent.putExtra("story_display_origin", source);
        intent.putExtra("story_list_index", clickedItemIndex);
        intent.putExtra("discover_story_bucket_index", discoverStoryBucketIndex);
        intent.putExtra("story_user_nick", discoverableStory.getNick());
        intent.putExtra("story_user_low_res_pic", discoverableStory.getImages().getLowRes());
        intent.putExtra("story_user_lhi_res_pic", discoverableStory.getImages().getHiRes());
        intent.putExtra("story_list", StoryDiscoverUtils.convertUserStoriesToFollowItem(stories));
        intent.putExtra("c2m_story_from_source", Story.Source.DISCOVER);
        intent.putExtra("story_index", C2M.findStoryStartIndex(discoverableStory.getStories(), discoverableStory.getNick()));
        return intent;
    }

    /**
     * Missing nick or picture extras fall back to the signed-in user. A missing source becomes
     * SINGLE, and the search key is null unless that extra is present.
     */
    @Override
    protected Fragment createFragment() {
        final String nick = SharedPrefUtils.getUserName();
        final String profilePhotoUrl = UserUtils.getProfilePhotoUrl(nick);
        Serializable storyList = getIntent().getSerializableExtra("story_list");
        int startIndex = getIntent().getIntExtra("story_index", 0);
        int discoverStoryBucketIndex = getIntent().getIntExtra("discover_story_bucket_index", 0);

        Story.Source source = (Story.Source) getIntent().getSerializableExtra("c2m_story_from_source");

        if (source == null) {
            source = Story.Source.SINGLE;
        }

        int clickedItemIndex = getIntent().getIntExtra("story_list_index", 0);

        return StoryDisplayFragment
                .newInstance(getIntent().hasExtra("story_user_nick") ? getIntent().getStringExtra("story_user_nick") : nick,
                        getIntent().hasExtra("story_user_low_res_pic") ? getIntent().getStringExtra("story_user_low_res_pic") : profilePhotoUrl,
                        storyList, startIndex, discoverStoryBucketIndex, clickedItemIndex, source, getIntent().hasExtra("story_search_key") ? getIntent().getStringExtra("story_search_key") : null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The like tooltip flag is set once the user backs out of the display.
        SharedPrefUtils.setStoryLikeTooltipDisplay();
    }
}
