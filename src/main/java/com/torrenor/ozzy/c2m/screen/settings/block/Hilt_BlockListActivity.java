/*
 * Gives BlockListActivity its injected fields and Hilt-aware ViewModels. The constructor registers
 * a context listener whose callback runs injectMembers. That method casts the component from the
 * lazily built ActivityComponentManager to BlockListActivity_GeneratedInjector and fills the
 * subclass, and the injected flag keeps this to one pass. getDefaultViewModelProviderFactory wraps
 * the inherited factory in Hilt's activity factory.
 */
package com.torrenor.ozzy.c2m.screen.settings.block;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * Base class that injects BlockListActivity through its activity component and supplies the
 * default ViewModel factory.
 */
public abstract class Hilt_BlockListActivity extends SingleFragmentActivity implements GeneratedComponentManagerHolder {

    /**
     * Built on first use by componentManager(); volatile so a thread that skips the lock still
     * sees the finished manager.
     */
    private volatile ActivityComponentManager componentManagerInstance;
    private final Object lock = new Object();
    /**
     * Set before injecting, so a second context callback does not inject again.
     */
    private boolean injected = false;

    /**
     * Only the listener is set up here; injection waits until the activity has a context.
     */
    Hilt_BlockListActivity() {
        registerContextListener();
    }

    @Override
    public final ActivityComponentManager componentManager() {
        if (componentManagerInstance == null) {
            // Second null check under the lock: two threads that both saw null build only one
            // manager.
            synchronized (lock) {
                if (componentManagerInstance == null) {
                    componentManagerInstance = createComponentManager();
                }
            }
        }
        return componentManagerInstance;
    }

    /**
     * Injects the members of this activity through the generated component, only once.
     */
    protected void injectMembers() {
        if (!injected) {
            injected = true;
            ((BlockListActivity_GeneratedInjector) generatedComponent())
                    .injectBlockListActivity((BlockListActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    /**
     * Registers an {@link OnContextAvailableListener}, so that {@link #injectMembers()} is called
     * once the {@link Context} of this activity is available.
     */
    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectMembers();
            }
        });
    }

    /**
     * Protected so a subclass can supply a different manager; componentManager() calls it at most
     * once.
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
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
