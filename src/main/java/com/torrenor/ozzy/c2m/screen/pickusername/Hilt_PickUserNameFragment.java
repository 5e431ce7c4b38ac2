/*
 * Package-private base for PickUserNameFragment that injects its members with Hilt on attach. Both
 * onAttach overloads funnel into attachContextWrapper, which wraps the host context a single time.
 * It then calls injectFragment via the lazily locked component manager and the
 * PickUserNameFragment_GeneratedInjector entry point. The wrapped context is what getContext
 * returns and what the layout inflater is built on.
 */
package com.torrenor.ozzy.c2m.screen.pickusername;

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

abstract class Hilt_PickUserNameFragment extends C2MFragment implements GeneratedComponentManagerHolder {
  /**
   * Remains null until the first attach, and getContext returns this field directly, so calls to
   * getContext made before attaching return null.
   */
  private ContextWrapper contextWrapper;

  private boolean injected;

  private volatile FragmentComponentManager fragmentComponentManager;

  private final Object componentLock = new Object();

  private void attachContextWrapper() {
    // Because of this null check, a second attach call does nothing, so wrapping and injection
    // happen exactly once for each fragment instance.
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      injectFragment();
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle bundle) {
    LayoutInflater localInflater = super.onGetLayoutInflater(bundle);
    // Rewraps the inflater's context so that views inflated for this fragment get a context tied
    // to the fragment instead of only the host.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(localInflater, this));
  }

  @Override
  public final FragmentComponentManager componentManager() {
    if (fragmentComponentManager == null) {
      synchronized (componentLock) {
        if (fragmentComponentManager == null) {
          fragmentComponentManager = createComponentManager();
        }
      }
    }
    return fragmentComponentManager;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void injectFragment() {
    if (!injected) {
      injected = true;
      ((PickUserNameFragment_GeneratedInjector) generatedComponent()).injectPickUserNameFragment((PickUserNameFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @CallSuper
  @MainThread
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper currentWrapper = this.contextWrapper;
    // An existing wrapper must point at this same activity. Attaching the instance to another
    // activity fails here rather than reusing the earlier wrapper.
    dagger.hilt.internal.Preconditions.checkState(currentWrapper == null || FragmentComponentManager.findActivity(currentWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    attachContextWrapper();
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    attachContextWrapper();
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
    return contextWrapper;
  }
}
