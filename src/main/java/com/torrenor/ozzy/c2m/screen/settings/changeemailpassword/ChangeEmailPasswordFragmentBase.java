/*
 * Hilt base for ChangeEmailPasswordFragment. The first onAttach builds a Hilt context wrapper
 * around the host context and injects the fragment through the component of the lazily created
 * FragmentComponentManager. getContext then returns that wrapper, and onGetLayoutInflater wraps
 * inflaters the same way. getDefaultViewModelProviderFactory sends ViewModels through Hilt's
 * fragment factory.
 */
package com.torrenor.ozzy.c2m.screen.settings.changeemailpassword;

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

/**
 * Hilt base class that injects the dependencies of ChangeEmailPasswordFragment.
 */
abstract class ChangeEmailPasswordFragmentBase extends C2MFragment implements GeneratedComponentManagerHolder {
    /**
     * Null until the first onAttach; because getContext returns this field, getContext gives null
     * before the fragment is attached.
     */
    private ContextWrapper contextWrapper;

    private volatile FragmentComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    /**
     * Keeps inject a one-time step for the life of this fragment instance.
     */
    private boolean injected = false;

    private void initContextWrapper() {
        if (contextWrapper == null) {
            // super.getContext() is used because the override of getContext() below returns this wrapper, which does
            // not exist yet.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            inject();
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater forkedInflater = super.onGetLayoutInflater(bundle);
        // Wraps the inflater's context, so views inflated for this fragment resolve through the
        // fragment's component.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(forkedInflater, this));
    }

    @Override
    public final FragmentComponentManager componentManager() {
        // Same double-checked locking as the activity base: a volatile field, with the lock taken
        // only around first creation.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ChangeEmailPasswordFragment_GeneratedInjector injector =
                    ((ChangeEmailPasswordFragment_GeneratedInjector) generatedComponent());
            ChangeEmailPasswordFragment fragment = (ChangeEmailPasswordFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
            injector.injectChangeEmailPasswordFragment(fragment);
        }
    }

    @Override
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // A repeat attach is allowed only to the same activity; attaching to a different one fails
        // this check with the message below.
        dagger.hilt.internal.Preconditions.checkState(contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        initContextWrapper();
    }

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads can run for one attach; the null test in initContextWrapper
        // makes the second call a no-op.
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
