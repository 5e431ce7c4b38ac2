/*
 * Declares the entry point, installed in the activity component, that SearchActivityBase casts its
 * component to in order to inject a SearchActivity.
 */
package com.torrenor.ozzy.c2m.screen.search;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(
    topLevelClass = SearchActivity.class
)
@GeneratedEntryPoint
public interface SearchActivity_GeneratedInjector {
  void injectSearchActivity(SearchActivity activity);
}
