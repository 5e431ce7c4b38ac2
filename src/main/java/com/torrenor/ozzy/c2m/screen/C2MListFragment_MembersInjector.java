/*
 * Assigns the injected apiService and activeUser straight onto the protected fields of a
 * C2MListFragment, which this class can reach from the same package. Each InjectedFieldSignature
 * string records which field its method fills, so it has to match that field's name.
 */
package com.torrenor.ozzy.c2m.screen;

import com.torrenor.ozzy.c2m.data.AppUser;

import app.api.ApiRequests;
import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

public final class C2MListFragment_MembersInjector implements MembersInjector<C2MListFragment> {
  @Override
  public void injectMembers(C2MListFragment instance) {
    // members are set through the static inject methods below
  }

  @InjectedFieldSignature("com.torrenor.ozzy.c2m.screen.C2MListFragment.apiService")
  public static void injectApiService(C2MListFragment instance, ApiRequests apiService) {
    instance.apiService = apiService;
  }

  @InjectedFieldSignature("com.torrenor.ozzy.c2m.screen.C2MListFragment.activeUser")
  public static void injectActiveUser(C2MListFragment instance, AppUser activeUser) {
    instance.activeUser = activeUser;
  }
}
