/*
 * Entry point in the activity component; ProfileActivityBase casts its component to this type and
 * calls injectProfileActivity to populate the activity's injected members.
 */
package com.torrenor.ozzy.c2m.screen.profile;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(
    topLevelClass = ProfileActivity.class
)
@GeneratedEntryPoint
public interface ProfileActivity_GeneratedInjector {
  void injectProfileActivity(ProfileActivity profileActivity);
}
