/*
 * Writes the billingDataSource field of a PromoteFragment from outside the class. Only the static
 * injectBillingDataSource does any work, because injectMembers always throws.
 */
package com.torrenor.ozzy.c2m.screen.main.promote;

import com.torrenor.ozzy.c2m.billing.BillingDataSource;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

public final class PromoteFragment_MembersInjector implements MembersInjector<PromoteFragment> {
  // Not supported; the field is set through injectBillingDataSource.
  @Override
  public void injectMembers(PromoteFragment instance) {
    throw new UnsupportedOperationException();
  }

  /**
   * The annotation records the fully qualified name of the field this method sets, which ties the
   * method to PromoteFragment.billingDataSource.
   */
  @InjectedFieldSignature("com.torrenor.ozzy.c2m.screen.main.promote.PromoteFragment.billingDataSource")
  public static void injectBillingDataSource(PromoteFragment instance,
      BillingDataSource billingDataSource) {
    // The value is assigned as given, with no null check here.
    instance.billingDataSource = billingDataSource;
  }
}
