/*
 * Attaches the view-model subcomponent to the including component and exposes its builder as
 * Hilt's ViewModelComponentBuilder, so view-model components can be created.
 */
package com.torrenor.ozzy.c2m;

import dagger.Binds;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.migration.DisableInstallInCheck;

@dagger.Module(
    subcomponents = ViewModelSubcomponent.class
)
@DisableInstallInCheck
interface ViewModelComponentBuilderModule {
  @Binds
  ViewModelComponentBuilder bindViewModelComponentBuilder(ViewModelSubcomponent.ViewModelSubcomponentBuilder builder);
}
