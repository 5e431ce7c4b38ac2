/*
 * Hooks OnboardingPageTwoFragment into Hilt injection. Attaching wraps the host context through
 * FragmentComponentManager and, the first time only, injects the fragment from a lazily created
 * component manager. getContext() hands out that wrapper, and onGetLayoutInflater gives the
 * inflater a fragment-bound context in the same way, so inflated views reach the fragment's
 * component. View models come from a factory that Hilt wraps around the default one.
 */
package com.torrenor.ozzy.c2m.screen.onboarding;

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

abstract class OnboardingPage2BaseFragment extends C2MFragment implements GeneratedComponentManagerHolder {
  /**
   * Null until onAttach first runs. getContext() returns it directly, so callers see null before
   * attach.
   */
  private ContextWrapper contextWrapper;
  /**
   * Created lazily by componentManager(). It is volatile so the double-checked creation is safely
   * published.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Internal use only!
   */
  private boolean injected = false;

  private void initContextWrapper() {
    // Only the first attach wraps the context and injects. Later attaches reuse the stored
    // wrapper.
    if (contextWrapper == null) {

      // super.getContext() is required here, since this class's getContext() returns the wrapper,
      // which is not yet set.
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);

      // The injected flag inside injectFragment() also prevents a second injection.
      injectFragment();
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater baseInflater = super.onGetLayoutInflater(savedInstanceState);
    // Each inflater gets its own wrapper bound to this fragment, so views it inflates see the
    // fragment's component.
    Context inflaterContext = FragmentComponentManager.createContextWrapper(baseInflater, this);

    return LayoutInflater.from(inflaterContext);
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // The lock is taken only while the manager is still null. The inner check keeps creation to a
    // single instance under a race.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /** Inject the Fragment. */
  protected void injectFragment() {
    if (!injected) {
      // Marked before injecting, so any repeat call returns without doing anything.
      injected = true;

      OnboardingPage2Fragment_GeneratedInjector injector = (OnboardingPage2Fragment_GeneratedInjector) generatedComponent();

      OnboardingPageTwoFragment fragment = (OnboardingPageTwoFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this);

      injector.injectOnboardingPage2Fragment(fragment);
    }
  }

  @CallSuper
  @MainThread
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = this.contextWrapper;
    // A second attach must target the same activity that the existing wrapper holds. Attaching to
    // a different activity fails checkState with the message shown.
    dagger.hilt.internal.Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // This overload skips the activity comparison and only ensures the wrapper exists.
    initContextWrapper();
  }

  /**
   * Override this method to return a custom FragmentComponentManager into OnboardingPageTwoFragment that
   * doesn't have all the default functionality or uses custom functionality.
   */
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
    // Gives callers the wrapped context. It is null before the first attach.
    return contextWrapper;
  }
}
