/*
 * Declares the root, singleton-scoped component for the application, built from the app and
 * service modules, the application-context module and the modules that supply builders for the
 * activity-retained and service subcomponents.
 */
package com.torrenor.ozzy.c2m;

import dagger.Component;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import di.AppServiceModule;

import javax.inject.Singleton;

@Component(
    modules = {
        di.AppModule.class,
        ApplicationContextModule.class,
        ActivityRetainedComponentBuilderModule.class,
        ServiceComponentBuilderModule.class,
        AppServiceModule.class
    }
)
@Singleton
public abstract class ApplicationComponent implements C2MApplication_GeneratedInjector,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
    ServiceComponentManager.ServiceComponentBuilderEntryPoint,
    SingletonComponent,
    GeneratedComponent {
}
