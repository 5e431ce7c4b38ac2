/*
 * Adds Hilt field injection to SettingsActivity on top of SingleFragmentActivity. The constructor
 * registers a context listener that calls injectActivity, which injects at most once through the
 * activity component obtained lazily via componentManager. The default view-model factory is also
 * routed through Hilt.
 */
package com.torrenor.ozzy.c2m.screen.settings;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

// Hilt injection base for SettingsActivity
abstract class SettingsBaseActivity extends SingleFragmentActivity implements
        GeneratedComponentManagerHolder {
    /**
     * Volatile so that the double-checked creation in componentManager publishes a fully built
     * manager to other threads.
     */
    private volatile ActivityComponentManager activityComponentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Guards injectActivity so that a repeated context callback does not inject the fields a
     * second time.
     */
    private boolean injected = false;

    SettingsBaseActivity() {
        // Registered in the constructor so the listener is already in place before the activity's
        // context becomes available.
        registerContextListener();
    }

    @Override
    public final ActivityComponentManager componentManager() {
        if (activityComponentManager == null) {
            synchronized (componentManagerLock) {
                if (activityComponentManager == null) {
                    activityComponentManager = createComponentManager();
                }
            }
        }
        return activityComponentManager;
    }

    protected void injectActivity() {
        if (!injected) {
            injected = true;
            ((SettingsActivity_GeneratedInjector) generatedComponent())
                    .injectSettingsActivity((SettingsActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectActivity();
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
        // Hilt's activity factory is built around the superclass factory, so view models created
        // for this activity can receive injected dependencies.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
