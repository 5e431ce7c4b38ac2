/*
 * Supplies a DaggerBottomSheetDialogFragment with its child-fragment injector. The provider given
 * to the constructor or create is stored. On each injectMembers call it is read, and the result is
 * written into the fragment's childFragmentInjector field. The static helper does that write and
 * can also be called directly with a ready injector.
 */
package com.torrenor.ozzy.c2m.di.supportbase;

import androidx.fragment.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class DaggerBottomSheetDialogFragment_MembersInjector
        implements MembersInjector<DaggerBottomSheetDialogFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  public DaggerBottomSheetDialogFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
  }

  public static MembersInjector<DaggerBottomSheetDialogFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider) {
    return new DaggerBottomSheetDialogFragment_MembersInjector(childFragmentInjectorProvider);
  }

  @Override
  public void injectMembers(DaggerBottomSheetDialogFragment instance) {
    // The provider is read on every injection, not once at construction time.
    injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
  }

  public static void injectChildFragmentInjector(
      DaggerBottomSheetDialogFragment instance,
      DispatchingAndroidInjector<Fragment> childFragmentInjector) {
    // Plain field assignment, so the field must be visible to this package; a null argument is
    // stored as is.
    instance.childFragmentInjector = childFragmentInjector;
  }
}
