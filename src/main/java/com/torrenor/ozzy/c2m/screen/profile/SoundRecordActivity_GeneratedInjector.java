/*
 * Activity-component entry point: SoundRecordActivityBase casts its component to this interface
 * and calls injectSoundRecordActivity to fill that activity's injected fields.
 */
package com.torrenor.ozzy.c2m.screen.profile;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(
    topLevelClass = SoundRecordActivity.class
)
@GeneratedEntryPoint
public interface SoundRecordActivity_GeneratedInjector {
  void injectSoundRecordActivity(SoundRecordActivity soundRecordActivity);
}
