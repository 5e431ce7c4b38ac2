/*
 * Hooks the survey fragment into Hilt injection. The first onAttach makes initContextWrapper wrap
 * the host context with FragmentComponentManager. It then injects the concrete
 * DeactivationSurveyFragment using the component from a lazily built manager. Repeat attaches keep
 * the existing wrapper and skip injection. getContext() and the inflater from onGetLayoutInflater
 * both hand out wrapped contexts tied to the fragment's component, and the ViewModel factory goes
 * through Hilt.
 */
package com.torrenor.ozzy.c2m.screen.deactivation;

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

abstract class BaseDeactivationSurveyFragment extends C2MFragment implements GeneratedComponentManagerHolder {
    /**
     * Stays null until the first onAttach and is returned as-is by getContext(), so that call
     * yields null before attach; nothing here resets it afterwards.
     */
    private ContextWrapper contextWrapper;

    private volatile FragmentComponentManager fragmentComponentManager;

    private final Object componentLock = new Object();

    private boolean injected = false;

    private void initContextWrapper() {
        if (contextWrapper == null) {
            // Reads super.getContext() because this class's getContext() returns the field being
            // initialised, which is still null.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            injectFragment();
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater oldInflater = super.onGetLayoutInflater(savedInstanceState);
        // A new wrapper is built around the parent inflater each time, so views inflated here
        // resolve against this fragment's component.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(oldInflater, this));
    }

    @Override
    public final FragmentComponentManager componentManager() {
        if (fragmentComponentManager == null) {
            synchronized (componentLock) {
                if (fragmentComponentManager == null) {
                    fragmentComponentManager = createComponentManager();
                }
            }
        }
        return fragmentComponentManager;
    }

    protected void injectFragment() {
        // The flag keeps a repeated attach from injecting the same fragment a second time.
        if (!injected) {
            injected = true;
            ((DeactivationSurveyFragment_GeneratedInjector) generatedComponent()).injectDeactivationSurveyFragment((DeactivationSurveyFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // Fails with IllegalStateException when an existing wrapper belongs to another activity,
        // as happens when a kept fragment instance is attached to a recreated activity.
        dagger.hilt.internal.Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
    }

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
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
