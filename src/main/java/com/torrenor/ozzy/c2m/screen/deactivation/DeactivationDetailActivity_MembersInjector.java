/*
 * Fills the dependency fields of a DeactivationDetailActivity. Four providers are held, and
 * injectMembers resolves each one and passes it to a base-type setter. The AppCompat activity base
 * first receives the injectors for androidx and platform android.app fragments, and then the app's
 * activity base receives the API service and the active user.
 */
package com.torrenor.ozzy.c2m.screen.deactivation;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.C2MActivity_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

public final class DeactivationDetailActivity_MembersInjector implements MembersInjector<DeactivationDetailActivity> {
  /**
   * Dispatches injection to androidx fragments hosted by the activity; only its type argument
   * tells it apart from the platform-fragment provider below.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  private final Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  /**
   * Takes the providers in the fixed order support injector, framework injector, API service,
   * active user. Swapping the first two would not compile, because their type arguments differ.
   */
  public DeactivationDetailActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider, Provider<AppUser> activeUserProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.frameworkFragmentInjectorProvider = frameworkFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  /**
   * Same as the constructor, for callers that only need the MembersInjector interface.
   */
  public static MembersInjector<DeactivationDetailActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider, Provider<AppUser> activeUserProvider) {
    return new DeactivationDetailActivity_MembersInjector(supportFragmentInjectorProvider, frameworkFragmentInjectorProvider, apiServiceProvider, activeUserProvider);
  }

  @Override
  public void injectMembers(DeactivationDetailActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, supportFragmentInjectorProvider.get());
    DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, frameworkFragmentInjectorProvider.get());
    C2MActivity_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    // Each get() runs per call, so a failing provider here throws after the three earlier fields
    // are already set.
    C2MActivity_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
  }
}
