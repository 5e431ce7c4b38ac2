/*
 * Declares the entry point Hilt installs in the fragment component for NotificationsFragment;
 * Hilt_NotificationsFragment.inject casts the component to this type to inject the fragment.
 */
package com.torrenor.ozzy.c2m.screen.settings.notifications;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = NotificationsFragment.class)
@GeneratedEntryPoint
public interface NotificationsFragment_GeneratedInjector {
  void injectNotificationsFragment(NotificationsFragment fragment);
}
