/*
 * Supplies a possibly null String by asking a StoryDiscoverModule.Companion instance for it, given
 * a StoryDiscoverFragment. get() fetches the fragment from its provider on every call. It then
 * hands both to the static provideLoggedInPassword, which forwards to the companion.
 */
package com.torrenor.ozzy.c2m.screen.main.storydiscover;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.jetbrains.annotations.Nullable;

public final class StoryDiscoverModule_Companion_ProvideLoggedInPasswordFactory implements Factory<String> {
  /**
   * Held as a plain instance, not a provider, so every call goes to the same companion object.
   */
  private final StoryDiscoverModule.Companion module;

  private final Provider<StoryDiscoverFragment> fragmentProvider;

  public StoryDiscoverModule_Companion_ProvideLoggedInPasswordFactory(
      StoryDiscoverModule.Companion module, Provider<StoryDiscoverFragment> fragmentProvider) {
    this.module = module;
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  @Nullable
  public String get() {
    return provideLoggedInPassword(module, fragmentProvider.get());
  }

  public static StoryDiscoverModule_Companion_ProvideLoggedInPasswordFactory create(
      StoryDiscoverModule.Companion module, Provider<StoryDiscoverFragment> fragmentProvider) {
    return new StoryDiscoverModule_Companion_ProvideLoggedInPasswordFactory(module, fragmentProvider);
  }

  /**
   * Lets code that already holds the companion and a fragment get the value without a provider.
   */
  @Nullable
  public static String provideLoggedInPassword(StoryDiscoverModule.Companion instance,
      StoryDiscoverFragment fragment) {
    return instance.provideLoggedInPassword(fragment);
  }
}
