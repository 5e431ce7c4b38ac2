/*
 * Gives BanAppealFragment its Hilt fragment component, and injects the fragment once on its first
 * attach. The FragmentComponentManager is built lazily and shared by generatedComponent and
 * injectFragment. ensureContext wraps the host context, then injects. getContext and the layout
 * inflater hand that wrapped context to callers and views, and ViewModels get their default
 * factory through DefaultViewModelFactories.
 */
package com.torrenor.ozzy.c2m.screen.banappeal;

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

public abstract class BanAppealFragmentBase extends C2MFragment implements GeneratedComponentManagerHolder {
  /**
   * volatile so a thread that skips the lock in componentManager still sees a fully built manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Keeps injectFragment to one injection per instance, even if it is called again.
   */
  private boolean injected = false;

  /**
   * Provides the FragmentComponentManager which is used to create the FragmentComponent.
   */
  @Override
  public final FragmentComponentManager componentManager() {
    // Double-checked locking: the outer check avoids the lock once the field is set, and the inner
    // one stops two threads that both saw null from building two managers.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Used to construct the FragmentComponentManager, which is used to create FragmentComponents.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Null until the first attach, so getContext returns null before then.
   */
  private ContextWrapper wrappedContext;

  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = this.wrappedContext;
    // Fails when the fragment is attached again to a different activity, because the wrapper and
    // the component stay tied to the first one.
    dagger.hilt.internal.Preconditions.checkState(
        wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be"
            + " retained.");
    ensureContext();
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    // Both onAttach overloads call ensureContext, and whichever runs later finds wrappedContext
    // set and does nothing.
    ensureContext();
  }

  private void ensureContext() {
    if (wrappedContext == null) {
      // Built from super.getContext because this class's getContext returns wrappedContext, which
      // is still null at this point.
      wrappedContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      injectFragment();
    }
  }

  protected void injectFragment() {
    if (!injected) {
      injected = true;
      BanAppealFragment_GeneratedInjector hiltInternalInjector = (BanAppealFragment_GeneratedInjector) this.generatedComponent();
      BanAppealFragment banAppealFragment = (BanAppealFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
      hiltInternalInjector.injectBanAppealFragment(banAppealFragment);
    }
  }

  // returns the context wrapped by the component manager
  @Override
  public Context getContext() {
    return wrappedContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // Views inflated through this inflater get a context built by FragmentComponentManager.createContextWrapper from
    // the parent inflater's context and this fragment.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass factory is handed to DefaultViewModelFactories.getFragmentFactory, whose
    // result becomes this fragment's default factory.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
