/*
 * Builds a per-fragment dependency component and injects BirthdayGenderFragment during its first
 * attach to a context. Both onAttach overloads call initContextWrapper. On the first call it wraps
 * the host context with FragmentComponentManager and then runs injectFragment. The injected flag
 * keeps injection to one run per instance. getContext and onGetLayoutInflater hand out wrapped
 * contexts, so later lookups go through this fragment's component. componentManager() creates its
 * manager lazily with double-checked locking.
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

abstract class HiltBirthdayGenderFragment extends C2MFragment implements GeneratedComponentManagerHolder {
    /**
     * Volatile so a thread that skips the lock still sees a fully built manager that another
     * thread wrote inside the lock.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private ContextWrapper contextWrapper;
    /**
     * Set to true before the injector call and never reset, so a repeated attach does not inject
     * the fields twice.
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
        // The first check avoids locking once the manager exists. The second check, under the
        // lock, stops two threads that both saw null from creating two managers.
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
            // Uses super.getContext() because this class's getContext returns contextWrapper,
            // which is still null at this point.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Injection runs inside the first onAttach, so injected members are set before any
            // later lifecycle callback.
            injectFragment();
        }
    }

    protected void injectFragment() {
        if (!injected) {
            injected = true;
            ((BirthdayGenderFragment_GeneratedInjector) generatedComponent()).injectBirthdayGenderFragment(dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @CallSuper
    @MainThread
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // On a repeat attach, the existing wrapper must resolve to the activity now attaching. A
        // different activity fails the state check with the message below.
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
        // Returns null before the first onAttach, since contextWrapper is assigned only in
        // initContextWrapper.
        return contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Wraps the superclass inflater's context so that views inflated for this fragment resolve
        // through the fragment's component.
        return LayoutInflater.from(
                FragmentComponentManager.createContextWrapper(
                        super.onGetLayoutInflater(savedInstanceState), this));
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass ViewModel factory through DefaultViewModelFactories rather than
        // replacing it.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());

    }
}
