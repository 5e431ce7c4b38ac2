/*
 * Hilt base for OverrideCountryPopupFragment. The first attach wraps the host context through
 * FragmentComponentManager, stores the wrapper as what getContext returns, and injects the
 * fragment once via the OverrideCountryPopupFragment_GeneratedInjector view of the component. The
 * component manager is built lazily with double-checked locking, and generatedComponent and inject
 * both go through it. onGetLayoutInflater wraps the inflater context as well, so inflated views
 * reach the fragment's component.
 */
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

abstract class Hilt_OverrideCountryPopupFragment extends C2MDialogFragment implements GeneratedComponentManagerHolder {
  /**
   * Stays null until the first attach, then holds the wrapper used by getContext and by the
   * repeated-attach check.
   */
  private ContextWrapper componentContext;

  /**
   * volatile so that the unlocked read in componentManager never sees a partly built manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = componentContext;
    // The check fails only when a context is already set and FragmentComponentManager.findActivity of it
    // differs from this activity.
    dagger.hilt.internal.Preconditions.checkState((contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity), "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    injectIfNeeded();
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    // In androidx the superclass call already forwards to onAttach(Activity) when an activity
    // hosts the fragment, so this injectIfNeeded is normally a no-op.
    super.onAttach(context);
    injectIfNeeded();
  }

  @Override
  public Context getContext() {
    return componentContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // The first check avoids locking once the manager exists. The second, made under the lock,
    // keeps two racing threads from each building one.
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
    if (!injected) {
      // Setting the flag first keeps injection to a single pass per instance. The cast is valid
      // only when this object is an OverrideCountryPopupFragment.
      injected = true;
      ((OverrideCountryPopupFragment_GeneratedInjector)generatedComponent()).injectOverrideCountryPopupFragment(
      (OverrideCountryPopupFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  private void injectIfNeeded() {
    // Both attach overrides reach this. Only the first call wraps the context and injects; getContext()
    // returns null before that.
    if (componentContext == null) {
      // Reads the context through super, because this class's own getContext would return
      // componentContext, which is still null here.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      inject();
    }
  }
}
