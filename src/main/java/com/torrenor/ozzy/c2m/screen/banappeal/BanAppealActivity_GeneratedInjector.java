/*
 * Hilt entry point installed in ActivityComponent. Hilt_BanAppealActivity.injectActivity casts the
 * activity component to it and calls its one method to inject a BanAppealActivity.
 */
package com.torrenor.ozzy.c2m.screen.banappeal;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = BanAppealActivity.class)
@InstallIn(ActivityComponent.class)
@GeneratedEntryPoint
public interface BanAppealActivity_GeneratedInjector {
  void injectBanAppealActivity(BanAppealActivity banAppealActivity);
}
