/*
 * Adds the fully qualified MySongsViewModel class name to Hilt's view-model key set in the
 * activity-retained component. The string must equal the StringKey in MySongsViewModelModule.
 */
package com.torrenor.ozzy.c2m.screen.editprofile.mysongs;

import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoSet;

@dagger.Module
@InstallIn(ActivityRetainedComponent.class)
public final class MySongsViewModelKeyModule {

    private MySongsViewModelKeyModule() {}

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provideMySongsViewModelKey() {
        return "com.torrenor.ozzy.c2m.screen.editprofile.mysongs.MySongsViewModel";
    }

}
