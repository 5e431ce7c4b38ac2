/*
 * Base class for the FilterNewDialogFragment bottom sheet that connects it to Hilt. On the first
 * attach it wraps the host context in a Hilt context wrapper, keeps that wrapper as the fragment's
 * context, and injects the dialog through FilterNewDialogFragment_GeneratedInjector. A lazily
 * created component manager backs generatedComponent. Inflation and the default view model factory
 * are routed through Hilt as well.
 */
package com.torrenor.ozzy.c2m.screen.filter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.C2MRoundedBottomSheetDialogFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltFilterNewDialogFragment extends C2MRoundedBottomSheetDialogFragment implements GeneratedComponentManagerHolder {
  private ContextWrapper baseContext;

  private volatile FragmentComponentManager cachedComponentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @Override
  public Context getContext() {
    // This returns the Hilt wrapper, so callers get null before the first onAttach.
    return baseContext;
  }

  private void injectIfNecessary() {
    // Wrapping and injection happen only while baseContext is null, so they run once however many
    // times attach is called.
    if (baseContext == null) {
      baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      inject();
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle bundle) {
    // The inflater's context is wrapped too, so views in the bottom sheet can be injected from the
    // fragment component.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(bundle), this));
  }

  protected void inject() {
    if (!injected) {
      // The flag keeps injection to one run per instance.
      injected = true;
      ((FilterNewDialogFragment_GeneratedInjector) generatedComponent()).injectFilterNewDialogFragment((FilterNewDialogFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @CallSuper
  @MainThread
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // This passes on the first attach since baseContext is null; a later attach from another
    // activity fails the check.
    dagger.hilt.internal.Preconditions.checkState(baseContext == null || FragmentComponentManager.findActivity(baseContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    injectIfNecessary();
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    injectIfNecessary();
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // Double-checked locking: the volatile field lets later calls skip the lock, and the inner
    // check means only one manager is ever created.
    if (cachedComponentManager == null) {
      synchronized (componentManagerLock) {
        if (cachedComponentManager == null) {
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

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
