/*
 * Fills the injectable fields of a CallerPreviewDialog from three providers kept since
 * construction. Each injectMembers call reads one value from every provider. It then passes those
 * values to static setters on the dialog's two base classes.
 */
package com.torrenor.ozzy.c2m.screen.livestream;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.data.AppUser;
import com.torrenor.ozzy.c2m.screen.C2MDialogFragment_MembersInjector;
import com.torrenor.ozzy.c2m.service.api.APIService;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerDialogFragment_MembersInjector;

import javax.inject.Provider;

/**
 * Holds only the providers and no per-dialog state, so one instance can inject any number of
 * dialogs.
 */
public final class CallerPreviewDialog_MembersInjector implements MembersInjector<CallerPreviewDialog> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<AppUser> activeUserProvider;

  public CallerPreviewDialog_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider,
      Provider<AppUser> activeUserProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.activeUserProvider = activeUserProvider;
  }

  /**
   * Only forwards to the constructor; the providers are stored as given with no null checks, so
   * each must be non-null before injectMembers runs.
   */
  public static MembersInjector<CallerPreviewDialog> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<APIService> apiServiceProvider, Provider<AppUser> activeUserProvider) {
    return new CallerPreviewDialog_MembersInjector(childFragmentInjectorProvider, apiServiceProvider, activeUserProvider);
  }

  @Override
  public void injectMembers(CallerPreviewDialog instance) {
    // The Dagger dialog base field is set first, followed by the two fields of the C2M dialog
    // base; each get() is called anew per injection, so sharing of values depends on the
    // providers.
    DaggerDialogFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    C2MDialogFragment_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    C2MDialogFragment_MembersInjector.injectActiveUser(instance, activeUserProvider.get());
  }
}
