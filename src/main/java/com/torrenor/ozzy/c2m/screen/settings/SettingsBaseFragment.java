/*
 * Gives SettingsFragment Hilt field injection. On the first attach, it wraps the host context with
 * the fragment's component and then injects the fragment through the
 * SettingsFragment_GeneratedInjector entry point. The component manager is created lazily and
 * shared by generatedComponent. getContext and layout inflation both go through wrapped contexts,
 * so lookups and inflated views reach the fragment's component.
 */
package com.torrenor.ozzy.c2m.screen.settings;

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

// Hilt injection base for SettingsFragment
abstract class SettingsBaseFragment extends C2MFragment implements
        GeneratedComponentManagerHolder {
    /**
     * Null until the first attach; it is both the value getContext returns and the sign that
     * injection has already run.
     */
    private ContextWrapper contextWrapper;
    private volatile FragmentComponentManager fragmentComponentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    private void initializeContext() {
        if (contextWrapper == null) {
            // super.getContext() is the host's real context; wrapping it lets lookups made from
            // this fragment reach its component.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            injectFragment();
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater parentLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get a context tied to this fragment's component instead of only the
        // activity's.
        return LayoutInflater.from(
                FragmentComponentManager.createContextWrapper(parentLayoutInflater, this));
    }

    @Override
    public final FragmentComponentManager componentManager() {
        if (fragmentComponentManager == null) {
            synchronized (componentManagerLock) {
                if (fragmentComponentManager == null) {
                    fragmentComponentManager = createComponentManager();
                }
            }
        }
        return fragmentComponentManager;
    }

    protected void injectFragment() {
        if (!injected) {
            injected = true;
            ((SettingsFragment_GeneratedInjector) generatedComponent())
                    .injectSettingsFragment((SettingsFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @CallSuper
    @Override
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = this.contextWrapper;
        // If the fragment was attached before, the new activity must be the same one; reattaching
        // to a different activity fails at this check.
        dagger.hilt.internal.Preconditions.checkState(
                wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        // Both onAttach overloads call this, and the null check in initializeContext makes the
        // second call a no-op.
        initializeContext();
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeContext();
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
        // Returns null before onAttach, since the wrapper is only created there.
        return contextWrapper;
    }
}
