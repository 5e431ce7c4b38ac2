/*
 * Gives a DaggerListFragment its child-fragment injector. The stored provider is read on each
 * injectMembers call, and the result goes into the fragment's childFragmentInjector field. The
 * static helper does the assignment by itself, so a caller holding an injector can skip the
 * provider.
 */
package com.torrenor.ozzy.c2m.di.supportbase;

import androidx.fragment.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class DaggerListFragment_MembersInjector implements MembersInjector<DaggerListFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  public DaggerListFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
  }

  public static MembersInjector<DaggerListFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider) {
    return new DaggerListFragment_MembersInjector(childFragmentInjectorProvider);
  }

  @Override
  public void injectMembers(DaggerListFragment instance) {
    // The provider is read again on every call, so each injection may receive a different
    // instance.
    injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
  }

  public static void injectChildFragmentInjector(
      DaggerListFragment instance, DispatchingAndroidInjector<Fragment> childFragmentInjector) {
    // This writes the field directly with no null check, so the field cannot be private.
    instance.childFragmentInjector = childFragmentInjector;
  }
}
