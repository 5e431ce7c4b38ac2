/*
 * Sets the service's billingDataSource field directly, which needs that field visible within this
 * package. The annotation records which field is filled.
 */
package com.torrenor.ozzy.c2m.service;

import com.torrenor.ozzy.c2m.billing.BillingDataSource;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

public final class StoryPromoteForegroundService_MembersInjector {
  @InjectedFieldSignature("com.torrenor.ozzy.c2m.service.StoryPromoteForegroundService.billingDataSource")
  public static void injectBillingDataSource(StoryPromoteForegroundService instance,
      BillingDataSource billingDataSource) {
    instance.billingDataSource = billingDataSource;
  }
}
