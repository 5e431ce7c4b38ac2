/*
 * Entry point installed in ActivityComponent; HiltPickEmailPasswordActivity casts its component to
 * this interface and calls the method to inject the activity.
 */
package com.torrenor.ozzy.c2m.screen.pickemailpassword;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PickEmailPasswordActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface PickEmailPasswordActivity_GeneratedInjector {
  void injectPickEmailPasswordActivity(PickEmailPasswordActivity pickEmailPasswordActivity);
}
