/*
 * Dagger members injector for SuperMessageFragment: each injectMembers call takes a
 * BillingDataSource from the provider and writes it into the fragment's package-visible field.
 */
package com.torrenor.ozzy.c2m.screen.chat.superMessage;

import com.torrenor.ozzy.c2m.billing.BillingDataSource;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SuperMessageFragmentInjector implements MembersInjector<SuperMessageFragment> {
  private final Provider<BillingDataSource> billingDataSourceProvider;

  public SuperMessageFragmentInjector(Provider<BillingDataSource> billingDataSourceProvider) {
    this.billingDataSourceProvider = billingDataSourceProvider;
  }

  @Override
  public void injectMembers(SuperMessageFragment instance) {
    injectBillingDataSource(instance, billingDataSourceProvider.get());
  }

  /**
   * The annotation names the exact field that this static method assigns.
   */
  @InjectedFieldSignature("com.torrenor.ozzy.c2m.screen.chat.superMessage.SuperMessageFragment.billingDataSource")
  public static void injectBillingDataSource(SuperMessageFragment instance,
      BillingDataSource billingDataSource) {
    instance.billingDataSource = billingDataSource;
  }
}
