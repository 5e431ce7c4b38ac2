/*
 * Dagger module in the activity-retained component that adds the FilterViewModel class name to
 * Hilt's view model key set. The string must match the map key in FilterViewModelModule.
 */
package com.torrenor.ozzy.c2m.screen.filter;

import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoSet;

@dagger.Module
@InstallIn(ActivityRetainedComponent.class)
public final class FilterViewModelKeyModule {
  private FilterViewModelKeyModule() {
  }

  @Provides
  @IntoSet
  @HiltViewModelMap.KeySet
  public static String provideFilterViewModelKey() {
    return "com.torrenor.ozzy.c2m.screen.filter.FilterViewModel";
  }
}
