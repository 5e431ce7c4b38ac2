/*
 * Hilt injection base for MainActivity that repeats C2MMainActivityBase's approach on top of
 * AppCompatActivity. The constructor registers a context-available listener that injects the
 * activity once. The ActivityComponentManager behind generatedComponent is created lazily on first
 * use.
 */
package com.torrenor.ozzy.c2m.screen.main;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class MainActivityBase extends AppCompatActivity
        implements GeneratedComponentManagerHolder {

    /**
     * The lazily-created ActivityComponentManager.
     */
    private volatile ActivityComponentManager componentManagerField;
    /**
     * Guards creation of componentManagerField; the volatile read outside the lock lets later
     * calls skip locking.
     */
    private final Object lock = new Object();
    /**
     * Flipped before injecting so repeated context callbacks or direct calls inject only once.
     */
    private boolean injected = false;

    MainActivityBase() {
        super();
        setupInjection();
    }

    /**
     * Returns the generated {@link ActivityComponentManager}.
     */
    @Override
    public final ActivityComponentManager componentManager() {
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
        // Wraps the default factory so view models obtained from this activity can receive Hilt
        // dependencies.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((MainActivity_GeneratedInjector) generatedComponent()).injectMainActivity(UnsafeCasts.unsafeCast(this));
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
