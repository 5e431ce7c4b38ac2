/*
 * Declares the Hilt entry point, installed in the fragment component, whose single method lets
 * that component perform member injection on a ReconnectInstagramDialogFragment instance passed to
 * it.
 */
package com.torrenor.ozzy.c2m.screen.main.reconnectinstagram;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ReconnectInstagramDialogFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface ReconnectInstagramDialogFragment_GeneratedInjector {
  void injectReconnectInstagramDialogFragment(
      ReconnectInstagramDialogFragment reconnectInstagramDialogFragment);
}
