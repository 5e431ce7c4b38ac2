/*
 * Injects ForgotPasswordFragment and replaces its context with a Hilt wrapper. Whichever onAttach
 * overload runs first calls createComponentContext, which wraps the host's context once and then
 * injects. Fields are therefore set before code that runs after super.onAttach in the fragment.
 * getContext and onGetLayoutInflater both hand out contexts wrapped for this fragment. Injection
 * and generatedComponent share one lazily built component manager.
 */
package com.torrenor.ozzy.c2m.screen.forgotpassword;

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
 * Base that injects ForgotPasswordFragment once, on first attach, and hands out its own wrapped
 * context instead of the host's.
 */
abstract class Hilt_ForgotPasswordFragment extends C2MFragment implements GeneratedComponentManagerHolder {
  /**
   * Stays null until the first attach. getContext returns this field, so it also returns null
   * before that.
   */
  private ContextWrapper contextWrapper;

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  private void createComponentContext() {
    // Only the first attach builds the wrapper and injects. Later attaches keep the existing
    // wrapper.
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      _hiltInternalInject();
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // Views this fragment inflates get a context wrapped for this fragment rather than the plain
    // host context.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A second attach is accepted only if it is to the same activity as the existing wrapper.
    // Attaching to a different activity, as a retained fragment would, fails this check.
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    createComponentContext();
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    // Both overloads can run for one attach. The null check in createComponentContext turns the
    // second call into a no-op.
    super.onAttach(context);
    createComponentContext();
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void _hiltInternalInject() {
    if (!injected) {
      injected = true;
      ((ForgotPasswordFragment_GeneratedInjector) generatedComponent()).injectForgotPasswordFragment(UnsafeCasts.<ForgotPasswordFragment>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public Context getContext() {
    // Returns the wrapper instead of super.getContext(), so anything asking the fragment for a
    // context gets its component-aware context.
    return contextWrapper;
  }
}
