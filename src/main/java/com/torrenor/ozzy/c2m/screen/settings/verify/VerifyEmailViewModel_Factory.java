/*
 * Builds VerifyEmailViewModel objects from a username String, a password String and an APIService,
 * each taken from its provider at the time get is called. newInstance is the one place here that
 * calls the constructor. A change to the view model's constructor parameters must be mirrored
 * there and in the provider fields.
 */
package com.torrenor.ozzy.c2m.screen.settings.verify;

import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VerifyEmailViewModel_Factory implements Factory<VerifyEmailViewModel> {
  private final Provider<String> usernameProvider;

  private final Provider<String> passwordProvider;

  private final Provider<APIService> apiServiceProvider;

  public VerifyEmailViewModel_Factory(Provider<String> usernameProvider,
      Provider<String> passwordProvider, Provider<APIService> apiServiceProvider) {
    this.usernameProvider = usernameProvider;
    this.passwordProvider = passwordProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public VerifyEmailViewModel get() {
    // Both the username and password providers are Provider<String>, so the compiler cannot catch
    // them being swapped. The constructor and create take username before password, and that order
    // must be kept.
    return newInstance(usernameProvider.get(), passwordProvider.get(), apiServiceProvider.get());
  }

  public static VerifyEmailViewModel_Factory create(Provider<String> usernameProvider,
      Provider<String> passwordProvider, Provider<APIService> apiServiceProvider) {
    return new VerifyEmailViewModel_Factory(usernameProvider, passwordProvider, apiServiceProvider);
  }

  public static VerifyEmailViewModel newInstance(String username, String password,
      APIService apiService) {
    return new VerifyEmailViewModel(username, password, apiService);
  }
}
