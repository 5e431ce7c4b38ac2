/*
 * Dagger members injector for PickBirthdayGenderFragment, built the same way as the activity's but
 * with three providers. injectMembers gives the child-fragment injector to the DaggerFragment
 * base. It then passes the API service and active user to the C2MFragment base through that
 * class's injector, taking one value from each provider per call.
 */
package com.torrenor.ozzy.c2m.screen.birthdaygender;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.C2MFragment_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class PickBirthdayGenderFragment_MembersInjector implements MembersInjector<PickBirthdayGenderFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;
  private final Provider<APIService> apiServiceProvider;
  private final Provider<AppUser> activeUserProvider;

  public PickBirthdayGenderFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  public static MembersInjector<PickBirthdayGenderFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    return new PickBirthdayGenderFragment_MembersInjector(childFragmentInjectorProvider, apiServiceProvider, activeUserProvider);
  }

  @Override
  public void injectMembers(PickBirthdayGenderFragment instance) {
    // The child injector is set first, in the same base-first order as the other fields.
    DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    // Both of these fields are declared on C2MFragment, so only its injector can set them.
    C2MFragment_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    C2MFragment_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
  }
}
