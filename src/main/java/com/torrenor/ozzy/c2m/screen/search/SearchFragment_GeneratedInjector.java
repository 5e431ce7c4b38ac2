/*
 * Declares the entry point, installed in the fragment component, that SearchFragmentBase casts its
 * component to in order to inject a SearchFragment.
 */
package com.torrenor.ozzy.c2m.screen.search;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = SearchFragment.class
)
@GeneratedEntryPoint
public interface SearchFragment_GeneratedInjector {
  void injectSearchFragment(SearchFragment fragment);
}
