/*
 * Writes the given ApiRequests straight into a StoryUploadService's apiService field, so that
 * field cannot be private; the annotation records the field's signature.
 */
package app.upload;

import app.api.ApiRequests;

import com.torrenor.ozzy.c2m.screen.story.service.StoryUploadService;

import dagger.internal.InjectedFieldSignature;

public final class StoryUploadService_MembersInjector {
  @InjectedFieldSignature("com.torrenor.ozzy.c2m.screen.story.service.StoryUploadService.apiService")
  public static void injectApiService(StoryUploadService instance, ApiRequests apiService) {
    instance.apiService = apiService;
  }
}
