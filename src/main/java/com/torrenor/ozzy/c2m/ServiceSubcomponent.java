/*
 * Declares the service-scoped subcomponent that provides the injectors for four service classes.
 * Bindings marked @ServiceScoped are shared within a single instance of this subcomponent.
 */
package com.torrenor.ozzy.c2m;

import com.torrenor.ozzy.c2m.screen.chat.ChatMediaUploadService_GeneratedInjector;
import com.torrenor.ozzy.c2m.screen.story.service.StoryUploadService_GeneratedInjector;
import com.torrenor.ozzy.c2m.service.StoryPromoteForegroundService_GeneratedInjector;
import com.torrenor.ozzy.c2m.util.component.BlockedUserArrangeService_GeneratedInjector;

import dagger.Subcomponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.internal.GeneratedComponent;

@Subcomponent
@ServiceScoped
public abstract class ServiceSubcomponent implements ChatMediaUploadService_GeneratedInjector,
    StoryUploadService_GeneratedInjector,
    StoryPromoteForegroundService_GeneratedInjector,
    BlockedUserArrangeService_GeneratedInjector,
    ServiceComponent,
    GeneratedComponent {
  /**
   * ServiceComponentBuilderModule binds this builder, which lets the root component create a
   * subcomponent whenever one of these services needs injecting.
   */
  @Subcomponent.Builder
  interface ServiceSubcomponentBuilder extends ServiceComponentBuilder {
  }
}
