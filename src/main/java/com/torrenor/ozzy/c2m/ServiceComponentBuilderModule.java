/*
 * Attaches the service subcomponent to the including component, and binds its builder so requests
 * for ServiceComponentBuilder receive it.
 */
package com.torrenor.ozzy.c2m;

import dagger.Binds;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.migration.DisableInstallInCheck;

@dagger.Module(
    subcomponents = ServiceSubcomponent.class
)
@DisableInstallInCheck
interface ServiceComponentBuilderModule {
  @Binds
  ServiceComponentBuilder bindServiceComponentBuilder(ServiceSubcomponent.ServiceSubcomponentBuilder builder);
}
