/*
 * Entry point in the activity component: Hilt_MySongsActivity casts its component to this type and
 * calls injectMySongsActivity once to fill the activity's injected members.
 */
package com.torrenor.ozzy.c2m.screen.editprofile.mysongs;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = MySongsActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface MySongsActivity_GeneratedInjector {
  void injectMySongsActivity(MySongsActivity mySongsActivity);
}
