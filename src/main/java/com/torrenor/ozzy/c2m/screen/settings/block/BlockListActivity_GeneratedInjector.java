package com.torrenor.ozzy.c2m.screen.settings.block;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point installed in the activity component. Its single method injects the fields of
 * BlockListActivity.
 */
@OriginatingElement(topLevelClass = BlockListActivity.class)
@InstallIn(ActivityComponent.class)
@GeneratedEntryPoint
public interface BlockListActivity_GeneratedInjector {
  void injectBlockListActivity(BlockListActivity activity);
}
