/*
 * Provides ProfileSoundRecordFragment's Hilt wiring through SoundRecordFragment_GeneratedInjector:
 * the first attach wraps the host context and injects members, and the wrapper then answers
 * getContext and backs inflation. A single component manager, created on first use, serves
 * injection and the ViewModel factory.
 */
package com.torrenor.ozzy.c2m.screen.profile;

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

abstract class SoundRecordFragmentBase extends C2MFragment implements GeneratedComponentManagerHolder {
  /**
   * Volatile so a manager assigned under the lock is fully visible to the unlocked check in
   * componentManager.
   */
  private volatile FragmentComponentManager componentManagerInstance;

  private final Object componentManagerLock = new Object();

  /**
   * Set before the injector runs, so a nested call into injectMembers during injection returns
   * without injecting.
   */
  private boolean injected = false;

  /**
   * getContext returns this as is, so it gives null before the first attach.
   */
  private ContextWrapper contextWrapper;

  private void initContextWrapper() {
    if (contextWrapper == null) {
      // Runs only while contextWrapper is null, which ties injection to the first attach.
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      injectMembers();
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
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
      ((SoundRecordFragment_GeneratedInjector) generatedComponent()).injectSoundRecordFragment(UnsafeCasts.<ProfileSoundRecordFragment>unsafeCast(this));
     }
  }

  // Fails if the fragment is attached again to a different activity.
  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Held from before initContextWrapper runs; null means a first attach, and otherwise the
    // earlier wrapper must resolve to this same activity.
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
    // Because super.onAttach(context) can call onAttach(Activity) first, this call may find the
    // wrapper already set and return at once.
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
