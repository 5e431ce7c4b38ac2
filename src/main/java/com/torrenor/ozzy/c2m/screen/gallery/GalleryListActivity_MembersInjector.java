/*
 * Gives a GalleryListActivity the same four dependencies as the other gallery screens: two
 * fragment dispatchers, an API service and the active user. Providers are stored once when the
 * object is built. At injection time each is queried again and the value is passed to the matching
 * static setter, with the fragment dispatchers first, then the service and user through
 * C2MActivity_MembersInjector.
 */
package com.torrenor.ozzy.c2m.screen.gallery;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.C2MActivity_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

public final class GalleryListActivity_MembersInjector implements MembersInjector<GalleryListActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  private final Provider<DispatchingAndroidInjector<android.app.Fragment>>
      frameworkFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  public GalleryListActivity_MembersInjector(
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
   * Convenience factory equivalent to the public constructor, exposed under the MembersInjector
   * type.
   */
  public static MembersInjector<GalleryListActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    return new GalleryListActivity_MembersInjector(
        supportFragmentInjectorProvider,
        frameworkFragmentInjectorProvider,
        apiServiceProvider,
        activeUserProvider);
  }

  /**
   * The caller owns the instance; this only writes into it. Each run pulls new values from all
   * four providers, so later calls can replace earlier objects if a provider is unscoped.
   */
  @Override
  public void injectMembers(GalleryListActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
        instance, supportFragmentInjectorProvider.get());
    DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
        instance, frameworkFragmentInjectorProvider.get());
    C2MActivity_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    C2MActivity_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
  }
}
