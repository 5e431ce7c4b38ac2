/*
 * Entry point in the fragment component through which Hilt_SearchSongFragment injects
 * SearchSongFragment's fields, after casting its component to this type.
 */
package com.torrenor.ozzy.c2m.screen.story.searchsong;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
   topLevelClass = SearchSongFragment.class
)
@InstallIn({FragmentComponent.class})
@GeneratedEntryPoint
public interface SearchSongFragment_GeneratedInjector {
   void injectSearchSongFragment(SearchSongFragment fragment);
}
