/*
 * Supplies a ReportFragment with its dependencies. The injector keeps three providers: the child
 * fragment injector, the API service and the active user. injectMembers calls get() on each
 * provider once per injection and passes each value to the matching static setter of the
 * dialog-fragment base classes. create is a static factory that does the same as the constructor.
 */
package com.torrenor.ozzy.c2m.screen;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerDialogFragment_MembersInjector;

import javax.inject.Provider;

public final class ReportFragment_MembersInjector implements MembersInjector<ReportFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  public ReportFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  public static MembersInjector<ReportFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    return new ReportFragment_MembersInjector(
        childFragmentInjectorProvider, apiServiceProvider, activeUserProvider);
  }

  @Override
  public void injectMembers(ReportFragment instance) {
    // The child fragment injector for the library base class is set first. The app's own
    // dialog-fragment fields, apiService and the active user, follow; ReportFragment uses
    // apiService when sending a report.
    DaggerDialogFragment_MembersInjector.injectChildFragmentInjector(
        instance, childFragmentInjectorProvider.get());
    C2MDialogFragment_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    C2MDialogFragment_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
  }
}
