/*
 * Supplies a possibly null String by calling the static
 * StoryDiscoverModule.provideLoggedInPassword with a fragment from its provider. No module
 * instance is held, since the called method is static.
 */
package com.torrenor.ozzy.c2m.screen.main.storydiscover;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.jetbrains.annotations.Nullable;

public final class StoryDiscoverModule_ProvideLoggedInPasswordFactory implements Factory<String> {
  private final Provider<StoryDiscoverFragment> fragmentProvider;

  public StoryDiscoverModule_ProvideLoggedInPasswordFactory(
      Provider<StoryDiscoverFragment> fragmentProvider) {
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  @Nullable
  public String get() {
    // The fragment is looked up on every get(), so a provider that yields a different fragment
    // changes the result.
    return provideLoggedInPassword(fragmentProvider.get());
  }

  public static StoryDiscoverModule_ProvideLoggedInPasswordFactory create(
      Provider<StoryDiscoverFragment> fragmentProvider) {
    return new StoryDiscoverModule_ProvideLoggedInPasswordFactory(fragmentProvider);
  }

  /**
   * Usable directly by code that already has the fragment.
   */
  @Nullable
  public static String provideLoggedInPassword(StoryDiscoverFragment fragment) {
    return StoryDiscoverModule.provideLoggedInPassword(fragment);
  }
}
