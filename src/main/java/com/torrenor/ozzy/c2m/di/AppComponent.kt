/*
 * Builds the root Dagger graph for the app. The builder takes the Application, the listed modules
 * supply app-wide singletons and per-activity injectors, and inject fills the fields of
 * C2MApplication.
 */
package com.torrenor.ozzy.c2m.di

import android.app.Application

import com.torrenor.ozzy.c2m.C2MApplication
import com.torrenor.ozzy.c2m.di.module.ActivityModule
import com.torrenor.ozzy.c2m.di.module.AppModule
import com.torrenor.ozzy.c2m.di.module.FragmentModule
import com.torrenor.ozzy.c2m.di.module.NetworkModule
import com.torrenor.ozzy.c2m.di.module.ViewModelModule

import dagger.BindsInstance
import dagger.Component
import dagger.android.support.AndroidSupportInjectionModule

import javax.inject.Singleton

/**
 * AndroidSupportInjectionModule holds the injector-factory maps that ActivityModule's generated
 * entries feed.
 */
@Component(modules = [
    AppModule::class,
    NetworkModule::class,
    ActivityModule::class,
    FragmentModule::class,
    ViewModelModule::class,
    AndroidSupportInjectionModule::class
])
@Singleton
interface AppComponent {

    @Component.Builder
    interface Builder {

        /**
         * application must be set before build; the generated build throws IllegalStateException
         * if it is missing.
         */
        @BindsInstance
        fun application(application: Application) : Builder

        fun build(): AppComponent

    }

    fun inject(application: C2MApplication)
}
