/*
 * Gives a possibly null String by forwarding to the provideLoggedInUserName method of a fixed
 * StoryDiscoverModule.Companion. On every get() it first fetches a fragment from its provider and
 * then passes it in. The companion instance is fixed at construction; the fragment is looked up
 * anew on each call.
 */
package com.torrenor.ozzy.c2m.screen.main.storydiscover;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.jetbrains.annotations.Nullable;

public final class StoryDiscoverModule_Companion_ProvideLoggedInUserNameFactory implements Factory<String> {
  private final StoryDiscoverModule.Companion module;

  private final Provider<StoryDiscoverFragment> fragmentProvider;

  public StoryDiscoverModule_Companion_ProvideLoggedInUserNameFactory(
      StoryDiscoverModule.Companion module, Provider<StoryDiscoverFragment> fragmentProvider) {
    this.module = module;
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  @Nullable
  public String get() {
    return provideLoggedInUserName(module, fragmentProvider.get());
  }

  public static StoryDiscoverModule_Companion_ProvideLoggedInUserNameFactory create(
      StoryDiscoverModule.Companion module, Provider<StoryDiscoverFragment> fragmentProvider) {
    return new StoryDiscoverModule_Companion_ProvideLoggedInUserNameFactory(module, fragmentProvider);
  }

  /**
   * Forwards to the companion's instance method; this factory does no work of its own.
   */
  @Nullable
  public static String provideLoggedInUserName(StoryDiscoverModule.Companion instance,
      StoryDiscoverFragment fragment) {
    return instance.provideLoggedInUserName(fragment);
  }
}
