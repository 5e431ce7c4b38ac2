/*
 * Fragment-component entry point for ProfileSoundRecordFragment; SoundRecordFragmentBase casts its
 * component to this type and calls injectSoundRecordFragment to inject its fields.
 */
package com.torrenor.ozzy.c2m.screen.profile;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = ProfileSoundRecordFragment.class
)
@GeneratedEntryPoint
public interface SoundRecordFragment_GeneratedInjector {
  void injectSoundRecordFragment(ProfileSoundRecordFragment profileSoundRecordFragment);
}
