/*
 * Binds ViewModelFactory to ViewModelProvider.Factory, so any injection site that asks for the
 * interface receives ViewModelFactory.
 */
package com.torrenor.ozzy.c2m.di.module

import androidx.lifecycle.ViewModelProvider

import com.torrenor.ozzy.c2m.di.viewmodel.ViewModelFactory

import dagger.Binds
import dagger.Module

@Module
@Suppress("unused")
abstract class ViewModelModule {

    @Binds
    internal abstract fun bindViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory

}
