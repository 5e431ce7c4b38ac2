/*
 * Entry point installed in Hilt's FragmentComponent: the generated component implements
 * injectSendMessagePopupFragment, which fills the injected members of a SendMessagePopupFragment.
 */
package com.torrenor.ozzy.c2m.screen.story;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
   topLevelClass = SendMessagePopupFragment.class
)
@InstallIn({FragmentComponent.class})
@GeneratedEntryPoint
public interface SendMessagePopupFragment_GeneratedInjector {
   void injectSendMessagePopupFragment(SendMessagePopupFragment sendMessagePopupFragment);
}
