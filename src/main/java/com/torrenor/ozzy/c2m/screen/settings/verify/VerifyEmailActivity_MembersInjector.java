/*
 * Fills the injectable members of a VerifyEmailActivity from four providers held since
 * construction. Each injectMembers call asks every provider for a value at that moment. It hands
 * each value to the setter of the class that declares the member: the two fragment injectors go
 * through the DaggerAppCompatActivity helpers, and the API service and active user go through the
 * C2MActivity helpers.
 */
package com.torrenor.ozzy.c2m.screen.settings.verify;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.C2MActivity_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

public final class VerifyEmailActivity_MembersInjector implements MembersInjector<VerifyEmailActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  private final Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  public VerifyEmailActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider, Provider<AppUser> activeUserProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.frameworkFragmentInjectorProvider = frameworkFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  /**
   * Does the same as the constructor but returns the result typed as the MembersInjector
   * interface, so callers depend only on injectMembers.
   */
  public static MembersInjector<VerifyEmailActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider, Provider<AppUser> activeUserProvider) {
    return new VerifyEmailActivity_MembersInjector(supportFragmentInjectorProvider, frameworkFragmentInjectorProvider, apiServiceProvider, activeUserProvider);
  }

  @Override
  public void injectMembers(VerifyEmailActivity instance) {
    // Inherited fragment-injector members are set before the C2MActivity ones. Values are fetched
    // here rather than in the constructor, so each injection gets whatever the providers return at
    // the time of that call.
    DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, supportFragmentInjectorProvider.get());
    DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, frameworkFragmentInjectorProvider.get());
    C2MActivity_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    // The AppUser is read from its provider on every injectMembers call, so two activities
    // injected at different times can receive different user objects if the provider returns
    // different ones.
    C2MActivity_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
  }
}
