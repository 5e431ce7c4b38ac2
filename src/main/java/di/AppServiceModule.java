/*
 * Binds ApiRequests in the singleton component by delegating to ApiServiceProvider; Singleton
 * scoping means the provider runs once per component and every injection shares that instance.
 */
package di;

import app.api.ApiRequests;
import app.di.ApiServiceProvider;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

import javax.inject.Singleton;

/**
 * The REST client; DaggerApplicationComponent creates it through ApiServiceProvider.
 */
@Module
@InstallIn(SingletonComponent.class)
public final class AppServiceModule {
    private AppServiceModule() {
    }

    @Provides
    @Singleton
    public static ApiRequests provideApiService() {
        return ApiServiceProvider.provideApiService();
    }
}
