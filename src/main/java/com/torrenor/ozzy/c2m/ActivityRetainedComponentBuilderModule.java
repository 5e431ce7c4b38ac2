/*
 * Registers the activity-retained subcomponent as a child of whichever component installs this
 * module, and exposes its builder under Hilt's generic activity-retained builder type.
 */
package com.torrenor.ozzy.c2m;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.migration.DisableInstallInCheck;

@Module(subcomponents = ActivityRetainedSubcomponent.class)
@DisableInstallInCheck
interface ActivityRetainedComponentBuilderModule {
  @Binds
  ActivityRetainedComponentBuilder bindActivityRetainedComponentBuilder(
      ActivityRetainedSubcomponent.ActivityRetainedSubcomponentBuilder builder);
}
