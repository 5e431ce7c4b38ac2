/*
 * Supplies the FilterViewModel key string from FilterViewModelKeyModule, through get or
 * statically. Preconditions fails if the provider returns null.
 */
package com.torrenor.ozzy.c2m.screen.filter;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public final class FilterViewModelKeyFactory implements Factory<String> {
  @Override
  public String get() {
    return getFilterViewModelKey();
  }

  public static String getFilterViewModelKey() {
    return Preconditions.checkNotNullFromProvides(FilterViewModelKeyModule.provideFilterViewModelKey());
  }
}
