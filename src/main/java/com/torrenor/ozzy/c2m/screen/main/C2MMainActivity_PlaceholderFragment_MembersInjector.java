/*
 * Fills the injectable members of C2MMainActivity.PlaceholderFragment from three Providers given
 * at construction. Each injectMembers call reads every provider once and passes the value to the
 * static setter of the class that declares the field. The child-fragment dispatcher goes through
 * DaggerFragment's injector, then the API service and active user go through C2MFragment's
 * injector.
 */
package com.torrenor.ozzy.c2m.screen.main;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.C2MFragment_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class C2MMainActivity_PlaceholderFragment_MembersInjector
    implements MembersInjector<C2MMainActivity.PlaceholderFragment> {
  /**
   * Holds the dispatcher used to inject fragments nested inside this fragment.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>>
      childFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  public C2MMainActivity_PlaceholderFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  public static MembersInjector<C2MMainActivity.PlaceholderFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    // Does the same as calling the constructor directly, and injectors built here share no state.
    return new C2MMainActivity_PlaceholderFragment_MembersInjector(
        childFragmentInjectorProvider, apiServiceProvider, activeUserProvider);
  }

  @Override
  public void injectMembers(C2MMainActivity.PlaceholderFragment instance) {
    // Unlike the activity injector, this sets only a child-fragment dispatcher and no
    // framework-fragment one.
    DaggerFragment_MembersInjector.injectChildFragmentInjector(
        instance, childFragmentInjectorProvider.get());
    C2MFragment_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    C2MFragment_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
  }
}
