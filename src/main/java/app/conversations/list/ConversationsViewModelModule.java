/*
 * Binds ConversationsViewModel into Hilt's string-keyed view-model map within the view-model
 * component, so it can be looked up by class name.
 */
package app.conversations.list;

import androidx.lifecycle.ViewModel;

import com.torrenor.ozzy.c2m.screen.main.conversations.ConversationsViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@Module
@InstallIn(ViewModelComponent.class)
public abstract class ConversationsViewModelModule {
    /**
     * The map key is the class name that ConversationsViewModelKeyModule adds to the key set, so
     * changing one requires changing the other.
     */
    @Binds
    @IntoMap
    @StringKey(value = "com.torrenor.ozzy.c2m.screen.main.conversations.ConversationsViewModel")
    @HiltViewModelMap
    public abstract ViewModel bindConversationsViewModel(
            ConversationsViewModel viewModel);
}
