/*
 * Fills the injectable fields of an existing NotificationsFragment from three providers that the
 * constructor or the static create factory only stores. When injectMembers runs, the
 * child-fragment dispatcher is set through Dagger's fragment helper. The API service and active
 * user are then set through the app's base-fragment helper, so only inherited members are written.
 */
package com.torrenor.ozzy.c2m.screen.settings.notifications;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.C2MFragment_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class NotificationsFragment_MembersInjector implements MembersInjector<NotificationsFragment> {
  /**
   * Only the androidx child-fragment dispatcher is needed here, unlike the activity injectors,
   * which also take one for platform fragments.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  public NotificationsFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider, Provider<AppUser> activeUserProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  public static MembersInjector<NotificationsFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider, Provider<AppUser> activeUserProvider) {
    return new NotificationsFragment_MembersInjector(childFragmentInjectorProvider, apiServiceProvider, activeUserProvider);
  }

  /**
   * Each provider is asked once per call, and the values replace anything the fragment already
   * held in those fields.
   */
  @Override
  public void injectMembers(NotificationsFragment instance) {
    DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    C2MFragment_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    C2MFragment_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
  }
}
