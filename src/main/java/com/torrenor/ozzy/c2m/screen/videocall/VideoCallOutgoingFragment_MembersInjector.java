/*
 * Fills a VideoCallOutgoingFragment's fields from three stored providers. injectMembers calls
 * get() on each once per call. It sets the child fragment injector through DaggerFragment's
 * setter, then the API service and active user through C2MFragment's setters.
 */
package com.torrenor.ozzy.c2m.screen.videocall;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.C2MFragment_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class VideoCallOutgoingFragment_MembersInjector
    implements MembersInjector<VideoCallOutgoingFragment> {
  /**
   * Supplies the injector used for fragments nested inside this fragment.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>>
      childFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  public VideoCallOutgoingFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  /**
   * Static factory with the same effect as the constructor, returning the instance as a
   * MembersInjector.
   */
  public static MembersInjector<VideoCallOutgoingFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    return new VideoCallOutgoingFragment_MembersInjector(
        childFragmentInjectorProvider, apiServiceProvider, activeUserProvider);
  }

  @Override
  public void injectMembers(VideoCallOutgoingFragment instance) {
    // Providers are only queried here, so a repeated injectMembers call can assign different
    // objects if a binding is not shared.
    DaggerFragment_MembersInjector.injectChildFragmentInjector(
        instance, childFragmentInjectorProvider.get());
    // The app-level fields go through C2MFragment's injector, shared by fragments of that type.
    C2MFragment_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    C2MFragment_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
  }
}
