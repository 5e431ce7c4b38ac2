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
    private ContextWrapper contextWrapper;

    /**
     * Created lazily by componentManager() with double-checked locking on componentManagerLock;
     * volatile makes the published instance visible to other threads.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    /**
     * Only the first attach builds the wrapper and injects. Later calls find it non-null and do
     * nothing, so both attach overrides can call this safely.
     */
    private void initContextWrapper() {
        if (contextWrapper == null) {
            // super.n() is used because the override of n() below returns this wrapper, which does
            // not exist yet.
            contextWrapper = FragmentComponentManager.b(super.n(), this);
            inject();
        }
    }

    @Override
    public LayoutInflater B0(Bundle bundle) {
        LayoutInflater forkedInflater = super.B0(bundle);
        return LayoutInflater.from(FragmentComponentManager.c(forkedInflater, this));
    }

    @Override
    public final FragmentComponentManager componentManager() {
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
            ChangeEmailPasswordFragment fragment = (ChangeEmailPasswordFragment) ia.b_2.a(this);
            injector.injectChangeEmailPasswordFragment(fragment);
        }
    }

    @Override
    @CallSuper
    @MainThread
    public void o0(Activity activity) {
        super.o0(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // The condition is always true on the first attach, when no wrapper exists yet; on a later
        // attach the check fails with the message below.
        ia.a_2.c(contextWrapper == null
                        || FragmentComponentManager.d(contextWrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        initContextWrapper();
    }

    @Override
    @CallSuper
    public void p0(Context context) {
        super.p0(context);
        // Covers attaches that arrive through this path; the null check in initContextWrapper
        // prevents a second injection.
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
        return DefaultViewModelFactories.b(this);
    }

    @Override
    public Context n() {
        // Null until the first attach has created the wrapper.
        return contextWrapper;
    }
}
