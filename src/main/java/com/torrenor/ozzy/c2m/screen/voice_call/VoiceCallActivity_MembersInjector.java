package com.torrenor.ozzy.c2m.screen.voice_call;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.C2MActivity_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Fills VoiceCallActivity's inherited fields through the superclass injectors: the Dagger activity
 * fragment injectors first, then the API service and the active user.
 */
public final class VoiceCallActivity_MembersInjector
    implements MembersInjector<VoiceCallActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>>
      supportFragmentInjectorProvider;
  /**
   * android.app.Fragment and androidx Fragment are separate types, so each needs its own injector.
   */
  private final Provider<DispatchingAndroidInjector<android.app.Fragment>>
     frameworkFragmentInjectorProvider;
  private final Provider<APIService> apiServiceProvider;
  private final Provider<AppUser> activeUserProvider;

  public VoiceCallActivity_MembersInjector (
          Provider <DispatchingAndroidInjector <Fragment>> supportFragmentInjectorProvider,
          Provider <DispatchingAndroidInjector <android.app.Fragment>> frameworkFragmentInjectorProvider,
          Provider <APIService> apiServiceProvider,
          Provider <AppUser> activeUserProvider)
  {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.frameworkFragmentInjectorProvider = frameworkFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static MembersInjector <VoiceCallActivity > create (
          Provider <DispatchingAndroidInjector <Fragment>> supportFragmentInjectorProvider,
          Provider <DispatchingAndroidInjector <android.app.Fragment>> frameworkFragmentInjectorProvider,
          Provider <APIService> apiServiceProvider,
          Provider <AppUser> activeUserProvider) {
    return new VoiceCallActivity_MembersInjector (
                supportFragmentInjectorProvider,
                frameworkFragmentInjectorProvider,
                apiServiceProvider,
                activeUserProvider);
  }
  /**
   * The providers are resolved here, on every injection, and not when the injector is built.
   */
  @Override
  public void injectMembers (VoiceCallActivity  instance) {
    DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector (
            instance, supportFragmentInjectorProvider.get());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector (
              instance, frameworkFragmentInjectorProvider.get());
      C2MActivity_MembersInjector.injectApiService (
              instance, apiServiceProvider.get());
      C2MActivity_MembersInjector.injectActiveUser (
              instance, activeUserProvider.get());
  }
}
