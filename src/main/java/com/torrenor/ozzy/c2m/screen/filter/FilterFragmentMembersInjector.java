/*
 * Field-injection helper that writes a supplied BillingDataSource directly into FilterFragment's
 * billingDataSource field; the annotation records which field it sets.
 */
package com.torrenor.ozzy.c2m.screen.filter;

import com.torrenor.ozzy.c2m.billing.BillingDataSource;

import dagger.internal.InjectedFieldSignature;

public final class FilterFragmentMembersInjector {
  @InjectedFieldSignature("com.torrenor.ozzy.c2m.screen.filter.FilterFragment.billingDataSource")
  public static void injectBillingDataSource(FilterFragment instance,
      BillingDataSource billingDataSource) {
    instance.billingDataSource = billingDataSource;
  }
}
