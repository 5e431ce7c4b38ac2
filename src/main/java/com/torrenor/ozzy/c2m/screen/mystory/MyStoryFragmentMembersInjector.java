/*
 * Assigns MyStoryFragment's billingDataSource field, taking a new value from the provider on each
 * injectMembers call.
 */
package com.torrenor.ozzy.c2m.screen.mystory;

import com.torrenor.ozzy.c2m.billing.BillingDataSource;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class MyStoryFragmentMembersInjector implements MembersInjector<MyStoryFragment> {
  private final Provider<BillingDataSource> billingDataSourceProvider;

  public MyStoryFragmentMembersInjector(Provider<BillingDataSource> billingDataSourceProvider) {
    this.billingDataSourceProvider = billingDataSourceProvider;
  }

  @Override
  public void injectMembers(MyStoryFragment instance) {
    injectBillingDataSource(instance, billingDataSourceProvider.get());
  }

  @InjectedFieldSignature("com.torrenor.ozzy.c2m.screen.mystory.MyStoryFragment.billingDataSource")
  public static void injectBillingDataSource(MyStoryFragment instance,
      BillingDataSource billingDataSource) {
    // Writes the field directly, which is why MyStoryFragment.billingDataSource is not private;
    // the annotation above names that field.
    instance.billingDataSource = billingDataSource;
  }
}
