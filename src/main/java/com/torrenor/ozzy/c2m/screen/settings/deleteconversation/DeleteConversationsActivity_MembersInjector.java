/*
 * Fills the injectable members of a DeleteConversationsActivity from four providers given at
 * construction. injectMembers reads each provider once per call and passes the values to static
 * helpers of the superclass injectors. The two fragment injectors go through
 * DaggerAppCompatActivity's helpers, then the API service and active user go through C2MActivity's
 * helpers. The providers sit in final fields and are read only inside injectMembers.
 */
package com.torrenor.ozzy.c2m.screen.settings.deleteconversation;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.C2MActivity_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class DeleteConversationsActivity_MembersInjector implements MembersInjector<DeleteConversationsActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  private final Provider<DispatchingAndroidInjector<android.app.Fragment>>
      frameworkFragmentInjectorProvider;

  /**
   * Source of the APIService instance placed into the field that C2MActivity declares for the API
   * service.
   */
  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  public DeleteConversationsActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.frameworkFragmentInjectorProvider = frameworkFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  /**
   * Static factory taking the same four providers in the same order as the constructor, returned
   * as the MembersInjector interface.
   */
  public static MembersInjector<DeleteConversationsActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    return new DeleteConversationsActivity_MembersInjector(
        supportFragmentInjectorProvider,
        frameworkFragmentInjectorProvider,
        apiServiceProvider,
        activeUserProvider);
  }

  @Override
  public void injectMembers(DeleteConversationsActivity instance) {
    // Values are fetched from the providers here rather than in the constructor, so nothing is
    // obtained until an activity is actually injected.
    dagger.android.support.DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
        instance, supportFragmentInjectorProvider.get());
    dagger.android.support.DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
        instance, frameworkFragmentInjectorProvider.get());
    // The API service and active user are fields declared on C2MActivity, so they are set through
    // its injector's helpers rather than on this class directly.
    C2MActivity_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    C2MActivity_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
  }
}
