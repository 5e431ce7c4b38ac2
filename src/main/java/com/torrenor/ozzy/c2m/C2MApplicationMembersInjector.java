/*
 * Assigns C2MApplication's three injected fields, with one static setter per field. Each setter is
 * tagged with the fully qualified name of the field it writes, and the component calls these
 * setters directly.
 */
package com.torrenor.ozzy.c2m;

import app.api.ApiRequests;

import com.torrenor.ozzy.c2m.billing.BillingDataSource;
import com.torrenor.ozzy.c2m.data.AppUser;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

public final class C2MApplicationMembersInjector implements MembersInjector<C2MApplication> {
  // Field injection goes through the static methods below.
  @Override
  public void injectMembers(C2MApplication instance) {
    // This interface method always throws, so callers must use the static setters instead.
    throw new UnsupportedOperationException();
  }

  /**
   * Each setter assigns the value it is given without checks. Whatever the component passes in,
   * null included, goes straight into the field.
   */
  @InjectedFieldSignature("com.torrenor.ozzy.c2m.C2MApplication.billingDataSource")
  public static void injectBillingDataSource(C2MApplication instance,
      BillingDataSource billingDataSource) {
    instance.billingDataSource = billingDataSource;
  }

  @InjectedFieldSignature("com.torrenor.ozzy.c2m.C2MApplication.activeUser")
  public static void injectActiveUser(C2MApplication instance, AppUser activeUser) {
    instance.activeUser = activeUser;
  }

  @InjectedFieldSignature("com.torrenor.ozzy.c2m.C2MApplication.apiService")
  public static void injectApiService(C2MApplication instance, ApiRequests apiService) {
    instance.apiService = apiService;
  }
}
