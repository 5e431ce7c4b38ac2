/*
 * Writes the injected apiService and activeUser onto a C2MDialogFragment through static methods
 * that assign the protected fields directly, which works because this class sits in the same
 * package. Each InjectedFieldSignature string names the field its method sets.
 */
package com.torrenor.ozzy.c2m.screen;

import com.torrenor.ozzy.c2m.data.AppUser;

import app.api.ApiRequests;
import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

public final class C2MDialogFragment_MembersInjector implements MembersInjector<C2MDialogFragment> {
  @Override
  public void injectMembers(C2MDialogFragment instance) {
    // members are set through the static inject methods below
  }

  @InjectedFieldSignature("com.torrenor.ozzy.c2m.screen.C2MDialogFragment.apiService")
  public static void injectApiService(C2MDialogFragment instance, ApiRequests apiService) {
    instance.apiService = apiService;
  }

  @InjectedFieldSignature("com.torrenor.ozzy.c2m.screen.C2MDialogFragment.activeUser")
  public static void injectActiveUser(C2MDialogFragment instance, AppUser activeUser) {
    instance.activeUser = activeUser;
  }
}
