package com.torrenor.ozzy.c2m.screen.mystory;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Hosts MyStoryFragment. A restart id handed in by the story discover screen restarts that promotion.
 */
@AndroidEntryPoint
public class MyStoryActivity extends MyStoryActivityBase {

    @Override
    protected Fragment createFragment() {
        return MyStoryFragment.newInstance(getIntent().getIntExtra("extra_story_promote_restart_id", -1));
    }
}
