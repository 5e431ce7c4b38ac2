package com.torrenor.ozzy.c2m.util.component;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Hilt entry point in ServiceComponent through which BlockedUserArrangeService receives its injected
 * members.
 */
@OriginatingElement(
        topLevelClass = BlockedUserArrangeService.class
)
@GeneratedEntryPoint
@InstallIn(ServiceComponent.class)
public interface BlockedUserArrangeService_GeneratedInjector {
    void injectBlockedUserArrangeService(BlockedUserArrangeService blockedUserArrangeService);
}
