/*
 * Supplies APIService objects to Dagger by delegating to ApplicationModule.provideRetrofit(). The
 * factory holds no state, so create() always returns the one shared INSTANCE.
 */
package com.torrenor.ozzy.c2m.di;

import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings(value = { "rawtypes", "unchecked" })
public final class ApplicationModule_ProvideRetrofitFactory implements Factory<APIService> {
  private static final ApplicationModule_ProvideRetrofitFactory INSTANCE = new ApplicationModule_ProvideRetrofitFactory();

  @Override
  public APIService get() {
    // Throws NullPointerException with this message if the module method returns null.
    return Preconditions.checkNotNull(ApplicationModule.provideRetrofit(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<APIService> create() {
    return INSTANCE;
  }

  /** Proxies {@link ApplicationModule#provideRetrofit()}. */
  public static APIService proxyProvideRetrofit() {
    // Unlike get(), hands back the module's result without any null check.
    return ApplicationModule.provideRetrofit();
  }
}
