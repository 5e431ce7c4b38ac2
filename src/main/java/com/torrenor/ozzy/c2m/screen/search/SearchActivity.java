package com.torrenor.ozzy.c2m.screen.search;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Hosts SearchFragment, opened from the conversations list's search.
 */
@AndroidEntryPoint
public class SearchActivity extends SearchActivityBase {

    @Override
    protected Fragment createFragment() {
        return new SearchFragment();
    }
}
