/*
 * Sits between SingleFragmentActivity and the change-password activity to supply Hilt
 * dependencies. The constructor registers a context-available listener, so injection runs when the
 * activity receives its context during creation. The component manager is created lazily and
 * shared by generatedComponent and injection.
 */
package com.torrenor.ozzy.c2m.screen.settings.changepassword;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class HiltChangePasswordActivity extends SingleFragmentActivity implements GeneratedComponentManagerHolder {

    /**
     * volatile together with the lock below gives double-checked creation, so at most one manager
     * exists even if several threads call componentManager at once.
     */
    private volatile ActivityComponentManager cachedComponentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    HiltChangePasswordActivity() {
        super();
        registerInjector();
    }

    @Override
    public final ActivityComponentManager componentManager() {
        if (cachedComponentManager == null) {
            synchronized (componentManagerLock) {
                if (cachedComponentManager == null) {
                    cachedComponentManager = createComponentManager();
                }
            }
        }
        return cachedComponentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    private void registerInjector() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectActivity();
            }
        });
    }

    protected void injectActivity() {
        // Setting the flag before injecting means any repeated context-available callback injects
        // only once.
        if (!injected) {
            injected = true;
            ((ChangePasswordActivity_GeneratedInjector) generatedComponent()).injectChangePasswordActivity(UnsafeCasts.<ChangePasswordActivity>unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so view models requested by this activity can be built with
        // Hilt bindings.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
