/*
 * Adds ConversationsViewModel's class name to Hilt's view-model key set in the activity-retained
 * component.
 */
package app.conversations.list;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoSet;

@Module
@InstallIn(ActivityRetainedComponent.class)
public final class ConversationsViewModelKeyModule {
    private ConversationsViewModelKeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provideKey() {
        // Must equal the StringKey in ConversationsViewModelModule so that this key matches that
        // map entry.
        return "com.torrenor.ozzy.c2m.screen.main.conversations.ConversationsViewModel";
    }
}
