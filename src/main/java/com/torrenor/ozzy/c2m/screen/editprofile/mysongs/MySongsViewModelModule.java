/*
 * Binds MySongsViewModel into Hilt's view-model map in the view-model component, keyed by its
 * fully qualified class name. The key must equal the string in MySongsViewModelKeyModule, or the
 * view model is not found.
 */
package com.torrenor.ozzy.c2m.screen.editprofile.mysongs;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@InstallIn(ViewModelComponent.class)
public abstract class MySongsViewModelModule {

    @Binds
    @IntoMap
    @StringKey("com.torrenor.ozzy.c2m.screen.editprofile.mysongs.MySongsViewModel")
    @HiltViewModelMap
    public abstract ViewModel bindMySongsViewModel(MySongsViewModel viewModel);

}
