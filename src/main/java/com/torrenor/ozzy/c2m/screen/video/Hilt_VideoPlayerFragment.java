/*
 * Base fragment that injects dependencies into the video player fragment and gives it a context
 * bound to its fragment component. Either onAttach overload builds the context wrapper once, and
 * that first build triggers inject(), which resolves the component through the lazily created
 * componentManager(). getContext() returns this wrapper instead of the host's context, and layout
 * inflaters are rewrapped the same way, so views see the component too.
 */
package com.torrenor.ozzy.c2m.screen.video;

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

public abstract class Hilt_VideoPlayerFragment extends C2MFragment implements GeneratedComponentManagerHolder {
  /**
   * Null until the first attach, and it is what getContext() returns, so getContext() yields null
   * before onAttach.
   */
  private ContextWrapper contextWrapper;

  private boolean injected = false;

  /**
   * Volatile for the double-checked creation in componentManager().
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);

      // Injection is tied to the first wrapper creation, so a later attach that finds an existing
      // wrapper does not inject again.
      inject();
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Wraps the inflater so views inflated for this fragment receive the fragment's component
    // context.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @CallSuper
  @MainThread
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = this.contextWrapper;
     // A second attach is allowed only to the same activity, because the wrapper built on the
     // first attach still points at that activity.
     Preconditions.checkState(
        contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
         "onAttach called multiple times with different Context! "
        + "Hilt Fragments should not be retained.");

    ensureContextWrapper();
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
  }

  @Override
  public final FragmentComponentManager componentManager() {
    if (componentManager== null) {
    synchronized (componentManagerLock) {
      if (componentManager== null) {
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

  protected void inject() {
    if (!injected) {
      injected = true;
      ((VideoPlayerFragment_GeneratedInjector) generatedComponent()).injectVideoPlayerFragment(UnsafeCasts.<VideoPlayerFragment>unsafeCast(this));
    }
  }

  @Override
  public Context getContext() {
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
