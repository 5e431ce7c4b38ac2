/*
 * Base class that lets Hilt inject SearchSongActivity. The constructor registers a listener, and
 * when the activity's Context becomes available that listener injects the activity's fields
 * through the activity component. generatedComponent() and injection share one component manager,
 * which is created lazily under a lock. The default ViewModel factory is also replaced, so that
 * ViewModels bound in Hilt can be built for this activity.
 */
package com.torrenor.ozzy.c2m.screen.story.searchsong;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class Hilt_SearchSongActivity extends SingleFragmentActivity implements GeneratedComponentManagerHolder {
    /**
     * Stays null until the first componentManager() call. It is volatile so that the
     * double-checked lock hands other threads a fully built manager.
     */
    private volatile ActivityComponentManager activityComponentManager;
    private final Object componentLock = new Object();
    /**
     * Set before injection runs. A second context-available callback, or a re-entrant call during
     * injection, therefore does nothing.
     */
    private boolean injected = false;

    Hilt_SearchSongActivity() {
        // Registered in the constructor so the listener is already in place when the activity's
        // Context first becomes available.
        registerContextListener();
    }

    @Override // dagger.hilt.internal.GeneratedComponentManagerHolder
    public final ActivityComponentManager componentManager() {
        // The first check skips the lock once the manager exists. The second check, inside the
        // lock, stops two threads from each creating one.
        if (this.activityComponentManager == null) {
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
            ((SearchSongActivity_GeneratedInjector) generatedComponent()).injectSearchSongActivity((SearchSongActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override // androidx.activity.contextaware.OnContextAvailableListener
            public void onContextAvailable(Context context) {
                Hilt_SearchSongActivity.this.injectIfNeeded();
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
        // Wraps the superclass factory with Hilt's factory, which builds Hilt-bound ViewModels and
        // leaves the rest to the wrapped default.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
