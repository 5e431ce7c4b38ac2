/*
 * Binds the gift fragment to its own dependency component. Both onAttach overloads end in
 * ensureComponentContext, so the first attach wraps the host context and injects the fragment's
 * fields. Later attaches add nothing beyond the same-activity check in the Activity overload.
 * Inflaters are wrapped through the component manager, which is created lazily under a lock.
 * ViewModels use a factory tied to the fragment's component.
 */
package com.torrenor.ozzy.c2m.screen.addframe;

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
 * Gives the gift fragment a wrapped component context for inflation and getContext(), and injects its
 * fields once on the first attach.
 */
abstract class GiftFrameFragmentBase extends C2MFragment implements GeneratedComponentManagerHolder {
  private ContextWrapper componentContext;
  /**
   * Volatile so that the unlocked read in componentManager sees a fully constructed manager.
   */
  private volatile FragmentComponentManager componentManagerInstance;
  private final Object componentLock = new Object();

  /**
   * Set before the injector call, so injection reached again through another attach path does
   * nothing.
   */
  private boolean injected = false;

  /**
   * The wrapped context is created once; injection happens right after so billingDataSource is set
   * before onCreateView runs.
   */
  private void ensureComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      injectFragment();
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // Each inflater gets its own wrapper around the super inflater's context, apart from the
    // stored componentContext.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // Double-checked creation: the outer test avoids the lock after the first call, and the inner
    // test keeps to one manager.
    if (componentManagerInstance == null) {
      synchronized (componentLock) {
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }

  protected void injectFragment() {
    if (!injected) {
      injected = true;
      ((GiftFrameFragment_GeneratedInjector) generatedComponent()).injectGiftFrameFragment((GiftFrameFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @CallSuper
  @MainThread
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // A repeat attach is accepted only when the stored wrapper leads back to this same activity;
    // otherwise the argument check fails with the message below.
    Preconditions.checkArgument(
        componentContext == null
            || FragmentComponentManager.findActivity(componentContext) == activity,
        "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");

    ensureComponentContext();
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Attaching through the Context overload also wraps and injects, so neither path skips
    // injection.
    ensureComponentContext();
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
    // Null before the first attach; after it, the stored wrapper rather than the raw host context.
    return componentContext;
  }
}
