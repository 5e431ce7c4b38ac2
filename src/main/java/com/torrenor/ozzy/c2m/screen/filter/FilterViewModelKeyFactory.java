package com.torrenor.ozzy.c2m.screen.filter;

import dagger.internal.Factory;

import ka.d_2;

public final class FilterViewModelKeyFactory implements Factory<String> {
  @Override
  public String get() {
    return getFilterViewModelKey();
  }

  /**
   * Returns the same key string as FilterViewModelKeyModule, passed through d_2.d.
   */
  public static String getFilterViewModelKey() {
    return d_2.d(FilterViewModelKeyModule.provideFilterViewModelKey());
  }
}
