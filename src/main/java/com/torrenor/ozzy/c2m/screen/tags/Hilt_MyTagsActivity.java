/*
 * Base class that lets Hilt inject MyTagsActivity. The constructor adds a context-available
 * listener, and that listener injects the activity's fields through its activity component. The
 * component manager is built once on demand and shared with generatedComponent(). The default
 * ViewModel factory is wrapped so that Hilt-bound ViewModels can be created for this activity.
 */
package com.torrenor.ozzy.c2m.screen.tags;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

abstract class Hilt_MyTagsActivity extends SingleFragmentActivity implements GeneratedComponentManagerHolder {
    /**
     * Null until componentManager() first runs. It is volatile so the lock-free first check sees a
     * complete object.
     */
    private volatile ActivityComponentManager activityComponentManager;
    private final Object componentLock = new Object();
    /**
     * Turned on before injecting, so later or nested calls to injectIfNeeded() return without
     * injecting again.
     */
    private boolean injected = false;

    Hilt_MyTagsActivity() {
        // Added during construction so the listener exists before the Context becomes available.
        registerContextListener();
    }

    @Override // dagger.hilt.internal.GeneratedComponentManagerHolder
    public final ActivityComponentManager componentManager() {
        if (this.activityComponentManager == null) {
            // Only the first caller to find the manager missing creates it. The recheck inside the
            // lock stops a second creation.
            synchronized (this.componentLock) {
                if (this.activityComponentManager == null) {
                    this.activityComponentManager = createComponentManager();
                }
            }
        }
        return this.activityComponentManager;
    }

    protected void injectIfNeeded() {
        if (!this.injected) {
            this.injected = true;
            ((MyTagsActivity_GeneratedInjector) generatedComponent()).injectMyTagsActivity((MyTagsActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override // androidx.activity.contextaware.OnContextAvailableListener
            public void onContextAvailable(Context context) {
                Hilt_MyTagsActivity.this.injectIfNeeded();
            }
        });
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override // dagger.hilt.internal.GeneratedComponentManagerHolder
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override // androidx.activity.ComponentActivity, androidx.lifecycle.HasDefaultViewModelProviderFactory
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory builds the ViewModels it has bindings for and passes other requests to
        // the superclass default.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
