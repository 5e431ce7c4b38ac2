package com.torrenor.ozzy.c2m.screen.mystory;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.C2MListFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import injection.Casts;
import injection.Checks;

/**
 * Hilt base for MyStoryFragment. It wraps the attach context, builds the component lazily and
 * injects fields once.
 */
abstract class MyStoryFragmentBase extends C2MListFragment implements GeneratedComponentManagerHolder {
  private ContextWrapper contextWrapper;

  private volatile FragmentComponentManager fragmentComponentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  private void ensureContextWrapper() {
    // The wrapper is built once, and injection happens at that same moment, so fields are set on
    // the first attach callback.
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.b(super.n(), this);
      injectFragment();
    }
  }

  @Override
  public Context n() {
    // Returns the wrapper from ensureContextWrapper, which stays null until the first attach
    // callback.
    return contextWrapper;
  }

  @Override
  public LayoutInflater B0(Bundle savedInstanceState) {
    LayoutInflater localInflater =  super.B0(savedInstanceState);
    return LayoutInflater.from(FragmentComponentManager.c(localInflater, this));
  }

  @MainThread
  @CallSuper
  @Override
  public void o0(Activity activity) {
    super.o0(activity);
    ContextWrapper wrapper = contextWrapper;
    // A repeated attach passes only with the same activity. A different one fails, since the
    // wrapper and injected fields belong to the first.
    Checks.checkState(wrapper == null || FragmentComponentManager.d(wrapper) == activity,
  "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
  }

  @CallSuper
  @Override
  public void p0(Context context) {
    super.p0(context);
    ensureContextWrapper();
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // Double-checked locking, so only one component manager is ever created, and the volatile
    // field publishes it fully built.
    if (fragmentComponentManager == null) {
      synchronized (componentLock) {
        if (fragmentComponentManager == null) {
          fragmentComponentManager = createComponentManager();
        }
      }
    }
    return fragmentComponentManager;
  }

  protected void injectFragment() {
    // The flag keeps the two attach callbacks from injecting twice.
    if (!injected) {
      injected = true;
      ((MyStoryFragment_GeneratedInjector) generatedComponent()).injectMyStoryFragment((MyStoryFragment) Casts.cast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.b(this);
  }
}
