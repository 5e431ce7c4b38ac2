package vn.soltarix.mediapicker.activities;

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
 * Hilt base for PhotoCropFragment. It wraps the attach context with the fragment
 * component and injects fields on the first attach.
 */
abstract class Hilt_PhotoCropFragment extends C2MFragment implements GeneratedComponentManagerHolder {
  /**
   * Set once on the first attach and kept afterwards. The check in onAttach(Activity) compares it with any later
   * activity.
   */
  private ContextWrapper contextWrapper;

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * Construct the {@code Hilt_PhotoCropFragment}.
   */
  Hilt_PhotoCropFragment() {
    super();
  }

  // Wraps the base inflater's context with this fragment's component context.
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(baseLayoutInflater, this));
  }

  /**
   * Returns the component manager for this fragment, creating it on first use.
   *
   * @see #createComponentManager()
   */
  @Override
  public final FragmentComponentManager componentManager() {
    // Double-checked locking. Only one manager is ever created, and the volatile read lets later
    // calls skip the lock.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the component manager for this fragment.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /** Gets the component managed by this. */
  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Call this in onAttach() to attach the hilt component context.
   */
  private void attachComponentContext() {
    // onAttach(Activity) and onAttach(Context) both reach this method. Only the first call builds the wrapper and injects, so
    // fields are injected before any view is created.
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      injectFragment();
    }
  }

  /**
   * @return The injected {@link Context} for this fragment, or {@code null} if it has not yet been
   *     attached.
   */
  @Override
  public Context getContext() {
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * @param activity the {@link Activity} that this fragment is being attached to
   */
  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The condition holds on the first attach, when no wrapper exists yet. After that it requires
    // the wrapper to map back to this same activity, so reattaching elsewhere fails.
    Preconditions.checkState(
        contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be "
            + "retained.");
    attachComponentContext();
  }

  /**
   * @param context the {@link Context} that this fragment is being attached to
   */
  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    attachComponentContext();
  }

  protected void injectFragment() {
    // Guarded so that injection happens once even though attachment can be reached more than once.
    if (!injected) {
      injected = true;
      PhotoCropFragment_GeneratedInjector injector =
          (PhotoCropFragment_GeneratedInjector) generatedComponent();
      injector.injectPhotoCropFragment((PhotoCropFragment) UnsafeCasts.unsafeCast(this));
    }
  }
}
