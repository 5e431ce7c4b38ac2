/*
 * Base class that connects MySongsActivity to Hilt. The constructor registers a context-available
 * listener, and that listener calls injectOnce. injectOnce gets the component from a lazily built
 * ActivityComponentManager and injects through MySongsActivity_GeneratedInjector. The injected
 * flag limits this to one injection. The default view-model factory is wrapped so Hilt view
 * models, such as the one keyed in MySongsViewModelModule, can be created.
 */
package com.torrenor.ozzy.c2m.screen.editprofile.mysongs;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_MySongsActivity extends SingleFragmentActivity implements GeneratedComponentManagerHolder {

    private volatile ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    Hilt_MySongsActivity() {
        super();
        // Registering here, in the constructor, puts the listener in place before the context
        // becomes available, so injection precedes later lifecycle code.
        this.registerContextListener();
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // Double-checked locking on the volatile field builds at most one manager and lets other
        // threads see it fully built.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /** Injects this activity through the generated component, only once. */
    protected void injectOnce() {
        // The flag is set before injecting, so a nested call during injection returns without
        // injecting a second time.
        if (!injected) {
            injected = true;
            ((MySongsActivity_GeneratedInjector) generatedComponent()).injectMySongsActivity(
                    ((MySongsActivity) UnsafeCasts.unsafeCast(this)));
        }
    }

    /** Registers a listener that injects once a context is available. */
    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectOnce();
            }
        });
    }

    /** Override when a custom ActivityComponentManager is needed. */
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
