/*
 * Entry point in the view component that PromoteProductViewBase.inject casts the generated
 * component to, handing over the view to have its fields set.
 */
package com.torrenor.ozzy.c2m.customview;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PromoteProductView.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface PromoteProductView_GeneratedInjector {
  void injectPromoteProductView(PromoteProductView promoteProductView);
}
