/*
 * Connects SetPasscodeFragment to Hilt injection. On the first attach, initContext wraps the host
 * context with FragmentComponentManager and injects the fragment once through a lazily created
 * component manager. getContext and the layout inflater both hand out contexts wrapped for this
 * fragment. onAttach(Activity) also rejects reattachment to an activity other than the one the
 * existing wrapper came from. ViewModel creation goes through Hilt's fragment factory.
 */
package com.torrenor.ozzy.c2m.screen.settings.setpasscode;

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

abstract class SetPasscodeFragmentBase extends C2MFragment implements GeneratedComponentManagerHolder {
    /**
     * Null until initContext runs, so getContext() returns null before the first attach.
     */
    private ContextWrapper contextWrapper;
    /**
     * Created lazily in componentManager() under double-checked locking; volatile so the unlocked
     * read sees the fully built instance.
     */
    private volatile FragmentComponentManager fragmentComponentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    /**
     * Runs on every attach but acts only the first time. It runs after super.onAttach, because the
     * wrapper is built from super.getContext().
     */
    private void initContext() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            injectFragment();
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        // Views inflated by this fragment get a context bound to the fragment.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(bundle), this));
    }

    @Override
    public final FragmentComponentManager componentManager() {
        if (this.fragmentComponentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.fragmentComponentManager == null) {
                    this.fragmentComponentManager = createComponentManager();
                }
            }
        }
        return this.fragmentComponentManager;
    }

    /**
     * The injected flag makes later calls do nothing.
     */
    protected void injectFragment() {
        if (!this.injected) {
            this.injected = true;
            ((SetPasscodeFragment_GeneratedInjector) generatedComponent()).injectSetPasscodeFragment((SetPasscodeFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    @MainThread
    @CallSuper
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        boolean contextMatches = true;
        // The check fails only when a wrapper already exists and its activity differs from the new
        // one; a first attach, with no wrapper, always passes.
        if (contextWrapper != null && FragmentComponentManager.findActivity(contextWrapper) != activity) {
            contextMatches = false;
        }
        dagger.hilt.internal.Preconditions.checkState(contextMatches, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
    }

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        // Repeat calls do nothing extra, because initContext returns early once the wrapper
        // exists.
        initContext();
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
        // Lets ViewModels from the default provider be built by Hilt's fragment factory, which is
        // given the superclass factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public Context getContext() {
        return this.contextWrapper;
    }
}
