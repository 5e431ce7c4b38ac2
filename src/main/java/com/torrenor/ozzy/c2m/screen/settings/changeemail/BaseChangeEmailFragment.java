/*
 * Base for ChangeEmailFragment that, on first attach, wraps the host context with the fragment's
 * component and injects the fragment once. It then serves that wrapper from getContext() and
 * through the layout inflater. The component manager is created on first use and shared by
 * injection and generatedComponent(). The ViewModel factory is wrapped the same way as in the
 * activity base.
 */
package com.torrenor.ozzy.c2m.screen.settings.changeemail;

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

abstract class BaseChangeEmailFragment extends C2MFragment implements GeneratedComponentManagerHolder {

    private ContextWrapper contextWrapper;
    private volatile FragmentComponentManager componentManager;
    private boolean injected = false;

    @CallSuper
    @MainThread
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Passes on the first attach, while contextWrapper is still null. On a later attach it
        // fails if the wrapper's activity differs from the one now attaching, as happens when a
        // fragment instance is reattached to a new activity.
        Preconditions.checkState(contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        initializeComponentContext();
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
    }

    private void initializeComponentContext() {
        // Only the first attach builds the wrapper and injects. Later attaches reuse the existing
        // wrapper.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            injectIfNeeded();
        }
    }

    /**
     * Returns null until the first onAttach has run.
     */
    @Override
    public Context getContext() {
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
        // Wrapping the inflater's context with this fragment lets views inflated for it reach the
        // fragment component.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(localInflater, this));
    }

    @Override
    public final FragmentComponentManager componentManager() {
        // The same double-checked locking as the activity base: the unsynchronized read skips the
        // lock once set, and the second check under the lock stops a duplicate manager.
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    // Create the fragment component manager.
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    private final Object lock = new Object();

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }


    protected void injectIfNeeded() {
        // The flag limits injection to once per instance.
        if (!injected) {
            injected = true;
            ((ChangeEmailFragment_GeneratedInjector) generatedComponent())
                    .injectChangeEmailFragment(UnsafeCasts
                            .<ChangeEmailFragment>unsafeCast(this));
        }
    }

}
