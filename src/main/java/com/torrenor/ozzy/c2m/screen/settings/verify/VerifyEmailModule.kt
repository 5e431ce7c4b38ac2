/*
 * Puts VerifyEmailViewModel into the multibound ViewModel map that the fragment's factory uses. It
 * also provides the stored credentials under the names "password" and "userName". Both providers
 * need the VerifyEmailFragment instance in the graph.
 */
package com.torrenor.ozzy.c2m.screen.settings.verify

import androidx.lifecycle.ViewModel

import com.torrenor.ozzy.c2m.di.viewmodel.ViewModelKey

import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap

import javax.inject.Named

@Module
abstract class VerifyEmailModule {

    @Binds
    @IntoMap
    @ViewModelKey(VerifyEmailViewModel::class)
    abstract fun bindVerifyEmailViewModel(verifyEmailViewModel: VerifyEmailViewModel): ViewModel

    @Module
    companion object {
        @Provides
        @Named("password")
        @JvmStatic
        fun provideLoggedInPassword(fragment: VerifyEmailFragment): String? {
            return fragment.getLoggedInPassword()
        }

        @Provides
        @Named("userName")
        @JvmStatic
        fun provideLoggedInUserName(fragment: VerifyEmailFragment): String? {
            return fragment.getLoggedInUserName()
        }
    }
}
