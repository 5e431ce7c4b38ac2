/*
 * Declares the entry point through which the fragment component injects a SendLiveStreamDialog;
 * Hilt_CallerPreviewDialog casts its component to this type to call it.
 */
package com.torrenor.ozzy.c2m.screen.livestream;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SendLiveStreamDialog.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface CallerPreviewDialog_GeneratedInjector {
  void injectCallerPreviewDialog(SendLiveStreamDialog callerPreviewDialog);
}
