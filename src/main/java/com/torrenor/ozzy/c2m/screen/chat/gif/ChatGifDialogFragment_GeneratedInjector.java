/*
 * Hilt entry point installed in FragmentComponent. The fragment component implements it, so a
 * component cast to this type can inject ChatGifDialogFragment's fields.
 */
package com.torrenor.ozzy.c2m.screen.chat.gif;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * A Hilt GeneratedComponent entry point.
 */
@OriginatingElement(
    topLevelClass = ChatGifDialogFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface ChatGifDialogFragment_GeneratedInjector {
  void injectChatGifDialogFragment(ChatGifDialogFragment chatGifDialogFragment);
}
