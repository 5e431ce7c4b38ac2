/*
 * Creates the Hilt view component manager on first use and has its generated component, cast to
 * the entry point, fill the PromoteProductView's fields. The cast of this to PromoteProductView
 * holds only for that subclass.
 */
package com.torrenor.ozzy.c2m.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base class for PromoteProductView: injects the view's fields from its view component as
 * soon as it is constructed.
 */
public abstract class PromoteProductViewBase extends FrameLayout implements GeneratedComponentManagerHolder {
  private ViewComponentManager componentManager;

  private boolean injected;

  PromoteProductViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Injection runs inside the base constructor, before any subclass constructor body, so those
    // bodies can already use the injected fields.
    inject();
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected ViewComponentManager createComponentManager() {
    return new ViewComponentManager(this, false);
  }

  @Override
  public final ViewComponentManager componentManager() {
    if (componentManager == null) {
      componentManager = createComponentManager();
    }
    return componentManager;
  }

  protected void inject() {
    // The flag makes inject run only once; later calls do nothing, so the fields are set a single
    // time.
    if (!injected) {
      injected = true;
      ((PromoteProductView_GeneratedInjector) this.generatedComponent()).injectPromoteProductView(UnsafeCasts.<PromoteProductView>unsafeCast(this));
    }
  }
}
