/*
 * Static factories build an Intent with an origin, a parcelable list of DiscoverableStory, a start
 * index and sometimes a bucket index. onCreate turns that list into a pager, where each entry is
 * one fragment. Page changes and onPostResume both go through showPage, which marks the fragment
 * at the chosen position and pauses and resets every other page. nextPageView and backPageView
 * move through the pager, and like entries use the nick of the page now shown.
 */
package com.torrenor.ozzy.c2m.screen.story.display;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torrenor.ozzy.c2m.C2M;
import com.torrenor.ozzy.c2m.data.FollowItem;
import com.torrenor.ozzy.c2m.data.Story;
import com.torrenor.ozzy.c2m.data.User;
import com.torrenor.ozzy.c2m.data.storydiscover.DiscoverableStory;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.storydisplay.StoryUserConverterUtil;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.util.ArrayList;

import javax.inject.Inject;

import app.ui.binding.StoryDisplayBinding;
import dagger.hilt.android.AndroidEntryPoint;

/**
 * Hosts one StoryDisplayFragment page per user. Every factory below writes the extras that onCreate reads.
 */
@AndroidEntryPoint
public class StoryDisplayActivity extends Hilt_StoryDisplayActivity implements PageViewOperator {

    @Inject
    SimpleCache simpleCache;

    private StoryDisplayBinding binding;

    /**
     * Never null after onCreate, and indexed by the pager position.
     */
    private ArrayList<DiscoverableStory> stories;

    public static Intent newIntent(Context packageContext, String origin, User user) {
        return createIntent(packageContext, origin, StoryUserConverterUtil.convertUserToDiscoverableStory(user));
    }

    /**
     * One follow item is wrapped in a one-element list and converted, and the display opens at
     * index 0.
     */
    public static Intent newIntent(Context packageContext, String origin, @Nullable Story.Source source, FollowItem followItem) {
        ArrayList<FollowItem> followItems = new ArrayList<>();
        followItems.add(followItem);
        return createIntentForList(packageContext, origin, StoryUserConverterUtil.convertFollowItemListToDiscoverableStoryList(followItems));
    }

    /**
     * Splits the click into a bucket of 20 and an index inside it. Example: 45 gives bucket 2 and
     * index 5, and 5 is written as the start index over the list given. A negative click such as
     * -3 gives bucket 0 and a remainder of -3, which is clamped to 0.
     */
    public static Intent newIntent(Context packageContext, final String source, final ArrayList<DiscoverableStory> stories, final int clickPosition) {
        final int chunkSize = 20;
        int discoverStoryBucketIndex = clickPosition/chunkSize;

        int clickedItemIndex = clickPosition % chunkSize;

        if (clickedItemIndex <= 0) {
            clickedItemIndex = 0;
        }

        return createIntentForBucket(packageContext, source, stories, discoverStoryBucketIndex, clickedItemIndex);
    }

    public static Intent createIntent(Context packageContext, String origin, DiscoverableStory discoverableStory) {
        ArrayList<DiscoverableStory> stories = new ArrayList<>();
        stories.add(discoverableStory);
        return createIntentForList(packageContext, origin, stories);
    }

    /**
     * The story list is already inside discoverableStory; the raw list the callers hand in is not needed again.
     */
    public static Intent createIntent(Context packageContext, String origin, DiscoverableStory discoverableStory, String storyList) {
        return createIntent(packageContext, origin, discoverableStory);
    }

    public static Intent createIntentWithStoryList(Context packageContext, String origin, DiscoverableStory discoverableStory, String storyList) {
        return createIntent(packageContext, origin, discoverableStory);
    }

    public static Intent createIntentForList(Context packageContext, String origin, ArrayList<DiscoverableStory> stories) {
        return createIntentForList(packageContext, origin, stories, 0);
    }

    /**
     * onCreate reads these keys back; position becomes the first page shown.
     */
    public static Intent createIntentForList(Context packageContext, String origin, ArrayList<DiscoverableStory> stories, int position) {
        Intent intent = new Intent(packageContext, StoryDisplayActivity.class);
        intent.putExtra("story_display_origin", origin);
        intent.putParcelableArrayListExtra("story_list", stories);
        intent.putExtra("story_list_index", position);
        return intent;
    }

    public static Intent createIntentForBucket(Context packageContext, String origin, ArrayList<DiscoverableStory> stories, int bucketIndex, int index) {
        Intent intent = createIntentForList(packageContext, origin, stories, index);
        intent.putExtra("discover_story_bucket_index", bucketIndex);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = StoryDisplayBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // A missing list becomes an empty one, so the pager then has no pages.
        stories = getIntent().getParcelableArrayListExtra("story_list");
        if (stories == null) {
            stories = new ArrayList<>();
        }
        final String origin = getIntent().getStringExtra("story_display_origin");
        // With this behaviour only the current page reaches the resumed state. showPage finds
        // pages by their "extra_position" argument, so newInstance must store the position there.
        binding.viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // A null origin is passed on as an empty string.
                return StoryDisplayFragment.Companion.newInstance(position, stories.get(position), origin == null ? "" : origin);
            }

            @Override
            public int getCount() {
                return stories.size();
            }
        });
        // The jump to the start index happens before the listener is added, so no onPageSelected
        // is sent for it; onPostResume handles the first page.
        binding.viewPager.setCurrentItem(getIntent().getIntExtra("story_list_index", 0), false);
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
    }

    /** The pager lays its pages out after the resume: the shown page is told once they are there. */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        binding.viewPager.post(() -> showPage(binding.viewPager.getCurrentItem()));
    }

    /** The page shown starts its progress and counts its view; the pages left stop and wait to be shown again. */
    private void showPage(int position) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Only fragments that the manager still holds are visited. Pages the pager has already
            // destroyed, and fragments without arguments, are skipped.
            if (!(fragment instanceof StoryDisplayFragment) || fragment.getArguments() == null) continue;
            StoryDisplayFragment page = (StoryDisplayFragment) fragment;
            if (page.getArguments().getInt("extra_position") == position) {
                page.setMessagePopupShowing(true);
            } else {
                page.pauseProgress();
                page.resetReadyState();
            }
        }
    }

    /**
     * Past the last user the display closes; before the first it stays.
     */
    @Override
    public void nextPageView() {
        int next = binding.viewPager.getCurrentItem() + 1;
        if (next < stories.size()) {
            binding.viewPager.setCurrentItem(next, true);
        } else {
            finish();
        }
    }

    @Override
    public void backPageView() {
        int previous = binding.viewPager.getCurrentItem() - 1;
        if (previous >= 0) {
            binding.viewPager.setCurrentItem(previous, true);
        }
    }

    /**
     * Needs a non-empty list: currentNick reads the entry at the current pager index.
     */
    public void addLikedStory(long storyDate, long storyId) {
        C2M.addStoryLikeEntry(currentNick(), storyDate, storyId);
    }

    public void removeLikedStory(long storyId) {
        SharedPrefUtils.removeStoryLikeEntry(currentNick(), storyId);
    }

    private String currentNick() {
        return stories.get(binding.viewPager.getCurrentItem()).getNick();
    }

    @Override
    public void onBackPressed() {
        // The tooltip flag is written after the default back handling has run.
        super.onBackPressed();
        SharedPrefUtils.setStoryLikeTooltipDisplay();
    }
}
