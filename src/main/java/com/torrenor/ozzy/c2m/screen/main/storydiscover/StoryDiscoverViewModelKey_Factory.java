/*
 * Supplies the view model key string from StoryDiscoverViewModelKeyModule.
 */
package com.torrenor.ozzy.c2m.screen.main.storydiscover;

import dagger.internal.Factory;

public final class StoryDiscoverViewModelKey_Factory implements Factory<String> {
  @Override
  public String get() {
    return provideViewModelKey();
  }

  public static String provideViewModelKey() {
    // checkNotNullFromProvides fails if the provider returns null.
    return dagger.internal.Preconditions.checkNotNullFromProvides(StoryDiscoverViewModelKeyModule.provideViewModelKey());
  }
}
