/*
 * Supplies PlusPopupFragment's Hilt wiring on top of C2MDialogFragment: attaching creates a
 * wrapped context once and injects members, after which getContext and the layout inflater use
 * that wrapper. A lazily built component manager serves both injection and the ViewModel factory.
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

import com.torrenor.ozzy.c2m.screen.C2MDialogFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

abstract class PlusPopupFragmentBase extends C2MDialogFragment implements GeneratedComponentManagerHolder {
  /**
   * Volatile, and paired with componentManagerLock, so the manager is published safely to other
   * threads.
   */
  private volatile FragmentComponentManager componentManagerInstance;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * Null until the first attach; getContext hands this field back unchanged, so it is null before
   * attach.
   */
  private ContextWrapper contextWrapper;

  private void initContextWrapper() {
    if (contextWrapper == null) {
      // Only the first attach reaches this point; later attaches keep this wrapper and do not
      // inject again.
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      injectMembers();
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  // Fails if the fragment is attached again to a different activity.
  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Captured before initContextWrapper, so a re-attach is compared with the activity behind the
    // earlier wrapper; on a first attach this is null and the check passes.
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
    // super.onAttach(context) can already route through onAttach(Activity); if it did, this call
    // does nothing because of the null check in initContextWrapper.
    initContextWrapper();
  }

  @Override
  public final FragmentComponentManager componentManager() {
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
      ((PlusPopupFragment_GeneratedInjector) generatedComponent()).injectPlusPopupFragment(UnsafeCasts.<PlusPopupFragment>unsafeCast(this));
     }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt wraps the default factory so that ViewModels requested from this fragment can be
    // injected.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public Context getContext() {
    return contextWrapper;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }
}
