/*
 * Adds ChatGifViewModel's fully qualified class name to Hilt's view model key set in the
 * activity-retained component; the string must equal that class name exactly.
 */
package gif;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoSet;

@Module
@InstallIn(ActivityRetainedComponent.class)
public final class GifModule {
    private GifModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provideKey() {
        return "com.torrenor.ozzy.c2m.screen.chat.gif.ChatGifViewModel";
    }
}
