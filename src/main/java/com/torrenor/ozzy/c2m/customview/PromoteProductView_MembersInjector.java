/*
 * Sets PromoteProductView's billingDataSource from a provider. injectMembers draws one instance
 * and passes it to the static setter, which other code can also call directly with its own value.
 */
package com.torrenor.ozzy.c2m.customview;

import com.torrenor.ozzy.c2m.billing.BillingDataSource;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class PromoteProductView_MembersInjector implements MembersInjector<PromoteProductView> {
  private final Provider<BillingDataSource> billingDataSourceProvider;

  public PromoteProductView_MembersInjector(Provider<BillingDataSource> billingDataSourceProvider) {
    this.billingDataSourceProvider = billingDataSourceProvider;
  }

  public static MembersInjector<PromoteProductView> create(
      Provider<BillingDataSource> billingDataSourceProvider) {
    return new PromoteProductView_MembersInjector(billingDataSourceProvider);
  }

  @Override
  public void injectMembers(PromoteProductView instance) {
    // The provider is asked on every call, so whether views share one BillingDataSource depends on
    // how that type is bound.
    injectBillingDataSource(instance, billingDataSourceProvider.get());
  }

  @InjectedFieldSignature("com.torrenor.ozzy.c2m.customview.PromoteProductView.billingDataSource")
  public static void injectBillingDataSource(PromoteProductView instance,
      BillingDataSource billingDataSource) {
    // Assigning the field directly requires it to be visible within the package.
    instance.billingDataSource = billingDataSource;
  }
}
