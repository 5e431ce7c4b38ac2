/*
 * Supplies PlusFragment's Hilt wiring: the first attach wraps the host context and injects
 * members, and getContext and every layout inflater then use the wrapped context. The component
 * manager is created lazily and is shared by injection and the ViewModel factory.
 */
package com.torrenor.ozzy.c2m.screen.plus;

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

abstract class PlusFragmentBase extends C2MFragment implements GeneratedComponentManagerHolder {
  /**
   * Volatile so a thread passing the unlocked null check in componentManager sees a fully built
   * manager.
   */
  private volatile FragmentComponentManager componentManagerInstance;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * Stays null until the first attach, and getContext returns it directly, so getContext yields
   * null before attach.
   */
  private ContextWrapper contextWrapper;

  private void initContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      injectMembers();
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // Views inflated here also get a wrapped context, the same kind that getContext returns.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // Double-checked locking creates at most one manager even when threads race here.
    if (componentManagerInstance == null) {
      synchronized (componentManagerLock) {
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }

  // Injects the fragment's dependencies only once.
  protected void injectMembers() {
     if (!injected) {
      injected = true;
      ((PlusFragment_GeneratedInjector) generatedComponent()).injectPlusFragment(UnsafeCasts.<PlusFragment>unsafeCast(this));
     }
  }

  // Fails if the fragment is attached again to a different activity.
  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Read before initContextWrapper runs, so the check compares the new activity with the one
    // from an earlier attach; on a first attach this is null and the check passes.
    final Context wrapperContext = contextWrapper;
    Preconditions.checkState(wrapperContext == null ||
        FragmentComponentManager.findActivity(wrapperContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    // Fragment.onAttach(Context) can already call onAttach(Activity); the null check in
    // initContextWrapper turns this second call into a no-op.
    initContextWrapper();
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
    return contextWrapper;
  }
}
