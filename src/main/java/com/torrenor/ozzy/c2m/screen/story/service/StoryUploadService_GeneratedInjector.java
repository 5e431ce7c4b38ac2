package com.torrenor.ozzy.c2m.screen.story.service;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
   topLevelClass = StoryUploadService.class
)
@InstallIn({ServiceComponent.class})
@GeneratedEntryPoint
public interface StoryUploadService_GeneratedInjector {
   void injectStoryUploadService(StoryUploadService service);
}
