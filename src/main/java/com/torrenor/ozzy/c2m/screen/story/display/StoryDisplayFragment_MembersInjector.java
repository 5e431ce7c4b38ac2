/*
 * Fills a StoryDisplayFragment's cache and view-model factory fields for Dagger. Each
 * injectMembers call takes one value from each stored provider and passes it to the matching
 * static setter, which assigns the field directly.
 */
package com.torrenor.ozzy.c2m.screen.story.display;

import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class StoryDisplayFragment_MembersInjector implements MembersInjector<StoryDisplayFragment> {
  private final Provider<SimpleCache> simpleCacheProvider;

  private final Provider<StoryDisplayViewModel.AssistedFactory> viewModelFactoryProvider;

  public StoryDisplayFragment_MembersInjector(Provider<SimpleCache> simpleCacheProvider,
      Provider<StoryDisplayViewModel.AssistedFactory> viewModelFactoryProvider) {
    this.simpleCacheProvider = simpleCacheProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public void injectMembers(StoryDisplayFragment instance) {
    injectSimpleCache(instance, simpleCacheProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  @InjectedFieldSignature("com.torrenor.ozzy.c2m.screen.story.display.StoryDisplayFragment.simpleCache")
  public static void injectSimpleCache(StoryDisplayFragment instance, SimpleCache simpleCache) {
    instance.simpleCache = simpleCache;
  }

  /**
   * The annotation records the fully qualified name of the field this setter writes, matching the
   * assignment below.
   */
  @InjectedFieldSignature("com.torrenor.ozzy.c2m.screen.story.display.StoryDisplayFragment.viewModelFactory")
  public static void injectViewModelFactory(StoryDisplayFragment instance,
      StoryDisplayViewModel.AssistedFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
