package com.torrenor.ozzy.c2m.customview;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
   topLevelClass = PromoteProductView.class
)
@InstallIn({ViewComponent.class})
@GeneratedEntryPoint
public interface PromoteProductView_GeneratedInjector {
   void injectPromoteProductView(PromoteProductView promoteProductView);
}
