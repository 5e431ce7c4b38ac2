/*
 * Entry point installed in the activity component. ChangeEmailPasswordActivityBase.inject casts
 * the generated component to this type and calls its single method.
 */
package com.torrenor.ozzy.c2m.screen.settings.changeemailpassword;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ChangeEmailPasswordActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ChangeEmailPasswordActivity_GeneratedInjector {
  void injectChangeEmailPasswordActivity(ChangeEmailPasswordActivity ChangeEmailPasswordActivity);
}
