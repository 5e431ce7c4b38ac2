/*
 * Fills the injectable members of a VerifyEmailFragment. Providers for the child fragment
 * injector, API service, active user and a ViewModelProvider.Factory are captured at construction.
 * injectMembers pulls one value from each provider and writes it: the first through the
 * DaggerFragment helper, the next two through C2MFragment helpers, and the last through this
 * class's own static setter.
 */
package com.torrenor.ozzy.c2m.screen.settings.verify;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.C2MFragment_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class VerifyEmailFragment_MembersInjector implements MembersInjector<VerifyEmailFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public VerifyEmailFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider, Provider<AppUser> activeUserProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<VerifyEmailFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider, Provider<AppUser> activeUserProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new VerifyEmailFragment_MembersInjector(childFragmentInjectorProvider, apiServiceProvider, activeUserProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(VerifyEmailFragment instance) {
    DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    C2MFragment_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    C2MFragment_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
    // The view model factory is set last, after the inherited members. Fragment code that reads
    // viewModelFactory before injection has run sees whatever the field held before this call.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Assigns the field directly, without reflection, so viewModelFactory must stay visible to this
   * class from the same package. A null argument is stored as it is.
   */
  public static void injectViewModelFactory(VerifyEmailFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
