/*
 * Fills in a GalleryPhotoPreviewFragment's dependencies from three providers that the constructor
 * and the static create factory only store. Nothing is fetched until injectMembers runs. It then
 * takes one value from each provider and hands it to the base-class setters: first the child
 * fragment injector, then the API service and the active user.
 */
package com.torrenor.ozzy.c2m.screen.gallery;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.C2MFragment_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class GalleryPhotoPreviewFragment_MembersInjector implements MembersInjector<GalleryPhotoPreviewFragment> {
  /**
   * Supplies the dispatching injector set on the fragment's base class, which is used to inject
   * the fragment's own child fragments.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  public GalleryPhotoPreviewFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  public static MembersInjector<GalleryPhotoPreviewFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    return new GalleryPhotoPreviewFragment_MembersInjector(childFragmentInjectorProvider, apiServiceProvider, activeUserProvider);
  }

  @Override
  public void injectMembers(GalleryPhotoPreviewFragment instance) {
    DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    C2MFragment_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    C2MFragment_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
  }
}
