/*
 * Declares the entry point Hilt installs in the fragment component for FeatureEditFragment;
 * Hilt_FeatureEditFragment.inject casts the component to this type to inject the fragment.
 */
package com.torrenor.ozzy.c2m.screen.settings.featureedit;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = FeatureEditFragment.class)
@GeneratedEntryPoint
public interface FeatureEditFragment_GeneratedInjector {
  void injectFeatureEditFragment(FeatureEditFragment fragment);
}
