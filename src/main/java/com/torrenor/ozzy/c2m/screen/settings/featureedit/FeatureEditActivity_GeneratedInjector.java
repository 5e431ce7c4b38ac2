/*
 * Declares the entry point Hilt installs in the activity component for FeatureEditActivity;
 * Hilt_FeatureEditActivity.inject casts the component to this type and calls its method.
 */
package com.torrenor.ozzy.c2m.screen.settings.featureedit;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = FeatureEditActivity.class)
@GeneratedEntryPoint
public interface FeatureEditActivity_GeneratedInjector {
  void injectFeatureEditActivity(FeatureEditActivity activity);
}
