/*
 * Supplies AppUser objects to Dagger by delegating to ApplicationModule.provideUser(). The factory
 * is stateless, so create() always returns the single shared INSTANCE.
 */
package com.torrenor.ozzy.c2m.di;

import com.torrenor.ozzy.c2m.data.AppUser;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings(value = { "rawtypes", "unchecked" })
public final class ApplicationModule_ProvideUserFactory implements Factory<AppUser> {
  private static final ApplicationModule_ProvideUserFactory INSTANCE = new ApplicationModule_ProvideUserFactory();

  @Override
  public AppUser get() {
    // A null from the module fails here with NullPointerException and this message.
    return Preconditions.checkNotNull(ApplicationModule.provideUser(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppUser> create() {
    return INSTANCE;
  }

  /** Proxies {@link ApplicationModule#provideUser()}. */
  public static AppUser proxyProvideUser() {
    // Skips the null check that get() performs.
    return ApplicationModule.provideUser();
  }
}
