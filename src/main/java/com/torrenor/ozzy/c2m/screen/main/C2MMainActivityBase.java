/*
 * Hilt injection base for C2MMainActivity. It lazily builds one ActivityComponentManager, exposes
 * that manager's component, and injects the activity once when a Context first becomes available.
 * The constructor registers the context listener, so injection happens as soon as the activity has
 * a Context and needs no call from subclass code. The component manager is created on first access
 * through double-checked locking.
 */
package com.torrenor.ozzy.c2m.screen.main;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.C2MActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class C2MMainActivityBase extends C2MActivity implements GeneratedComponentManagerHolder {

    /**
     * The lazily-created ActivityComponentManager.
     */
    private volatile ActivityComponentManager componentManagerField;
    /**
     * Lock guarding the lazy creation of the component manager.
     */
    private final Object lock = new Object();
    /**
     * Set before the injector call, so a second context callback or a direct call to inject does
     * nothing.
     */
    private boolean injected = false;

    C2MMainActivityBase() {
        super();
        setupInjection();
    }

    /**
     * Returns the generated {@link ActivityComponentManager}.
     */
    @Override
    public final ActivityComponentManager componentManager() {
        // The volatile field allows the unlocked first check. The second check under the lock
        // stops two threads from each creating a manager.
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
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so view models created through this activity can receive
        // Hilt-provided dependencies.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((C2MMainActivity_GeneratedInjector) generatedComponent()).injectC2MMainActivity(UnsafeCasts.unsafeCast(this));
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
}
