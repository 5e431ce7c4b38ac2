package com.torrenor.ozzy.c2m.screen;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * Base for OverrideCountryPopupFragment. It builds its component from the attach context and
 * injects the fragment only once.
 */
abstract class Hilt_OverrideCountryPopupFragment extends C2MDialogFragment implements GeneratedComponentManagerHolder {
  private ContextWrapper componentContext;

  /**
   * Volatile so the double-checked creation in componentManager() hands other threads a fully
   * constructed manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @Override
  @CallSuper
  @MainThread
  public void o0(Activity activity) {
    super.o0(activity);
    ContextWrapper contextWrapper = componentContext;
    // The check fails only when a context is already set and FragmentComponentManager.d of it
    // differs from this activity.
    ia.a_2.c((contextWrapper == null || FragmentComponentManager.d(contextWrapper) == activity), "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    injectIfNeeded();
  }

  @Override
  @CallSuper
  public void p0(Context context) {
    super.p0(context);
    injectIfNeeded();
  }

  @Override
  public Context n() {
    return componentContext;
  }

  @Override
  public LayoutInflater B0(Bundle savedInstanceState) {
    return LayoutInflater.from(FragmentComponentManager.c(super.B0(savedInstanceState), this));
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected void inject() {
    // Guards against injecting twice, whether the call comes from injectIfNeeded or from a
    // subclass.
    if (!injected) {
      injected = true;
      ((OverrideCountryPopupFragment_GeneratedInjector)generatedComponent()).injectOverrideCountryPopupFragment(
      (OverrideCountryPopupFragment) ia.b_2.a(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.b(this);
  }

  private void injectIfNeeded() {
    // Both attach overrides reach this. Only the first call wraps the context and injects; n()
    // returns null before that.
    if (componentContext == null) {
      componentContext = FragmentComponentManager.b(super.n(), this);
      inject();
    }
  }
}
