/*
 * Fills a StoryDisplayActivity's simpleCache field for Dagger: the constructor keeps a SimpleCache
 * provider, and each injectMembers call takes one value from it and hands it to the static setter,
 * which assigns the field directly.
 */
package com.torrenor.ozzy.c2m.screen.story.display;

import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class StoryDisplayActivity_MembersInjector implements MembersInjector<StoryDisplayActivity> {
  private final Provider<SimpleCache> simpleCacheProvider;

  public StoryDisplayActivity_MembersInjector(Provider<SimpleCache> simpleCacheProvider) {
    this.simpleCacheProvider = simpleCacheProvider;
  }

  @Override
  public void injectMembers(StoryDisplayActivity instance) {
    injectSimpleCache(instance, simpleCacheProvider.get());
  }

  /**
   * Static so that code already holding a SimpleCache can set the field without a provider; the
   * direct assignment means the field cannot be private.
   */
  @InjectedFieldSignature("com.torrenor.ozzy.c2m.screen.story.display.StoryDisplayActivity.simpleCache")
  public static void injectSimpleCache(
      StoryDisplayActivity instance, SimpleCache simpleCache) {
    instance.simpleCache = simpleCache;
  }
}
