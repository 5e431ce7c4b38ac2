/*
 * Defines the activity-retained Dagger subcomponent that sits between the component installing its
 * builder module and the per-activity components. Its modules add the activity builder, the
 * view-model builder, the GIF bindings, Hilt's lifecycle module and the view-model key modules of
 * five screens. Hilt's activity component manager reaches the activity builder through the
 * ActivityComponentBuilderEntryPoint supertype, so ActivityComponentBuilderModule has to stay in
 * the module list for that entry point to have a binding.
 */
package com.torrenor.ozzy.c2m;

import com.torrenor.ozzy.c2m.screen.editprofile.mysongs.MySongsViewModelKeyModule;
import com.torrenor.ozzy.c2m.screen.filter.FilterViewModelKeyModule;
import com.torrenor.ozzy.c2m.screen.main.storydiscover.StoryDiscoverViewModelKeyModule;
import com.torrenor.ozzy.c2m.screen.story.searchsong.SearchSongViewModelKeyModule;

import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.internal.GeneratedComponent;

import gif.GifModule;

import app.conversations.list.ConversationsViewModelKeyModule;

@Subcomponent(
    modules = {
      ActivityComponentBuilderModule.class,
        ViewModelComponentBuilderModule.class,
        GifModule.class,
        ConversationsViewModelKeyModule.class,
        FilterViewModelKeyModule.class,
        HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
        MySongsViewModelKeyModule.class,
      SearchSongViewModelKeyModule.class,
    StoryDiscoverViewModelKeyModule.class})
@ActivityRetainedScoped
public abstract class ActivityRetainedSubcomponent
    implements ActivityRetainedComponent,
        ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
        GeneratedComponent {
  /** A builder of {@link ActivityRetainedSubcomponent}. */
  @Subcomponent.Builder
  interface ActivityRetainedSubcomponentBuilder extends ActivityRetainedComponentBuilder {}
}
