/*
 * Hilt entry point installed in ActivityComponent. SuperMessageActivityBase casts its generated
 * component to this type to inject SuperMessageActivity's fields.
 */
package com.torrenor.ozzy.c2m.screen.chat.superMessage;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * A Hilt GeneratedComponent entry point.
 */
@OriginatingElement(
    topLevelClass = SuperMessageActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SuperMessageActivity_GeneratedInjector {
  void injectSuperMessageActivity(SuperMessageActivity superMessageActivity);
}
