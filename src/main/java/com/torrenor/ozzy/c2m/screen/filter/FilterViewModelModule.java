/*
 * Binds FilterViewModel into Hilt's view model map in the ViewModel component. Its key is the
 * class name that FilterViewModelKeyModule adds to the key set, so Hilt's factory can find and
 * build it.
 */
package com.torrenor.ozzy.c2m.screen.filter;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@InstallIn(ViewModelComponent.class)
public abstract class FilterViewModelModule {
  @Binds
  @IntoMap
  @HiltViewModelMap
  @StringKey("com.torrenor.ozzy.c2m.screen.filter.FilterViewModel")
  public abstract ViewModel bindFilterViewModel(FilterViewModel vm);
}
