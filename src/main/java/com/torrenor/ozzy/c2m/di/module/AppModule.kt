/*
 * Supplies the app-wide Context and one shared AppUser to the root graph.
 */
package com.torrenor.ozzy.c2m.di.module

import android.app.Application
import android.content.Context

import com.torrenor.ozzy.c2m.data.AppUser

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
internal class AppModule
{

    @Provides
    @Singleton
    fun provideContext(app: Application): Context = app.applicationContext

    // @Singleton keeps a single AppUser, built by its no-argument constructor, for the whole
    // component.
    @Provides
    @Singleton
    fun provideUser() = AppUser()
}
