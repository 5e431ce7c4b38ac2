/*
 * Declares the Hilt entry point installed in the activity component; its one method injects the
 * fields of a DeleteConversationsActivity and is called from HiltDeleteConversationsActivity once
 * its context exists.
 */
package com.torrenor.ozzy.c2m.screen.settings.deleteconversation;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DeleteConversationsActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface DeleteConversationsActivity_GeneratedInjector {
  void injectDeleteConversationsActivity(
      DeleteConversationsActivity deleteConversationsActivity);
}
