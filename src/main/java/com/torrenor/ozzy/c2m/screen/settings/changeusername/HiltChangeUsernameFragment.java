package com.torrenor.ozzy.c2m.screen.settings.changeusername;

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

/**
 * Base class for ChangeUsernameFragment. It wraps the fragment's context and injects fields the
 * first time onAttach(Activity) or onAttach(Context) runs.
 */
public abstract class HiltChangeUsernameFragment extends C2MFragment implements GeneratedComponentManagerHolder {
  /**
   * Returns the context wrapped for Hilt.
   */
  @Override
  public Context getContext() {
    // This is null until onAttach(Activity) or onAttach(Context) has called initComponentContext.
    return contextWrapper;
  }

  private ContextWrapper contextWrapper;

  private volatile FragmentComponentManager fragmentComponentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  private void initComponentContext() {
    // Wrapping and injection happen once. Later calls keep the first wrapper and do not inject
    // again.
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      injectFragment();
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle bundle) {
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(bundle), this));
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // Double-checked locking: the lock guarantees createComponentManager runs at most once, and
    // the volatile field publishes the finished manager.
    if (fragmentComponentManager == null) {
      synchronized (componentLock) {
        if (fragmentComponentManager == null) {
          fragmentComponentManager = createComponentManager();
        }
      }
    }
    return fragmentComponentManager;
  }

  /**
   * Creates the component manager for this Fragment.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Injects the Fragment once.
   */
  protected void injectFragment() {
    // The flag keeps injection to one pass, even though onAttach(Activity) and onAttach(Context) both lead here.
    if (!injected) {
      injected = true;
      ((ChangeUsernameFragment_GeneratedInjector) generatedComponent())
          .injectChangeUsernameFragment((ChangeUsernameFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @CallSuper
  @MainThread
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // A repeated call is accepted only while the existing wrapper maps back, through
    // FragmentComponentManager.findActivity, to this same activity. Otherwise the check fails with the
    // retained-fragment message.
    dagger.hilt.internal.Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! " +
                "Hilt Fragments should not be retained.");
    initComponentContext();
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initComponentContext();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
