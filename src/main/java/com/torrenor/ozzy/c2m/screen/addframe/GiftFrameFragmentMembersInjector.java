/*
 * Sets the gift fragment's billingDataSource field from a provider. injectMembers asks the
 * provider for an instance on each call and passes it to the static setter, which writes the
 * package-visible field directly.
 */
package com.torrenor.ozzy.c2m.screen.addframe;

import com.torrenor.ozzy.c2m.billing.BillingDataSource;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class GiftFrameFragmentMembersInjector implements MembersInjector<GiftFrameFragment> {
  /**
   * Queried once per injectMembers call, so the field gets whatever instance the provider returns
   * at that moment.
   */
  private final Provider<BillingDataSource> billingDataSourceProvider;

  public GiftFrameFragmentMembersInjector(Provider<BillingDataSource> billingDataSourceProvider) {
    this.billingDataSourceProvider = billingDataSourceProvider;
  }

  @Override
  public void injectMembers(GiftFrameFragment instance) {
    injectBillingDataSource(instance, billingDataSourceProvider.get());
  }

  @InjectedFieldSignature("com.torrenor.ozzy.c2m.screen.addframe.GiftFrameFragment.billingDataSource")
  public static void injectBillingDataSource(GiftFrameFragment instance,
      BillingDataSource billingDataSource) {
    instance.billingDataSource = billingDataSource;
  }
}
