/*
 * Declares the Hilt entry point, installed in the activity component, whose method fills
 * MyStoryActivity's injected members.
 */
package com.torrenor.ozzy.c2m.screen.mystory;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = MyStoryActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface MyStoryActivity_GeneratedInjector {
  void injectMyStoryActivity(MyStoryActivity myStoryActivity);
}
