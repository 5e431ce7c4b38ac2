/*
 * Dagger members injector that fills the injected fields of PickBirthdayGenderActivity. It holds
 * four providers, and create simply wraps them in a new injector. Each injectMembers call asks
 * every provider for a value and hands it to the injector of the class that declares the field.
 * The two fragment injectors go to the DaggerAppCompatActivity base, and the API service and
 * active user go to the C2MActivity base. Whether get() returns a shared or a fresh object depends
 * on how each binding is scoped.
 */
package com.torrenor.ozzy.c2m.screen.birthdaygender;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.C2MActivity_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Providers are stored unresolved, so nothing is created until injectMembers runs.
 */
public final class PickBirthdayGenderActivity_MembersInjector implements MembersInjector<PickBirthdayGenderActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;
  private final Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider;
  private final Provider<APIService> apiServiceProvider;
  private final Provider<AppUser> activeUserProvider;

  public PickBirthdayGenderActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.frameworkFragmentInjectorProvider = frameworkFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  public static MembersInjector<PickBirthdayGenderActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    return new PickBirthdayGenderActivity_MembersInjector(supportFragmentInjectorProvider, frameworkFragmentInjectorProvider, apiServiceProvider, activeUserProvider);
  }

  @Override
  public void injectMembers(PickBirthdayGenderActivity instance) {
    // The base class's generated injector sets these fields, so the activity declares none of its
    // own here.
    DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, supportFragmentInjectorProvider.get());
    DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, frameworkFragmentInjectorProvider.get());
    // These fields belong to C2MActivity, so they are set through that class's injector rather
    // than directly.
    C2MActivity_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    C2MActivity_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
  }
}
