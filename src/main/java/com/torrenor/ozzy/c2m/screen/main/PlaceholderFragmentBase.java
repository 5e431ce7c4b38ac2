/*
 * Hilt injection base for the placeholder fragment, built the same way as MeFragmentBase. The
 * first attach wraps the host context and injects once through
 * C2MMainActivity_PlaceholderFragment_GeneratedInjector. That injector takes a
 * C2MMainActivity.PostponedMeFragment, so this instance is cast to that type when injected.
 * Context and inflater lookups go through the wrapper, and the component manager is built lazily.
 */
package com.torrenor.ozzy.c2m.screen.main;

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

abstract class PlaceholderFragmentBase extends C2MFragment implements GeneratedComponentManagerHolder {

    /**
     * The lazily-created ComponentManager for this Fragment.
     */
    private volatile FragmentComponentManager componentManagerField;
    /**
     * Stays null until attach, so getContext returns null before then; the first wrapper is reused
     * for the fragment's lifetime.
     */
    private ContextWrapper contextWrapper;
    /**
     * Lock guarding the lazy creation of the component manager.
     */
    private final Object lock = new Object();
    private boolean injected = false;

    private void ensureContext() {
        // Guarded by the null check, so attach callbacks that arrive twice create one wrapper and
        // inject once.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            inject();
        }
    }

    // Wrap the inflater so it carries the component context
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(bundle);
        // The inflater's context wraps the fragment component so inflated views can be injected
        // from it.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @CallSuper
    @MainThread
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // A first attach or a re-attach to the same activity passes. A re-attach to a different
        // activity fails the state check with the message below.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");

        ensureContext();
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        ensureContext();
    }

    @Override
    public Context getContext() {
        return contextWrapper;
    }

    /**
     * Returns the generated {@link FragmentComponentManager}.
     */
    @Override
    public final FragmentComponentManager componentManager() {
        // Checked once without the lock and again inside it, so concurrent callers still create
        // only one manager.
        if (componentManagerField == null) {
            synchronized (lock) {
                if (componentManagerField == null) {
                    componentManagerField = createComponentManager();
                }
            }
        }
        return componentManagerField;
    }

    /**
     * Creates a new component manager instance.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The default factory is wrapped so fragment-scoped view models can get Hilt dependencies.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // One-shot guard: the flag is set before the injector call, so inject does its work only
        // once per instance.
        if (!injected) {
            injected = true;
            ((C2MMainActivity_PlaceholderFragment_GeneratedInjector) generatedComponent()).injectC2MMainActivity_PlaceholderFragment(UnsafeCasts.unsafeCast(this));
        }
    }
}
