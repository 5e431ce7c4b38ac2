/*
 * Binds the add-frame fragment to its own dependency component. Either onAttach overload ends in
 * ensureComponentContext, which on the first attach wraps the host context and then injects the
 * fragment. Every inflater the fragment hands out is wrapped through the component manager. The
 * manager is created lazily under a lock, and the ViewModel factory is routed through the
 * fragment's component.
 */
package com.torrenor.ozzy.c2m.screen.addframe;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.C2MFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Wraps the host context so that the inflater and getContext() hand out the component context. The fragment
 * is injected once, on its first attach.
 */
abstract class AddFrameFragmentBase extends C2MFragment implements GeneratedComponentManagerHolder {
  /**
   * Null until the first attach, so getContext returns null before onAttach has run.
   */
  private ContextWrapper componentContext;
  private volatile FragmentComponentManager componentManagerInstance;
  private final Object componentLock = new Object();

  /**
   * Set before the injector call so that a later attach does not inject again.
   */
  private boolean injected = false;

  private void ensureComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      injectFragment();
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // Wraps the super inflater's context on every call, separately from the stored
    // componentContext.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // Double-checked creation; the volatile field makes the unlocked check see a finished manager.
    if (componentManagerInstance == null) {
      synchronized (componentLock) {
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }

  protected void injectFragment() {
    if (!injected) {
      injected = true;
      ((AddFrameFragment_GeneratedInjector) generatedComponent()).injectAddFrameFragment((AddFrameFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @CallSuper
  @MainThread
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // A repeat attach passes only when the stored wrapper resolves to this same activity; a
    // different activity fails the argument check with the message below, because the wrapper and
    // injected fields still belong to the first host.
    Preconditions.checkArgument(
        componentContext == null
            || FragmentComponentManager.findActivity(componentContext) == activity,
        "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");

    ensureComponentContext();
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The Context overload also reaches ensureComponentContext, so attaching by either path wraps
    // and injects.
    ensureComponentContext();
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public Context getContext() {
    return componentContext;
  }
}
