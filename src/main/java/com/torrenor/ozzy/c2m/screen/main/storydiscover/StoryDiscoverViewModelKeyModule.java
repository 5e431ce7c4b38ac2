/*
 * Adds the StoryDiscoverViewModel class name to Hilt's set of view model keys in the
 * activity-retained component.
 */
package com.torrenor.ozzy.c2m.screen.main.storydiscover;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoSet;

@Module
@InstallIn(ActivityRetainedComponent.class)
public final class StoryDiscoverViewModelKeyModule {
  /**
   * The module has only a static provider, so it is never instantiated.
   */
  private StoryDiscoverViewModelKeyModule() {
  }

  @Provides
  @IntoSet
  @HiltViewModelMap.KeySet
  public static String provideViewModelKey() {
    // This string must equal the StringKey in StoryDiscoverViewModelModule, or that map entry will
    // not match this key.
    return "com.torrenor.ozzy.c2m.screen.main.storydiscover.StoryDiscoverViewModel";
  }
}
