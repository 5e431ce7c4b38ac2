/*
 * Sets ChatMediaUploadService's apiService by writing the field directly, which requires the field
 * to be visible within this package.
 */
package com.torrenor.ozzy.c2m.screen.chat;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import app.api.ApiRequests;

public final class ChatMediaUploadService_MembersInjector {
  @InjectedFieldSignature("com.torrenor.ozzy.c2m.screen.chat.ChatMediaUploadService.apiService")
  public static void injectApiService(ChatMediaUploadService instance, ApiRequests apiService) {
    instance.apiService = apiService;
  }
}
