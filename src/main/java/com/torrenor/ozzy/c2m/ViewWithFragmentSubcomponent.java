/*
 * Declares the view-scoped subcomponent used for views attached to a fragment. It implements no
 * injector interfaces, so it currently injects no view classes.
 */
package com.torrenor.ozzy.c2m;

import dagger.Subcomponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.internal.GeneratedComponent;

@Subcomponent
@ViewScoped
public abstract class ViewWithFragmentSubcomponent implements ViewWithFragmentComponent, GeneratedComponent {
  @Subcomponent.Builder
  interface ViewWithFragmentSubcomponentBuilder extends ViewWithFragmentComponentBuilder {
  }
}
