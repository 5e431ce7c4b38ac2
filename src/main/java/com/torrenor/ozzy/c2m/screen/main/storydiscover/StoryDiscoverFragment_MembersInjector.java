/*
 * Injects a StoryDiscoverFragment with four dependencies. The child-fragment injector, API service
 * and active user go through the shared helpers. The ViewModelProvider.Factory goes through this
 * class's own injectViewModelFactory. The providers are stored at construction and read in
 * sequence each time injectMembers runs. Each field therefore gets whatever its provider returns
 * at that moment.
 */
package com.torrenor.ozzy.c2m.screen.main.storydiscover;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.C2MFragment_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class StoryDiscoverFragment_MembersInjector implements MembersInjector<StoryDiscoverFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  /**
   * Used only by injectViewModelFactory during injectMembers.
   */
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public StoryDiscoverFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider, Provider<AppUser> activeUserProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  /**
   * Parameter order must match the constructor's; the four provider types differ, so a mix-up
   * fails to compile.
   */
  public static MembersInjector<StoryDiscoverFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider, Provider<AppUser> activeUserProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new StoryDiscoverFragment_MembersInjector(childFragmentInjectorProvider, apiServiceProvider, activeUserProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(StoryDiscoverFragment instance) {
    // The first three steps are the same as in the fragment injectors that have no view-model
    // factory.
    DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    C2MFragment_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    C2MFragment_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
    // Assigned after the shared fields, from a fresh provider lookup.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Writes the factory straight into the fragment's viewModelFactory field. It is public static so
   * the field can be set without going through injectMembers.
   */
  public static void injectViewModelFactory(StoryDiscoverFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
