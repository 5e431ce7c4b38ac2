/*
 * Declares the entry point Hilt installs in the activity component for NotificationsActivity;
 * Hilt_NotificationsActivity.inject casts the component to this type and calls its method.
 */
package com.torrenor.ozzy.c2m.screen.settings.notifications;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = NotificationsActivity.class)
@GeneratedEntryPoint
public interface NotificationsActivity_GeneratedInjector {
  void injectNotificationsActivity(NotificationsActivity activity);
}
