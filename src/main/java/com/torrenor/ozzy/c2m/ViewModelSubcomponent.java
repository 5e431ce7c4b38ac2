/*
 * Declares the view-model-scoped subcomponent that holds the view model bindings. It exposes them
 * to Hilt's view model factory through the factories entry point. Bindings marked @ViewModelScoped
 * are shared within one instance of this subcomponent.
 */
package com.torrenor.ozzy.c2m;

import com.torrenor.ozzy.c2m.screen.editprofile.mysongs.MySongsViewModelModule;

import dagger.Subcomponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.internal.GeneratedComponent;

import app.conversations.list.ConversationsViewModelModule;

/**
 * The feature modules, together with Hilt's wrapper module, supply the view model bindings that
 * HiltViewModelFactory reads through ViewModelFactoriesEntryPoint. A new view model's module has
 * to be listed here for that factory to find it.
 */
@Subcomponent(
    modules = {
        app.gif.ViewModelBindingModule.class,
        ConversationsViewModelModule.class,
        com.torrenor.ozzy.c2m.screen.filter.FilterViewModelModule.class,
        dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
        MySongsViewModelModule.class,
        com.torrenor.ozzy.c2m.screen.story.searchsong.SearchSongViewModelModule.class,
        com.torrenor.ozzy.c2m.screen.main.storydiscover.StoryDiscoverViewModelModule.class
    }
)
@ViewModelScoped
public abstract class ViewModelSubcomponent implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
  @Subcomponent.Builder
  interface ViewModelSubcomponentBuilder extends ViewModelComponentBuilder {
  }
}
