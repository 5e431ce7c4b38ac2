/*
 * Sets up Hilt injection for ChatFragment. The first onAttach wraps the host context and injects
 * the fragment's fields through the fragment component, which is created lazily and only once.
 * Inflated views and ViewModels are routed through the same Hilt context and factory. Both
 * onAttach overloads end in ensureContext(), so whichever one the platform calls, the wrapping and
 * injection happen exactly once. getContext() is null before attach.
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

import com.torrenor.ozzy.c2m.screen.C2MFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

abstract class ChatFragmentBase extends C2MFragment implements GeneratedComponentManagerHolder {
  private ContextWrapper contextWrapper;

  private boolean injected = false;

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    // Later attaches find the wrapper already set, so ensureContext() does nothing for them.
    ensureContext();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Rewraps the inflater's context so that views inflated here can look up the fragment
    // component.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  private void ensureContext() {
    if (contextWrapper == null) {
      // The wrapper is assigned before injection, so any code running during injection already
      // sees a non-null getContext().
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      injectIfNeeded();
    }
  }

  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A fragment attached again to a different activity fails here rather than keeping a wrapper
    // tied to the old one.
    ContextWrapper contextWrapper = this.contextWrapper;
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContext();
  }

  // Returns the Hilt-wrapped context.
  @Override
  public Context getContext() {
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The default factory is wrapped so ViewModels requested from this fragment can be created
    // from the Hilt graph.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  private final Object componentLock = new Object();

  // Created lazily under componentLock (double-checked locking).
  private volatile FragmentComponentManager cachedComponentManager;

  @Override
  public final FragmentComponentManager componentManager() {
    if (cachedComponentManager == null) {
      synchronized (componentLock) {
        if (cachedComponentManager == null) {
          // The second null check runs under the lock, so only one manager is ever created, even
          // when threads race past the first check.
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
    // The flag is set before injecting, so a re-entrant call cannot inject twice.
    if (!injected) {
      injected = true;
      ((ChatFragment_GeneratedInjector) generatedComponent()).injectChatFragment(UnsafeCasts.<ChatFragment>unsafeCast(this));
    }
  }
}
