/*
 * Dagger members injector for C2MActivity. Its static methods write the injected ApiRequests and
 * AppUser straight into the activity's protected fields, which is why those fields are not
 * private.
 */
package com.torrenor.ozzy.c2m.screen;

import app.api.ApiRequests;

import com.torrenor.ozzy.c2m.data.AppUser;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

@SuppressWarnings("deprecation")
public final class C2MActivity_MembersInjector implements MembersInjector<C2MActivity> {
  // Field injection goes through the static methods below.
  @Override
  public void injectMembers(C2MActivity instance) {
    // Always throws; callers must use the static inject methods.
    throw new UnsupportedOperationException();
  }

  /**
   * The annotation names the exact field each static method fills.
   */
  @InjectedFieldSignature("com.torrenor.ozzy.c2m.screen.C2MActivity.apiService")
  public static void injectApiService(C2MActivity instance, ApiRequests apiService) {
    instance.apiService = apiService;
  }

  @InjectedFieldSignature("com.torrenor.ozzy.c2m.screen.C2MActivity.activeUser")
  public static void injectActiveUser(C2MActivity instance, AppUser activeUser) {
    instance.activeUser = activeUser;
  }
}
