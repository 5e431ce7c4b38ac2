/*
 * Wires Hilt member injection into the fragment when it attaches. Either onAttach overload calls
 * initContextWrapper. On first attach, that method wraps the base context and then injects through
 * NewCameraFragment_GeneratedInjector, using the component from the lazily created
 * FragmentComponentManager. getContext returns that wrapper, and layout inflaters are built from a
 * context wrapped the same way. The default ViewModel factory goes through Hilt's fragment
 * factory.
 */
package com.torrenor.ozzy.c2m.screen.newcamera;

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

public abstract class Hilt_NewCameraFragment extends C2MFragment implements GeneratedComponentManagerHolder {

    /**
     * The cached {@link ContextWrapper} around the base {@link Context}, or null until the
     * fragment has been attached.
     */
    private ContextWrapper contextWrapper;

    /**
     * The cached {@link FragmentComponentManager} for creating the Hilt component, created lazily
     * by {@link #componentManager()}.
     */
    private volatile FragmentComponentManager componentManagerField;
    /**
     * Monitor for the double-checked creation in componentManager.
     */
    private final Object lock = new Object();
    /**
     * Set before injecting, so injectFragment injects at most once per fragment instance.
     */
    private boolean injected = false;

    /**
     * Only the first attach creates the wrapper and injects. Later attaches keep the existing
     * wrapper, so the fields are not injected again.
     */
    private void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            injectFragment();
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Every inflater request wraps the superclass inflater's context anew; unlike getContext,
        // nothing is cached here.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
    }

    @Override
    public final FragmentComponentManager componentManager() {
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
     * Injects the members of this fragment through the generated component, only once.
     */
    protected void injectFragment() {
        if (!injected) {
            injected = true;
            ((NewCameraFragment_GeneratedInjector) generatedComponent()).injectNewCameraFragment((NewCameraFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @CallSuper
    @MainThread
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = contextWrapper;
        // On a repeat attach, the activity behind the cached wrapper must be the one now
        // attaching. Otherwise the check fails with the given message instead of silently keeping
        // a wrapper tied to the old activity.
        dagger.hilt.internal.Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        // Runs after the check, so a mismatched activity never reaches the reuse path.
        initContextWrapper();
    }

    @CallSuper
    @Override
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
        // Returns null until the first onAttach has built the wrapper.
        return contextWrapper;
    }
}
