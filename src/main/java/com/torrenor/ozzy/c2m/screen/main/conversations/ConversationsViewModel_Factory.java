/*
 * Builds a ConversationsViewModel from an APIService provider. get() reads the provider and passes
 * the value to newInstance, which calls the constructor.
 */
package com.torrenor.ozzy.c2m.screen.main.conversations;

import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConversationsViewModel_Factory implements Factory<ConversationsViewModel> {
  private final Provider<APIService> apiServiceProvider;

  public ConversationsViewModel_Factory(Provider<APIService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public ConversationsViewModel get() {
    // Calls the provider on every get(), so each call constructs a new view model.
    return newInstance(apiServiceProvider.get());
  }

  public static ConversationsViewModel_Factory create(Provider<APIService> apiServiceProvider) {
    return new ConversationsViewModel_Factory(apiServiceProvider);
  }

  /**
   * Lets code that already holds an APIService build the view model without a provider.
   */
  public static ConversationsViewModel newInstance(APIService apiService) {
    return new ConversationsViewModel(apiService);
  }
}
