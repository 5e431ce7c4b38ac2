/*
 * Entry point in Hilt's activity component. The activity base casts its component to this
 * interface to inject the send-feedback activity.
 */
package com.torrenor.ozzy.c2m.screen.settings.sendfeedback;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SendFeedBackActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SendFeedBackActivity_GeneratedInjector {
  void injectSendFeedBackActivity(SendFeedBackActivity sendFeedBackActivity);
}
