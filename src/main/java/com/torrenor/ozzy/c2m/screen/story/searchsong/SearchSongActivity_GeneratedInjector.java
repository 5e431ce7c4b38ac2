/*
 * Entry point in the activity component through which Hilt_SearchSongActivity injects
 * SearchSongActivity's fields, after casting its component to this type.
 */
package com.torrenor.ozzy.c2m.screen.story.searchsong;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
   topLevelClass = SearchSongActivity.class
)
@InstallIn({ActivityComponent.class})
@GeneratedEntryPoint
public interface SearchSongActivity_GeneratedInjector {
   void injectSearchSongActivity(SearchSongActivity activity);
}
