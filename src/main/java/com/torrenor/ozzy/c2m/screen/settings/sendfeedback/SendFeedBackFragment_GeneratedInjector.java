/*
 * Entry point in Hilt's fragment component. The fragment base casts its component to this
 * interface to inject the send-feedback fragment.
 */
package com.torrenor.ozzy.c2m.screen.settings.sendfeedback;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SendFeedBackFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface SendFeedBackFragment_GeneratedInjector {
  void injectSendFeedBackFragment(SendFeedBackFragment sendFeedBackFragment);
}
