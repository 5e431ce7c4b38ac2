/*
 * Gives the search activity Hilt dependency injection. A context-available listener registered in
 * the constructor calls inject(). inject() gets the activity component from a lazily built
 * ActivityComponentManager and passes this activity to the SearchActivity_GeneratedInjector entry
 * point. The default ViewModel factory is wrapped so that view models resolve from the same
 * component.
 */
package com.torrenor.ozzy.c2m.screen.search;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class SearchActivityBase extends SingleFragmentActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile so that a thread reading outside the lock sees a fully built manager, which the
     * double-checked locking below depends on.
     */
    private volatile ActivityComponentManager activityComponentManager;
    private final Object lock = new Object();
    private boolean injected = false;

    SearchActivityBase() {
        // Registered in the constructor so the listener is already in place when the activity
        // receives its context.
        addContextListener();
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // Lazily created with double-checked locking
        if (activityComponentManager == null) {
            synchronized (lock) {
                if (activityComponentManager == null) {
                    activityComponentManager = createComponentManager();
                }
            }
        }
        return activityComponentManager;
    }

    protected void inject() {
        if (!injected) {
            // Set before the injector call so a repeated context event finds the flag set and
            // cannot inject a second time.
            injected = true;
            ((SearchActivity_GeneratedInjector) generatedComponent())
                    .injectSearchActivity(UnsafeCasts.<SearchActivity>unsafeCast(this));
        }
    }

    // Injection runs once a context becomes available to the activity
    private void addContextListener() {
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
