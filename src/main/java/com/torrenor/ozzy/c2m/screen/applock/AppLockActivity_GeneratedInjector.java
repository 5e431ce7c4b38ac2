/*
 * Hilt entry point, installed in the activity component, through which BaseAppLockActivity injects
 * an AppLockActivity instance via its single method.
 */
package com.torrenor.ozzy.c2m.screen.applock;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = AppLockActivity.class
)
@InstallIn(ActivityComponent.class)
@GeneratedEntryPoint
public interface AppLockActivity_GeneratedInjector {
  void injectAppLockActivity(AppLockActivity appLockActivity);
}
