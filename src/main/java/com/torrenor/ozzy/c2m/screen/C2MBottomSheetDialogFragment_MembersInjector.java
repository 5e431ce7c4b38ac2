/*
 * Fills the two injected fields of a C2MBottomSheetDialogFragment, apiService and activeUser, by
 * plain assignment in static methods. Each InjectedFieldSignature string names the field its
 * method writes, so the string and the field name have to agree.
 */
package com.torrenor.ozzy.c2m.screen;

import com.torrenor.ozzy.c2m.data.AppUser;

import app.api.ApiRequests;
import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

public final class C2MBottomSheetDialogFragment_MembersInjector implements MembersInjector<C2MBottomSheetDialogFragment> {
  @Override
  public void injectMembers(C2MBottomSheetDialogFragment instance) {
    // members are set through the static inject methods below
  }

  @InjectedFieldSignature("com.torrenor.ozzy.c2m.screen.C2MBottomSheetDialogFragment.apiService")
  public static void injectApiService(C2MBottomSheetDialogFragment instance, ApiRequests apiService) {
    // There is no null check, so a null argument is stored as is.
    instance.apiService = apiService;
  }

  @InjectedFieldSignature("com.torrenor.ozzy.c2m.screen.C2MBottomSheetDialogFragment.activeUser")
  public static void injectActiveUser(C2MBottomSheetDialogFragment instance, AppUser activeUser) {
    instance.activeUser = activeUser;
  }
}
