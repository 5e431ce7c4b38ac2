/*
 * Entry point in the fragment component through which Hilt_MyTagsFragment injects MyTagsFragment's
 * fields, after casting its component to this type.
 */
package com.torrenor.ozzy.c2m.screen.tags;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
   topLevelClass = MyTagsFragment.class
)
@InstallIn({FragmentComponent.class})
@GeneratedEntryPoint
public interface MyTagsFragment_GeneratedInjector {
   void injectMyTagsFragment(MyTagsFragment fragment);
}
