/*
 * Hilt entry point in the service component; Hilt_ChatMediaUploadService.injectMembers casts its
 * component to this interface to inject the service.
 */
package com.torrenor.ozzy.c2m.screen.chat;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
        topLevelClass = ChatMediaUploadService.class
)
@GeneratedEntryPoint
@InstallIn(ServiceComponent.class)
public interface ChatMediaUploadService_GeneratedInjector {
    void injectChatMediaUploadService(ChatMediaUploadService chatMediaUploadService);
}
