/*
 * Gets a possibly null String from the static StoryDiscoverModule.provideLoggedInUserName. Each
 * get() passes in the fragment that the stored provider returns at that time.
 */
package com.torrenor.ozzy.c2m.screen.main.storydiscover;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.jetbrains.annotations.Nullable;

public final class StoryDiscoverModule_ProvideLoggedInUserNameFactory implements Factory<String> {
  private final Provider<StoryDiscoverFragment> fragmentProvider;

  public StoryDiscoverModule_ProvideLoggedInUserNameFactory(
      Provider<StoryDiscoverFragment> fragmentProvider) {
    this.fragmentProvider = fragmentProvider;
  }

  /**
   * Returns null whenever the module's static method does.
   */
  @Override
  @Nullable
  public String get() {
    return provideLoggedInUserName(fragmentProvider.get());
  }

  public static StoryDiscoverModule_ProvideLoggedInUserNameFactory create(
      Provider<StoryDiscoverFragment> fragmentProvider) {
    return new StoryDiscoverModule_ProvideLoggedInUserNameFactory(fragmentProvider);
  }

  /**
   * Skips the provider for callers that already have a fragment.
   */
  @Nullable
  public static String provideLoggedInUserName(StoryDiscoverFragment fragment) {
    return StoryDiscoverModule.provideLoggedInUserName(fragment);
  }
}
