/*
 * Registers the view subcomponent as a child of the including component and binds its builder to
 * Hilt's ViewComponentBuilder type.
 */
package com.torrenor.ozzy.c2m;

import dagger.Binds;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.migration.DisableInstallInCheck;

@dagger.Module(
    subcomponents = ViewSubcomponent.class
)
@DisableInstallInCheck
interface ViewComponentBuilderModule {
  @Binds
  ViewComponentBuilder bindViewComponentBuilder(ViewSubcomponent.ViewSubcomponentBuilder builder);
}
