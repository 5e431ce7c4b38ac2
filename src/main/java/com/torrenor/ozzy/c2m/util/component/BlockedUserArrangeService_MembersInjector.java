/*
 * Gives BlockedUserArrangeService its ApiRequests dependency through one static setter.
 */
package com.torrenor.ozzy.c2m.util.component;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import app.api.ApiRequests;

public final class BlockedUserArrangeService_MembersInjector {
  @InjectedFieldSignature("com.torrenor.ozzy.c2m.util.component.BlockedUserArrangeService.apiService")
  public static void injectApiService(BlockedUserArrangeService instance, ApiRequests apiService) {
    // A plain field write with no null check, so whatever is passed, null included, is stored.
    instance.apiService = apiService;
  }
}
