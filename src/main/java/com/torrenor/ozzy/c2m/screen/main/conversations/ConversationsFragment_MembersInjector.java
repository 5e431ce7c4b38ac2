/*
 * Injects a ConversationsFragment's dependencies from four providers. The first three, the
 * child-fragment injector, API service and active user, go through shared helper methods. The
 * fourth, a ViewModelProvider.Factory, is written by this class's own injectViewModelFactory.
 * Providers are captured at construction, and each is read once per injectMembers call, in the
 * order the calls appear.
 */
package com.torrenor.ozzy.c2m.screen.main.conversations;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.C2MFragment_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class ConversationsFragment_MembersInjector implements MembersInjector<ConversationsFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  /**
   * This provider is the one dependency not shared with the plain fragment injectors; it feeds the
   * fragment's viewModelFactory field.
   */
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public ConversationsFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider, Provider<AppUser> activeUserProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  /**
   * Takes the same four providers in the same order as the constructor.
   */
  public static MembersInjector<ConversationsFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider, Provider<AppUser> activeUserProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new ConversationsFragment_MembersInjector(childFragmentInjectorProvider, apiServiceProvider, activeUserProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ConversationsFragment instance) {
    // Injection order: child injector, API service and active user first, then the view-model
    // factory.
    DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    C2MFragment_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    C2MFragment_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
    // Runs last, so the three earlier fields are already set by the time the factory is assigned.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Assigns the factory directly to the fragment's viewModelFactory field, which must therefore be
   * reachable from this package. Being public static, it can also set the field without a
   * provider.
   */
  public static void injectViewModelFactory(ConversationsFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
