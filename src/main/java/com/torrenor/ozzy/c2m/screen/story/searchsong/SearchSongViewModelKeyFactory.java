/*
 * Dagger provider for the SearchSongViewModel key string. It takes the value from
 * SearchSongViewModelKeyModule and fails if that value is null.
 */
package com.torrenor.ozzy.c2m.screen.story.searchsong;

import dagger.internal.Factory;

public final class SearchSongViewModelKeyFactory implements Factory<String> {
    public static String provideKey() {
        return dagger.internal.Preconditions.checkNotNullFromProvides(SearchSongViewModelKeyModule.provideSearchSongViewModelKey());
    }

    @Override // javax.inject.Provider
    public String get() {
        return provideKey();
    }
}
