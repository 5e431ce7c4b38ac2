/*
 * Gives the change-password fragment Hilt injection and a component-aware context. On first
 * attach, initComponentContext wraps the host context and injectFragment then injects the fragment
 * once. getContext returns that wrapper, so it is null before attach. Layout inflation also goes
 * through a wrapped context, and the component manager is created lazily behind a lock.
 */
package com.torrenor.ozzy.c2m.screen.settings.changepassword;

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

abstract class HiltChangePasswordFragment extends C2MFragment implements GeneratedComponentManagerHolder {

    /**
     * Set on first attach and never cleared here; its null state is the guard against building a
     * second wrapper or injecting twice.
     */
    private ContextWrapper baseContext;

    private volatile FragmentComponentManager cachedComponentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views receive a context tied to this fragment's component rather than the plain
        // host context.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(localInflater, this));
    }

    @CallSuper
    @MainThread
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = this.baseContext;
        // Fails fast if a later attach brings a different activity from the one the wrapper was
        // built for, since the wrapper and injected objects belong to the first.
        Preconditions.checkState(
                wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not"
                        + " be retained.");

        initComponentContext();
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads call this; the baseContext check turns the second call into a
        // no-op.
        initComponentContext();
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    private void initComponentContext() {
        if (baseContext == null) {
            // super.getContext() is used because this class's getContext returns baseContext,
            // which is still null at this point.
            baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            injectFragment();
        }
    }

    protected void injectFragment() {
        if (!injected) {
            injected = true;
            ((ChangePasswordFragment_GeneratedInjector) generatedComponent()).injectChangePasswordFragment(UnsafeCasts.<ChangePasswordFragment>unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final FragmentComponentManager componentManager() {
        if (cachedComponentManager == null) {
            synchronized (componentManagerLock) {
                if (cachedComponentManager == null) {
                    cachedComponentManager = createComponentManager();
                }
            }
        }
        return cachedComponentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public Context getContext() {
        return baseContext;
    }
}
