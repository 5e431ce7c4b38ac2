/*
 * Registers the per-activity subcomponent as a child and exposes its builder under Hilt's generic
 * activity builder type.
 */
package com.torrenor.ozzy.c2m;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.migration.DisableInstallInCheck;

@Module(subcomponents = ActivitySubcomponent.class)
@DisableInstallInCheck
interface ActivityComponentBuilderModule {
  @Binds
  ActivityComponentBuilder bindActivityComponentBuilder(
      ActivitySubcomponent.ActivitySubcomponentBuilder builder);
}
