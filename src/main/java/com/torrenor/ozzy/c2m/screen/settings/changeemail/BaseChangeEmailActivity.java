/*
 * Base for ChangeEmailActivity that creates one ActivityComponentManager on first use and exposes
 * its component. The constructor registers a context-available listener that injects the activity
 * once. The default ViewModel factory is wrapped so ViewModels come from the same component.
 */
package com.torrenor.ozzy.c2m.screen.settings.changeemail;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class BaseChangeEmailActivity extends SingleFragmentActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile, so the double-checked locking in componentManager() hands other threads a fully
     * built manager.
     */
    private volatile ActivityComponentManager componentManager;
    private boolean injected = false;

    BaseChangeEmailActivity() {
        super();
        setupInjection();
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // The unsynchronized check skips the lock once the manager is set. The second check under
        // the lock stops two threads from each creating one.
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    /**
     * Field initializers run before this class's constructor body, so lock is set before the
     * constructor body and any later componentManager() call, even though it is declared below
     * them.
     */
    private final Object lock = new Object();

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }


    // Ensures that any injectable activity will be injected.
    private void setupInjection() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    protected void inject() {
        // The flag makes repeated context-available events do nothing, so members are injected at
        // most once per instance.
        if (!injected) {
            injected = true;
            ((ChangeEmailActivity_GeneratedInjector) generatedComponent())
                    .injectChangeEmailActivity(UnsafeCasts
                            .<ChangeEmailActivity>unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
