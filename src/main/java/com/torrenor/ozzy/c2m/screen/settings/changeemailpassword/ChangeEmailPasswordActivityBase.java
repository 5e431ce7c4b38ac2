/*
 * Wires ChangeEmailPasswordActivity into Hilt. The constructor registers a context-available
 * listener that calls inject once. inject asks the lazily created ActivityComponentManager for the
 * generated component, casts it to the activity's injector and injects the activity.
 * getDefaultViewModelProviderFactory sends ViewModel creation through Hilt's activity factory.
 */
package com.torrenor.ozzy.c2m.screen.settings.changeemailpassword;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * Hilt base class that injects the dependencies of ChangeEmailPasswordActivity.
 */
abstract class ChangeEmailPasswordActivityBase extends SingleFragmentActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile so that the double-checked locking in componentManager sees a fully built manager
     * from any thread.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Guards inject, so a second context callback does not inject the fields again.
     */
    private boolean injected = false;

    ChangeEmailPasswordActivityBase() {
        // Registered in the constructor, so the listener is in place before the activity receives
        // its context.
        setupInjection();
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // Double-checked locking: the unlocked null test skips the lock after the first call, and
        // the locked test stops two threads from each creating a manager.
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
            ChangeEmailPasswordActivity_GeneratedInjector injector =
                    ((ChangeEmailPasswordActivity_GeneratedInjector) generatedComponent());
            ChangeEmailPasswordActivity activity = (ChangeEmailPasswordActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
            injector.injectChangeEmailPasswordActivity(activity);
        }
    }

    private void setupInjection() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
