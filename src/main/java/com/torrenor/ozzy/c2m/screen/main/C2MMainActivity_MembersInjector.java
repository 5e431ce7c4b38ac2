/*
 * Fills the injectable members of a C2MMainActivity from four Providers that are stored once at
 * construction. Each injectMembers call calls get() on every provider and passes the value to a
 * static setter of the class that declares the field. The AndroidX and framework fragment
 * dispatchers go through DaggerAppCompatActivity's injector first, then the API service and active
 * user go through C2MActivity's injector. No values are cached between calls. Whether get()
 * returns a shared instance or a new one depends on how each Provider is bound.
 */
package com.torrenor.ozzy.c2m.screen.main;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.C2MActivity_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

public final class C2MMainActivity_MembersInjector implements MembersInjector<C2MMainActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>>
      supportFragmentInjectorProvider;

  /**
   * Supplies the dispatcher for platform android.app.Fragment instances. It is kept apart from the
   * AndroidX one above because the two fragment types are unrelated classes.
   */
  private final Provider<DispatchingAndroidInjector<android.app.Fragment>>
      frameworkFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  public C2MMainActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.frameworkFragmentInjectorProvider = frameworkFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  public static MembersInjector<C2MMainActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    // Returns a new injector on each call and stores the providers exactly as given, with no null
    // check.
    return new C2MMainActivity_MembersInjector(
        supportFragmentInjectorProvider,
        frameworkFragmentInjectorProvider,
        apiServiceProvider,
        activeUserProvider);
  }

  @Override
  public void injectMembers(C2MMainActivity instance) {
    // Providers are read in field order. If any get() throws, the fields set before it stay set
    // and the later ones are left untouched.
    DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
        instance, supportFragmentInjectorProvider.get());
    DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
        instance, frameworkFragmentInjectorProvider.get());
    C2MActivity_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    C2MActivity_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
  }
}
