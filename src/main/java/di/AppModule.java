/*
 * Declares three application-wide bindings in Hilt's singleton component: the current user, the
 * billing data source and the media cache, each delegated to a provider in app.di. Singleton
 * scoping means each provider runs at most once per component, and every later injection gets that
 * same instance.
 */
package di;

import android.content.Context;

import app.di.AppUserProvider;
import app.di.BillingDataSourceProvider;
import app.di.MediaCacheProvider;

import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.torrenor.ozzy.c2m.billing.BillingDataSource;
import com.torrenor.ozzy.c2m.data.AppUser;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.qualifiers.ApplicationContext;
import dagger.hilt.components.SingletonComponent;

import javax.inject.Singleton;

/**
 * The application's singletons; DaggerApplicationComponent creates them through the app.di providers.
 */
@Module
@InstallIn(SingletonComponent.class)
public final class AppModule {
    /**
     * Only static provider methods exist, so the module is never instantiated.
     */
    private AppModule() {
    }

    @Provides
    @Singleton
    public static AppUser provideAppUser() {
        return AppUserProvider.provideAppUser();
    }

    @Provides
    @Singleton
    public static BillingDataSource provideBillingDataSource(@ApplicationContext Context context) {
        return BillingDataSourceProvider.provideBillingDataSource(context);
    }

    @Provides
    @Singleton
    public static SimpleCache provideMediaCache(@ApplicationContext Context context) {
        return MediaCacheProvider.provideMediaCache(context);
    }
}
