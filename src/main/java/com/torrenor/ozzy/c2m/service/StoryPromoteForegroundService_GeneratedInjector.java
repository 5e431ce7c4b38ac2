/*
 * Entry point installed in the service component; the base service's inject() casts its component
 * to this type and passes the story promote service in to fill its fields.
 */
package com.torrenor.ozzy.c2m.service;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = StoryPromoteForegroundService.class
)
@GeneratedEntryPoint
@InstallIn(ServiceComponent.class)
public interface StoryPromoteForegroundService_GeneratedInjector {
  void injectStoryPromoteForegroundService(StoryPromoteForegroundService storyPromoteForegroundService);
}
