/*
 * Shows one of three tooltip pages, picked by an integer index kept in the fragment's arguments:
 * newInstance stores the index in a Bundle, and onCreateView reads it back to choose which layout
 * to inflate.
 */
package com.torrenor.ozzy.c2m;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ShuffleTooltipPagerFragment extends Fragment {
	public static final String EXTRA_PAGE_ID = "page_id";

	public static ShuffleTooltipPagerFragment newInstance(int index) {
		Bundle args = new Bundle();
		args.putInt(EXTRA_PAGE_ID, index);
		ShuffleTooltipPagerFragment fragment = new ShuffleTooltipPagerFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Arguments must already be set, as newInstance does; a missing key reads as 0, which is
		// the first page.
		int pageId = getArguments().getInt(EXTRA_PAGE_ID, 0);
		View root;
		switch (pageId) {
		case 0:
			root = (ViewGroup) inflater.inflate(
					R.layout.list_item_shuffle_tooltip_anon, container, false);
			break;
		case 1:
			root = (ViewGroup) inflater.inflate(
					R.layout.list_item_shuffle_tooltip_country, container, false);
			break;
		case 2:
			root = (ViewGroup) inflater.inflate(
					R.layout.list_item_shuffle_tooltip_swipe, container, false);
			break;
		// Indexes outside 0 to 2 fall back to the base Fragment, which returns a null view by
		// default.
		default:
			root = super.onCreateView(inflater, container, savedInstanceState);
		}
		return root;
	}
}
