/*
 * Places the injected apiService and activeUser into a C2MRoundedBottomSheetDialogFragment by
 * writing its protected fields directly from this same-package class. Each InjectedFieldSignature
 * string names the field its method writes, so a renamed field needs its string changed to match.
 */
package com.torrenor.ozzy.c2m.screen;

import com.torrenor.ozzy.c2m.data.AppUser;

import app.api.ApiRequests;
import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

public final class C2MRoundedBottomSheetDialogFragment_MembersInjector implements MembersInjector<C2MRoundedBottomSheetDialogFragment> {
  @Override
  public void injectMembers(C2MRoundedBottomSheetDialogFragment instance) {
    // members are set through the static inject methods below
  }

  @InjectedFieldSignature("com.torrenor.ozzy.c2m.screen.C2MRoundedBottomSheetDialogFragment.apiService")
  public static void injectApiService(C2MRoundedBottomSheetDialogFragment instance,
      ApiRequests apiService) {
    // The value is stored without any check, so null passes through unchanged.
    instance.apiService = apiService;
  }

  @InjectedFieldSignature("com.torrenor.ozzy.c2m.screen.C2MRoundedBottomSheetDialogFragment.activeUser")
  public static void injectActiveUser(C2MRoundedBottomSheetDialogFragment instance,
      AppUser activeUser) {
    instance.activeUser = activeUser;
  }
}
