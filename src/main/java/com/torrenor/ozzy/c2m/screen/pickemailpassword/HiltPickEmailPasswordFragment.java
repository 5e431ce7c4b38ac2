/*
 * Base fragment that injects dependencies into PickEmailPasswordFragment when it is first
 * attached. Both onAttach overloads call initContext(). On the first attach only, initContext()
 * wraps the base context through FragmentComponentManager and then injects. getContext() returns
 * that wrapper, and onGetLayoutInflater builds its inflater on a similar wrapper. The component
 * manager is created lazily, and the default ViewModel factory is wrapped with the Hilt fragment
 * factory.
 */
package com.torrenor.ozzy.c2m.screen.pickemailpassword;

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

abstract class HiltPickEmailPasswordFragment extends C2MFragment implements GeneratedComponentManagerHolder {

  /**
   * Null until the first attach and then kept; getContext() returns it, so getContext() yields
   * null before attach.
   */
  private ContextWrapper contextWrapper;
  /**
   * volatile so the double-checked read in componentManager() sees a fully built manager.
   */
  private volatile FragmentComponentManager componentManager;
  private final Object componentLock = new Object();

  /**
   * Set by the first inject() call, so later calls do nothing.
   */
  private boolean injected = false;

  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Re-attaching is allowed only to the activity the existing wrapper was built from; otherwise
    // checkState throws with this message.
    Preconditions.checkState(
        contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not"
            + " be retained.");

    initContext();
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
  }

  private void initContext() {
    // Only the first attach creates the wrapper and injects; when both onAttach overloads run, the
    // second call does nothing here.
    if (contextWrapper == null) {
      // super.getContext() is used because this class's getContext() returns the wrapper, which is
      // still null at this point.
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      inject();
    }
  }

  /**
   * Provides the FragmentComponentManager for this fragment.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public Context getContext() {
    return contextWrapper;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // Inflater whose context is wrapped by the fragment component manager.
    LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(baseLayoutInflater, this));
  }

  /**
   * Lazily creates the component manager with double-checked locking.
   */
  @Override
  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Reached from initContext() once the wrapper exists; the cast relies on the component
   * implementing PickEmailPasswordFragment_GeneratedInjector.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((PickEmailPasswordFragment_GeneratedInjector) generatedComponent()).injectPickEmailPasswordFragment(UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
