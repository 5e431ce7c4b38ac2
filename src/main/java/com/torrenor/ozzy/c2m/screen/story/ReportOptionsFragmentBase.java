/*
 * Gives a bottom-sheet fragment a Hilt fragment component and injects it as a
 * ReportOptionsDialogFragment. On the first attach, initComponentContext wraps the context, which
 * getContext then returns, and triggers the one-time injection. Layout inflaters and the default
 * ViewModel factory are also routed through the component. The component manager is created lazily
 * with double-checked locking on a volatile field, so every caller shares a single instance.
 */
package com.torrenor.ozzy.c2m.screen.story;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.BaseBottomSheetFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;

public abstract class ReportOptionsFragmentBase extends BaseBottomSheetFragment implements GeneratedComponentManagerHolder {
  private ContextWrapper contextWrapper;

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Guards injectFragment so members are injected only once, even if attach runs again.
   */
  private boolean injected = false;

  private void initComponentContext() {
    // Set on the first attach and kept afterwards. getContext() returns this field, so it is null before
    // attach.
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      injectFragment();
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // Builds a fresh wrapper on every call instead of reusing contextWrapper, so views inflated
    // from it resolve through the component.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  protected void injectFragment() {
    if (!injected) {
      // Set before injecting, so any further call, including one made during injection, does
      // nothing.
      injected = true;
      ((ReportOptionsDialogFragment_GeneratedInjector) generatedComponent()).injectReportOptionsDialogFragment((ReportOptionsDialogFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // A second attach is accepted only to the same activity the wrapper was built from; a
    // different activity fails this check and throws.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initComponentContext();
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    initComponentContext();
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // The first null check skips the lock once the manager exists; the second check stops two
    // threads that both saw null from each creating a manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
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
