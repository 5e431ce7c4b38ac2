/*
 * Dagger module that binds ConversationsViewModel into the ViewModel multibinding map, keyed by
 * its class, so it can be looked up by class.
 */
package com.torrenor.ozzy.c2m.screen.main.conversations

import androidx.lifecycle.ViewModel

import com.torrenor.ozzy.c2m.di.viewmodel.ViewModelKey

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class ConversationModule {
    @Binds
    @IntoMap
    @ViewModelKey(ConversationsViewModel::class)
    abstract fun bindConversationsViewModel(conversationsViewModel: ConversationsViewModel): ViewModel
}
