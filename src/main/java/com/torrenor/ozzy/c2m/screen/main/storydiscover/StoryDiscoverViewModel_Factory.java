/*
 * Builds a StoryDiscoverViewModel from four providers: a Context, two Strings and an APIService.
 * get() reads each provider in turn and passes the values to newInstance, which calls the
 * view-model constructor. Each call produces a new view model.
 */
package com.torrenor.ozzy.c2m.screen.main.storydiscover;

import android.content.Context;

import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoryDiscoverViewModel_Factory implements Factory<StoryDiscoverViewModel> {
  private final Provider<Context> contextProvider;

  /**
   * This provider and passwordProvider have the same type, Provider<String>. Only the
   * constructor's argument order decides which one supplies the user name, and a swap would still
   * compile.
   */
  private final Provider<String> userNameProvider;

  private final Provider<String> passwordProvider;

  private final Provider<APIService> apiServiceProvider;

  /**
   * The argument order here sets which String provider feeds which constructor parameter; the
   * second argument becomes userNameProvider and the third becomes passwordProvider.
   */
  public StoryDiscoverViewModel_Factory(Provider<Context> contextProvider,
      Provider<String> userNameProvider, Provider<String> passwordProvider,
      Provider<APIService> apiServiceProvider) {
    this.contextProvider = contextProvider;
    this.userNameProvider = userNameProvider;
    this.passwordProvider = passwordProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public StoryDiscoverViewModel get() {
    // Providers are read in this order: context, user name, password, API service. A null from
    // either String provider is passed through unchanged.
    return newInstance(contextProvider.get(), userNameProvider.get(), passwordProvider.get(), apiServiceProvider.get());
  }

  public static StoryDiscoverViewModel_Factory create(Provider<Context> contextProvider,
      Provider<String> userNameProvider, Provider<String> passwordProvider,
      Provider<APIService> apiServiceProvider) {
    return new StoryDiscoverViewModel_Factory(contextProvider, userNameProvider, passwordProvider, apiServiceProvider);
  }

  /**
   * Takes the user name before the password; a caller that swaps them gets no compile error.
   */
  public static StoryDiscoverViewModel newInstance(Context context, String userName,
      String password, APIService apiService) {
    return new StoryDiscoverViewModel(context, userName, password, apiService);
  }
}
