/*
 * Hilt entry point installed in the fragment component; its one method lets the fragment component
 * supply the dependencies of a DeactivationSurveyFragment when that fragment is attached.
 */
package com.torrenor.ozzy.c2m.screen.deactivation;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DeactivationSurveyFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface DeactivationSurveyFragment_GeneratedInjector {
  void injectDeactivationSurveyFragment(
      DeactivationSurveyFragment deactivationSurveyFragment);
}
