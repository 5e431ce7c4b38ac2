/*
 * Factory that returns the MySongsViewModel key string. Both get and createMySongsViewModelKey
 * take it from MySongsViewModelKeyModule, and checkNotNullFromProvides fails if that provider
 * returns null.
 */
package com.torrenor.ozzy.c2m.screen.editprofile.mysongs;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public final class MySongsViewModelKey_Factory implements Factory<String> {

  @Override
  public String get() {
    return MySongsViewModelKey_Factory.createMySongsViewModelKey();
  }

  public static String createMySongsViewModelKey() {
    return Preconditions.checkNotNullFromProvides(MySongsViewModelKeyModule.provideMySongsViewModelKey());
  }
}
