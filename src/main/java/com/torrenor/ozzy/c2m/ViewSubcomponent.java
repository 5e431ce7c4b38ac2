/*
 * Declares the view-scoped subcomponent that injects PromoteProductView. Bindings marked
 * @ViewScoped are shared within one instance of this subcomponent.
 */
package com.torrenor.ozzy.c2m;

import com.torrenor.ozzy.c2m.customview.PromoteProductView_GeneratedInjector;

import dagger.Subcomponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.internal.GeneratedComponent;

@Subcomponent
@ViewScoped
public abstract class ViewSubcomponent implements PromoteProductView_GeneratedInjector, ViewComponent, GeneratedComponent {
  @Subcomponent.Builder
  interface ViewSubcomponentBuilder extends ViewComponentBuilder {
  }
}
