/*
 * Declares the entry point the activity component uses to inject a LiveStreamActivity;
 * Hilt_LiveStreamActivity casts its component to this type to call it.
 */
package com.torrenor.ozzy.c2m.screen.livestream;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = LiveStreamActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface LiveStreamActivity_GeneratedInjector {
  void injectLiveStreamActivity(LiveStreamActivity liveStreamActivity);
}
