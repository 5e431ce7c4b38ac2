/*
 * Fills the injectable fields of a SendFeedBackFragment from three providers that are set once
 * through the constructor or the static create factory. On each injectMembers call, the
 * child-fragment dispatcher is passed to DaggerFragment_MembersInjector, and then the API service
 * and active user are passed to C2MFragment_MembersInjector.
 */
package com.torrenor.ozzy.c2m.screen.settings.sendfeedback;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.C2MFragment_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class SendFeedBackFragment_MembersInjector implements MembersInjector<SendFeedBackFragment> {
  /**
   * Only the androidx child-fragment dispatcher is injected here; fragments take no platform
   * android.app.Fragment dispatcher, unlike the activity injectors.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  public SendFeedBackFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  public static MembersInjector<SendFeedBackFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    return new SendFeedBackFragment_MembersInjector(childFragmentInjectorProvider, 
        apiServiceProvider, activeUserProvider);
  }

  @Override
  public void injectMembers(SendFeedBackFragment instance) {
    DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    // Each call fetches a new value from the provider. Whether successive fragments receive the
    // same service depends on how that provider is scoped.
    C2MFragment_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    C2MFragment_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
  }
}
