/*
 * Makes the view-with-fragment subcomponent a child of the including component and binds its
 * builder to Hilt's ViewWithFragmentComponentBuilder type for lookups.
 */
package com.torrenor.ozzy.c2m;

import dagger.Binds;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.migration.DisableInstallInCheck;

@dagger.Module(
    subcomponents = ViewWithFragmentSubcomponent.class
)
@DisableInstallInCheck
interface ViewWithFragmentComponentBuilderModule {
  @Binds
  ViewWithFragmentComponentBuilder bindViewWithFragmentComponentBuilder(ViewWithFragmentSubcomponent.ViewWithFragmentSubcomponentBuilder builder);
}
