/*
 * Fills the injectable fields of a ChangeEmailPasswordFragment from three providers stored at
 * construction. Each call to injectMembers calls get() once on every provider. It passes the child
 * fragment injector to the DaggerFragment setter, then the API service and active user to the
 * C2MFragment setters. Unlike the activity injector, it has no framework fragment injector.
 */
package com.torrenor.ozzy.c2m.screen.settings.changeemailpassword;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.C2MFragment_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class ChangeEmailPasswordFragment_MembersInjector
    implements MembersInjector<ChangeEmailPasswordFragment> {
  /**
   * Supplies the injector that DaggerFragment uses for fragments nested inside this fragment.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  public ChangeEmailPasswordFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  /**
   * Static factory equivalent to the constructor, returning the injector as its MembersInjector
   * interface type.
   */
  public static MembersInjector<ChangeEmailPasswordFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    return new ChangeEmailPasswordFragment_MembersInjector(
        childFragmentInjectorProvider, apiServiceProvider, activeUserProvider);
  }

  /**
   * The DaggerFragment field is written before the C2MFragment fields. The instance must already
   * be constructed, because this only sets its fields.
   */
  @Override
  public void injectMembers(ChangeEmailPasswordFragment instance) {
    DaggerFragment_MembersInjector.injectChildFragmentInjector(
        instance, childFragmentInjectorProvider.get());
    C2MFragment_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    C2MFragment_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
  }
}
