/*
 * Fills the injected members of a bottom-sheet dialog fragment for emoji and stickers. Three
 * providers are held. On every injectMembers call, one value is taken from each and passed to the
 * static injectors of the fragment's base classes: the child fragment injector first, then the API
 * service and the active user.
 */
package com.torrenor.ozzy.c2m.screen.story.emojigif;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.di.supportbase.DaggerBottomSheetDialogFragment_MembersInjector;
import com.torrenor.ozzy.c2m.screen.C2MBottomSheetDialogFragment_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class EmojiAndStickerDialogFragment_MembersInjector implements
    MembersInjector<EmojiAndStickerDialogFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  /**
   * Stores the three providers as given; no values are fetched yet.
   */
  public EmojiAndStickerDialogFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  /**
   * Wraps the providers, in constructor order, in a new injector.
   */
  public static MembersInjector<EmojiAndStickerDialogFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    return new EmojiAndStickerDialogFragment_MembersInjector(childFragmentInjectorProvider,
        apiServiceProvider, activeUserProvider);
  }

  @Override
  public void injectMembers(EmojiAndStickerDialogFragment instance) {
    // The bottom-sheet base class gets its child fragment injector before the app's base class
    // gets its service and user.
    DaggerBottomSheetDialogFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    C2MBottomSheetDialogFragment_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    C2MBottomSheetDialogFragment_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
  }
}
