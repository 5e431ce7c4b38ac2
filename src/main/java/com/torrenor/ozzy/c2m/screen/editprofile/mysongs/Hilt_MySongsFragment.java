/*
 * Base class that connects MySongsFragment to Hilt. On the first attach it wraps the host context
 * with FragmentComponentManager and then injects once through MySongsFragment_GeneratedInjector.
 * getContext returns that wrapper, so it is null until the fragment is attached. Layout inflaters
 * are built on a similar wrapper. The component manager is built lazily, and the view-model
 * factory is wrapped for Hilt view models.
 */
package com.torrenor.ozzy.c2m.screen.editprofile.mysongs;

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

public abstract class Hilt_MySongsFragment extends C2MFragment implements GeneratedComponentManagerHolder {

    private ContextWrapper contextWrapper;

    private volatile FragmentComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    private void initializeContextWrapper() {
        // The wrapper is built only once; injectOnce runs right after, so injection happens on the
        // first attach alone.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            injectOnce();
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Wraps the superclass inflater's context for this fragment, so inflated views get the
        // fragment-tied context.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(
                super.onGetLayoutInflater(savedInstanceState), this));
    }

    @Override
    public final FragmentComponentManager componentManager() {
        // Lazy, double-checked creation through the volatile field: one manager per fragment.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /** Injects this fragment through the generated component, only once. */
    protected void injectOnce() {
        if (!injected) {
            injected = true;
            ((MySongsFragment_GeneratedInjector) generatedComponent()).injectMySongsFragment(
                    ((MySongsFragment) UnsafeCasts.unsafeCast(this)));
        }
    }

    @Override
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On the first attach contextWrapper is null and the check passes; after that, the
        // activity found in the wrapper must be the one passed in, or checkState throws.
        ContextWrapper wrappedActivity = contextWrapper;
        // Attaching again must happen to the same activity
        Preconditions.checkState(wrappedActivity == null || FragmentComponentManager.findActivity(wrappedActivity) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContextWrapper();
    }

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads call initializeContextWrapper, which does nothing once the
        // wrapper exists.
        initializeContextWrapper();
    }

    /** Override when a custom FragmentComponentManager is needed. */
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
        // Returns the wrapper, not super.getContext(); null before onAttach has run.
        return contextWrapper;
    }
}
