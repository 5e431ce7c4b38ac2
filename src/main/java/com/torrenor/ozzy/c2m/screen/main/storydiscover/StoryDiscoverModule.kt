/*
 * Dagger module that adds StoryDiscoverViewModel to the ViewModel multibinding map under its class
 * key. It also supplies the logged-in user name and password, read from StoryDiscoverFragment, as
 * bindings qualified by name.
 */
package com.torrenor.ozzy.c2m.screen.main.storydiscover

import androidx.lifecycle.ViewModel
import com.torrenor.ozzy.c2m.di.viewmodel.ViewModelKey
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import javax.inject.Named
import kotlin.jvm.JvmStatic

@Module
abstract class StoryDiscoverModule {

    @Binds
    @IntoMap
    @ViewModelKey(StoryDiscoverViewModel::class)
    abstract fun bindStoryDiscoverViewModel(storyDiscoverViewModel: StoryDiscoverViewModel): ViewModel

    @Module
    companion object {
        /**
         * Each provider reads the fragment property when the binding is requested, so the value is
         * whatever the fragment holds at that moment.
         */
        @Provides
        @JvmStatic
        @Named("userName")
        fun provideLoggedInUserName(fragment: StoryDiscoverFragment) =
                fragment.loggedInUserName

        @Provides
        @JvmStatic
        @Named("password")
        fun provideLoggedInPassword(fragment: StoryDiscoverFragment) =
                fragment.loggedInPassword
    }
}
