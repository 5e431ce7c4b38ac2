/*
 * Fills the injectable fields of an existing NotificationsActivity from four providers held in
 * final fields. The constructor and the static create factory merely keep the providers, so
 * nothing is obtained until injectMembers runs, where each provider is asked once per call. Values
 * are written through static setters of the base classes: the Dagger support-activity injectors
 * first, then the app's base-activity API service and active user. This injector therefore sets
 * only inherited members.
 */
package com.torrenor.ozzy.c2m.screen.settings.notifications;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.C2MActivity_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

public final class NotificationsActivity_MembersInjector implements MembersInjector<NotificationsActivity> {
  /**
   * Dispatcher for androidx fragments; the following field holds the one for platform
   * android.app.Fragment, and the base activity is given both of them.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  private final Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  public NotificationsActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider, Provider<AppUser> activeUserProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.frameworkFragmentInjectorProvider = frameworkFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  public static MembersInjector<NotificationsActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider, Provider<AppUser> activeUserProvider) {
    return new NotificationsActivity_MembersInjector(supportFragmentInjectorProvider, frameworkFragmentInjectorProvider, apiServiceProvider, activeUserProvider);
  }

  /**
   * Repeating this call replaces the previously injected dispatchers, API service and active user
   * with whatever the providers hand out at that time.
   */
  @Override
  public void injectMembers(NotificationsActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, supportFragmentInjectorProvider.get());
    DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, frameworkFragmentInjectorProvider.get());
    C2MActivity_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    C2MActivity_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
  }
}
