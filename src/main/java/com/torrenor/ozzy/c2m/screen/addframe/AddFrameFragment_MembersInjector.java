/*
 * Sets AddFrameFragment's billingDataSource field: injectMembers takes one instance from the
 * provider per call and passes it to the static injectBillingDataSource, which writes the
 * package-visible field directly.
 */
package com.torrenor.ozzy.c2m.screen.addframe;

import com.torrenor.ozzy.c2m.billing.BillingDataSource;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class AddFrameFragment_MembersInjector implements MembersInjector<AddFrameFragment> {

  private final Provider<BillingDataSource> billingDataSourceProvider;

  public AddFrameFragment_MembersInjector(Provider<BillingDataSource> billingDataSourceProvider) {
    this.billingDataSourceProvider = billingDataSourceProvider;
  }

  @Override
  public void injectMembers(AddFrameFragment instance) {
    injectBillingDataSource(instance, billingDataSourceProvider.get());
  }

  /**
   * The annotation names the exact field this method writes.
   */
  @InjectedFieldSignature("com.torrenor.ozzy.c2m.screen.addframe.AddFrameFragment.billingDataSource")
  public static void injectBillingDataSource(AddFrameFragment instance,
      BillingDataSource billingDataSource) {
    instance.billingDataSource = billingDataSource;
  }
}
