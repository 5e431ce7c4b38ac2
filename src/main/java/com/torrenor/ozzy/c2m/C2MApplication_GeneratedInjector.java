/*
 * Hilt entry point installed in the singleton component, through which the application instance
 * receives its field injections.
 */
package com.torrenor.ozzy.c2m;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = C2MApplication.class
)
@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
public interface C2MApplication_GeneratedInjector {
  void injectC2MApplication(C2MApplication c2MApplication);
}
