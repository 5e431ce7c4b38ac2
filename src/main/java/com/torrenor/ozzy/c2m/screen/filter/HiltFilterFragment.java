/*
 * Base class for FilterFragment that connects it to Hilt. The first onAttach wraps the host
 * context in a Hilt context wrapper, keeps it as the fragment's context, and injects members such
 * as billingDataSource through FilterFragment_GeneratedInjector. The component manager is created
 * lazily, at most once, and serves generatedComponent. Layout inflation and the default view model
 * factory also go through Hilt, so Hilt-bound view models such as FilterViewModel can be supplied.
 */
package com.torrenor.ozzy.c2m.screen.filter;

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
import dagger.hilt.internal.UnsafeCasts;

abstract class HiltFilterFragment extends C2MFragment implements GeneratedComponentManagerHolder {
  private ContextWrapper baseContext;

  private volatile FragmentComponentManager cachedComponentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @Override
  public Context getContext() {
    // getContext returns the stored wrapper, so it stays null before the first attach even though
    // the host context exists in the superclass.
    return baseContext;
  }

  private void injectIfNecessary() {
    // The wrapper's presence is the once-only guard: only the first attach wraps and injects.
    if (baseContext == null) {
      baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      inject();
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle bundle) {
    // Each inflater is built on a Hilt-wrapped context so that views it inflates can be injected
    // from this fragment's component.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(bundle), this));
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // The volatile field plus the second check under the lock ensure that concurrent callers share
    // one manager and never see a partly built one.
    if (cachedComponentManager == null) {
      synchronized (componentManagerLock) {
        if (cachedComponentManager == null) {
          cachedComponentManager = createComponentManager();
        }
      }
    }
    return cachedComponentManager;
  }

  protected void inject() {
    // The injected flag stops a second injection of the same instance.
    if (!injected) {
      injected = true;
      ((FilterFragment_GeneratedInjector) generatedComponent()).injectFilterFragment((FilterFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @CallSuper
  @MainThread
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A first attach always passes because baseContext is null; re-attaching to a different
    // activity fails here.
    dagger.hilt.internal.Preconditions.checkState(baseContext == null || FragmentComponentManager.findActivity(baseContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    injectIfNecessary();
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    injectIfNecessary();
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
}
