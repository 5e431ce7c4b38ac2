/*
 * Adds SearchSongViewModel's class name to Hilt's ViewModel key set in the activity-retained
 * component. Hilt's ViewModel factory uses that set to recognise the ViewModel as one it builds.
 */
package com.torrenor.ozzy.c2m.screen.story.searchsong;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoSet;

@Module
@InstallIn({ActivityRetainedComponent.class})
public final class SearchSongViewModelKeyModule {
    // Private because the module is used only through its static provider.
    private SearchSongViewModelKeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provideSearchSongViewModelKey() {
        return "com.torrenor.ozzy.c2m.screen.story.searchsong.SearchSongViewModel";
    }
}
