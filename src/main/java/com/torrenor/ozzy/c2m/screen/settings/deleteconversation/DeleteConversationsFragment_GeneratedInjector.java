/*
 * Declares the Hilt entry point installed in the fragment component; its one method injects the
 * fields of a DeleteConversationsFragment and is called from HiltDeleteConversationsFragment
 * during attach.
 */
package com.torrenor.ozzy.c2m.screen.settings.deleteconversation;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DeleteConversationsFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface DeleteConversationsFragment_GeneratedInjector {
  void injectDeleteConversationsFragment(DeleteConversationsFragment deleteConversationsFragment);
}
