/*
 * Supplies PhotoCropFragment's dependencies: three providers are kept from construction and read
 * only when injectMembers is called. That method takes one value from each provider. The child
 * fragment injector goes to DaggerFragment_MembersInjector, and the API service and active user go
 * to C2MFragment_MembersInjector, in that order.
 */
package vn.soltarix.mediapicker.activities;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.C2MFragment_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

/**
 * Resolution is deferred: the providers are stored untouched and their values are looked up only
 * when a PhotoCropFragment is injected.
 */
public final class PhotoCropFragment_MembersInjector implements MembersInjector<PhotoCropFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  public PhotoCropFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  public static MembersInjector<PhotoCropFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    // Equivalent to the constructor, but typed as the MembersInjector interface for callers.
    return new PhotoCropFragment_MembersInjector(childFragmentInjectorProvider, apiServiceProvider, activeUserProvider);
  }

  @Override
  public void injectMembers(PhotoCropFragment instance) {
    // Each injectMembers call asks every provider again; the child fragment injector is set before
    // the API service and active user.
    DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    C2MFragment_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    C2MFragment_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
  }
}
