package com.torrenor.ozzy.c2m.screen.voice_call;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point in the activity component, used by Hilt_NewVoiceCallActivity.inject to fill that
 * activity's fields.
 */
@OriginatingElement(
    topLevelClass = NewVoiceCallActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface NewVoiceCallActivity_GeneratedInjector {
  void injectNewVoiceCallActivity(NewVoiceCallActivity newVoiceCallActivity);
}
