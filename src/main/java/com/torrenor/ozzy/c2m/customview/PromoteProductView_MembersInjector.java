package com.torrenor.ozzy.c2m.customview;

import com.torrenor.ozzy.c2m.billing.BillingDataSource;

import dagger.internal.InjectedFieldSignature;

public final class PromoteProductView_MembersInjector {
  @InjectedFieldSignature("com.torrenor.ozzy.c2m.customview.PromoteProductView.billingDataSource")
  public static void injectBillingDataSource(PromoteProductView instance, BillingDataSource billingDataSource) {
    instance.billingDataSource = billingDataSource;
  }
}
