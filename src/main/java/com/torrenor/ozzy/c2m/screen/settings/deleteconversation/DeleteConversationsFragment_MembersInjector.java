/*
 * Fills the injectable members of a DeleteConversationsFragment from three providers given at
 * construction. injectMembers reads each provider once per call and passes the values to static
 * helpers of the superclass injectors. First the child fragment injector goes through
 * DaggerFragment's helper, then the API service and active user go through C2MFragment's helpers.
 */
package com.torrenor.ozzy.c2m.screen.settings.deleteconversation;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.C2MFragment_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class DeleteConversationsFragment_MembersInjector
    implements MembersInjector<DeleteConversationsFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  public DeleteConversationsFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  /**
   * Static factory with the same arguments, in the same order, as the constructor.
   */
  public static MembersInjector<DeleteConversationsFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    return new DeleteConversationsFragment_MembersInjector(
        childFragmentInjectorProvider, apiServiceProvider, activeUserProvider);
  }

  @Override
  public void injectMembers(DeleteConversationsFragment instance) {
    // Unlike the activity injector, only one fragment injector is set here: the androidx child
    // fragment injector declared on DaggerFragment.
    dagger.android.support.DaggerFragment_MembersInjector.injectChildFragmentInjector(
        instance, childFragmentInjectorProvider.get());
    // API service and active user are fields of C2MFragment, so they are set through its
    // injector's helpers.
    C2MFragment_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    C2MFragment_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
  }
}
