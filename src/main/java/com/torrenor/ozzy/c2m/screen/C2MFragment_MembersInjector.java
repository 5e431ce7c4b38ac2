/*
 * Sets apiService and activeUser on a C2MFragment by direct assignment. apiService is public there
 * and activeUser is protected, and both are reachable from this package. Each
 * InjectedFieldSignature string names the field its method writes.
 */
package com.torrenor.ozzy.c2m.screen;

import com.torrenor.ozzy.c2m.data.AppUser;

import app.api.ApiRequests;
import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

public final class C2MFragment_MembersInjector implements MembersInjector<C2MFragment> {
  @Override
  public void injectMembers(C2MFragment instance) {
    // members are set through the static inject methods below
  }

  @InjectedFieldSignature("com.torrenor.ozzy.c2m.screen.C2MFragment.apiService")
  public static void injectApiService(C2MFragment instance, ApiRequests apiService) {
    instance.apiService = apiService;
  }

  @InjectedFieldSignature("com.torrenor.ozzy.c2m.screen.C2MFragment.activeUser")
  public static void injectActiveUser(C2MFragment instance, AppUser activeUser) {
    instance.activeUser = activeUser;
  }
}
