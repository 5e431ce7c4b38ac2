/*
 * Fills the injected fields of a PickEmailPasswordActivity from four providers, reusing the static
 * setters of DaggerAppCompatActivity_MembersInjector and C2MActivity_MembersInjector. The
 * constructor and create only store the providers, and nothing is fetched until injectMembers
 * runs. That method calls get on each provider once per activity and passes each value to the
 * matching setter, filling the fragment injectors before the API service and active user.
 */
package com.torrenor.ozzy.c2m.screen.pickemailpassword;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.C2MActivity_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

public final class PickEmailPasswordActivity_MembersInjector implements MembersInjector<PickEmailPasswordActivity>{
  /**
   * Serves androidx fragments, while the field below serves the platform android.app.Fragment
   * type, so both fragment kinds can be injected.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  private final Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  public PickEmailPasswordActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.frameworkFragmentInjectorProvider = frameworkFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  public static MembersInjector<PickEmailPasswordActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    // Same as calling the constructor, exposed as a static factory returning the interface type.
    return new PickEmailPasswordActivity_MembersInjector(supportFragmentInjectorProvider, frameworkFragmentInjectorProvider, apiServiceProvider, activeUserProvider);
  }

  @Override
  public void injectMembers(PickEmailPasswordActivity instance) {
    // Each get call may return a new or a shared instance, depending on how the provider is bound.
    DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, supportFragmentInjectorProvider.get());
    DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, frameworkFragmentInjectorProvider.get());
    C2MActivity_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    C2MActivity_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
  }
}
