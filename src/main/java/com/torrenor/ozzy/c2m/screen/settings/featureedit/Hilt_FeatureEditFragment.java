/*
 * Injects FeatureEditFragment's members as its superclass and supplies its Hilt context. On the
 * first onAttach, initializeComponentContext wraps the base context with this fragment, stores it
 * and calls inject. inject takes the fragment component from a lazily built
 * FragmentComponentManager and hands this fragment to FeatureEditFragment_GeneratedInjector.
 * getContext and the layout inflater both hand out wrapped contexts, and ViewModel lookups go
 * through Hilt's fragment factory. The wrapper is only assigned while null, so once set it is
 * never replaced, and the onAttach(Activity) check relies on that.
 */
package com.torrenor.ozzy.c2m.screen.settings.featureedit;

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

public abstract class Hilt_FeatureEditFragment extends C2MFragment implements GeneratedComponentManagerHolder {
  /**
   * Null until the first attach. Because getContext returns this field, callers see null before
   * attach and the wrapped context after it.
   */
  private ContextWrapper contextWrapper;

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * Only the first call creates the wrapper and injects. Later calls from onAttach(Activity) or onAttach(Context) leave the
   * existing wrapper in place.
   */
  private void initializeComponentContext() {
    if (contextWrapper == null) {
      // Uses super.getContext() because this class's getContext returns the wrapper field, which
      // is still null at this point.
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      inject();
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // Wraps the inflater's context with this fragment too, so views inflated here get a context
    // built by the same createContextWrapper call that getContext's wrapper comes from.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  @Override
  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      // Double-checked locking on a volatile field: only the first caller to take the lock while
      // the field is null builds the manager.
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    // Injection is guarded because both onAttach(Activity) and onAttach(Context) can reach this method.
    if (!injected) {
      injected = true;
      ((FeatureEditFragment_GeneratedInjector) generatedComponent()).injectFeatureEditFragment((FeatureEditFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The check passes only when no wrapper exists yet, or when FragmentComponentManager.findActivity of the
    // wrapper is this same activity. Any other activity fails it with the message below.
    ContextWrapper wrappedActivity = contextWrapper;
    dagger.hilt.internal.Preconditions.checkState(
        wrappedActivity == null || FragmentComponentManager.findActivity(wrappedActivity) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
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
