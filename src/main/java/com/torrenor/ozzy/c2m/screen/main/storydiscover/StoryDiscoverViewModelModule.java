/*
 * Binds StoryDiscoverViewModel into Hilt's ViewModel map within the view model component, keyed by
 * its class name.
 */
package com.torrenor.ozzy.c2m.screen.main.storydiscover;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@Module
@InstallIn(ViewModelComponent.class)
public abstract class StoryDiscoverViewModelModule {
  /**
   * The map entry hands out the injected StoryDiscoverViewModel as a plain ViewModel, and its key
   * must equal the string in StoryDiscoverViewModelKeyModule.
   */
  @Binds
  @IntoMap
  @StringKey("com.torrenor.ozzy.c2m.screen.main.storydiscover.StoryDiscoverViewModel")
  @HiltViewModelMap
  public abstract ViewModel bindViewModel(StoryDiscoverViewModel viewModel);
}
