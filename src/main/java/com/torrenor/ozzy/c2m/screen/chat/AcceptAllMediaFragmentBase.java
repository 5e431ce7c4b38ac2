/*
 * Sets up Hilt injection for AcceptAllMediaFragment, a dialog fragment. On the first attach it
 * wraps the host context, then injects the fragment's fields once through the fragment component.
 * That component comes from a lazily created FragmentComponentManager, and injectIfNeeded() casts
 * it to the fragment's injector interface. Layout inflation and ViewModel creation go through the
 * same Hilt context and factory. getContext() returns null until onAttach has run.
 */
package com.torrenor.ozzy.c2m.screen.chat;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.C2MDialogFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

abstract class AcceptAllMediaFragmentBase extends C2MDialogFragment implements GeneratedComponentManagerHolder {
  private ContextWrapper contextWrapper;

  private boolean injected = false;

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // Views inflated by this fragment receive the Hilt-wrapped context, so they can reach the
    // fragment's component.
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  private void ensureContext() {
    if (contextWrapper == null) {
      // The wrapper is built before injection runs. Later attaches find it non-null and skip both
      // steps, so injection happens once per instance.
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      injectIfNeeded();
    }
  }

  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // When a wrapper already exists, a repeated attach must be to the same activity. A different
    // activity makes the check fail before the old wrapper can be reused.
    ContextWrapper wrapper = contextWrapper;
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContext();
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContext();
  }

  // Returns the Hilt-wrapped context.
  @Override
  public Context getContext() {
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory so ViewModels requested from this fragment can be built from the
    // Hilt graph.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  private final Object componentLock = new Object();

  // Created lazily under componentLock (double-checked locking).
  private volatile FragmentComponentManager cachedComponentManager;

  @Override
  public final FragmentComponentManager componentManager() {
    // The lock is taken only while the manager is still null. The volatile field makes the manager
    // that one thread builds visible to the others.
    if (cachedComponentManager == null) {
      synchronized (componentLock) {
        if (cachedComponentManager == null) {
          cachedComponentManager = createComponentManager();
        }
      }
    }
    return cachedComponentManager;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected void injectIfNeeded() {
    if (!injected) {
      // The flag is set before the injection call, so a re-entrant call during injection does not
      // inject a second time.
      injected = true;
      ((AcceptAllMediaFragment_GeneratedInjector) generatedComponent()).injectAcceptAllMediaFragment(UnsafeCasts.<AcceptAllMediaFragment>unsafeCast(this));
    }
  }
}
