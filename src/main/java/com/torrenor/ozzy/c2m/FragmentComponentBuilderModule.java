/*
 * Makes the fragment subcomponent a child of any component that includes this module, and exposes
 * its builder under Hilt's FragmentComponentBuilder type.
 */
package com.torrenor.ozzy.c2m;

import dagger.Binds;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.migration.DisableInstallInCheck;

@dagger.Module(
    subcomponents = FragmentSubcomponent.class
)
@DisableInstallInCheck
interface FragmentComponentBuilderModule {
  @Binds
  FragmentComponentBuilder bindFragmentComponentBuilder(FragmentSubcomponent.FragmentSubcomponentBuilder builder);
}
