/*
 * Builds a dependency component for each PickBirthdayGenderFragment and injects the fragment when
 * it first attaches. Either onAttach overload reaches initContextWrapper. That method wraps the
 * host context once through FragmentComponentManager and then calls injectFragment, which the
 * injected flag limits to one run. getContext returns that wrapper, and onGetLayoutInflater wraps
 * the inflater context too, so inflated views and context lookups use the fragment's component.
 * The manager itself is created lazily under double-checked locking.
 */
package com.torrenor.ozzy.c2m.screen.birthdaygender;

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

abstract class HiltPickBirthdayGenderFragment extends C2MFragment implements GeneratedComponentManagerHolder {
    /**
     * Volatile so a reader that skips the synchronized block still sees a completely constructed
     * manager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private ContextWrapper contextWrapper;
    /**
     * Flipped before the injector call and never reset, so each instance has its fields injected
     * once.
     */
    private boolean injected = false;
    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final FragmentComponentManager componentManager() {
        // The outer null test avoids locking on every call. The inner one, held under the lock,
        // keeps two racing threads from building separate managers.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    private void initContextWrapper() {
        if (contextWrapper == null) {
            // Calls super.getContext() because the overridden getContext returns this still-null
            // wrapper.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Injection happens inside the first attach, before onAttach returns to subclass code.
            injectFragment();
        }
    }

    protected void injectFragment() {
        if (!injected) {
            injected = true;
            ((PickBirthdayGenderFragment_GeneratedInjector) generatedComponent()).injectPickBirthdayGenderFragment(dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @CallSuper
    @MainThread
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // A repeated attach is allowed only if the stored wrapper resolves to the same activity.
        // Otherwise the state check fails with the message below.
        dagger.hilt.internal.Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        initContextWrapper();
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
    }

    @Override
    public Context getContext() {
        // Null until onAttach has run, because only initContextWrapper assigns contextWrapper.
        return contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // The inflater's context is wrapped with this fragment so inflated views resolve through
        // the fragment's component.
        return LayoutInflater.from(
                FragmentComponentManager.createContextWrapper(
                        super.onGetLayoutInflater(savedInstanceState), this));
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The superclass factory stays as the base that DefaultViewModelFactories wraps.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());

    }
}
