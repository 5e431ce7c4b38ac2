/*
 * Binds SearchSongViewModel into Hilt's ViewModel map in the ViewModel component, so the factory
 * can create it with its dependencies.
 */
package com.torrenor.ozzy.c2m.screen.story.searchsong;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@Module
@InstallIn({ViewModelComponent.class})
public abstract class SearchSongViewModelModule {
    // The string key matches the one in SearchSongViewModelKeyModule. The key set and this map are
    // looked up by the same name.
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.torrenor.ozzy.c2m.screen.story.searchsong.SearchSongViewModel")
    public abstract ViewModel bindSearchSongViewModel(SearchSongViewModel searchSongViewModel);
}
