/*
 * Adds ChatGifViewModel to Hilt's view-model map in the view-model component, keyed by its fully
 * qualified class name, so Hilt's factory can create it by that name.
 */
package app.gif;

import androidx.lifecycle.ViewModel;

import com.torrenor.ozzy.c2m.screen.chat.gif.ChatGifViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@Module
@InstallIn(ViewModelComponent.class)
public abstract class ViewModelBindingModule {
    @Binds
    @IntoMap
    @StringKey(value = "com.torrenor.ozzy.c2m.screen.chat.gif.ChatGifViewModel")
    @HiltViewModelMap
    public abstract ViewModel bindChatGifViewModel(ChatGifViewModel viewModel);
}
