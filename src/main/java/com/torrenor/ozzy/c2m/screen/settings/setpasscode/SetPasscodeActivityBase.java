/*
 * Injects SetPasscodeActivity through Hilt. The constructor registers a context-available
 * listener. When it fires, the activity casts the component from its lazily built manager to
 * SetPasscodeActivity_GeneratedInjector and injects itself, at most once. The same manager also
 * backs generatedComponent() and the default ViewModel factory.
 */
package com.torrenor.ozzy.c2m.screen.settings.setpasscode;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

abstract class SetPasscodeActivityBase extends SingleFragmentActivity implements GeneratedComponentManagerHolder {
    /**
     * Built on first use by componentManager(); volatile so the read outside the lock sees a fully
     * built instance.
     */
    private volatile ActivityComponentManager activityComponentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Guards injectActivity so a repeated context-available callback does not inject twice.
     */
    private boolean injected = false;

    @Override
    public final ActivityComponentManager componentManager() {
        // The unlocked check keeps later calls cheap; the second check inside the lock stops two
        // threads that both saw null from each creating a manager.
        if (this.activityComponentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.activityComponentManager == null) {
                    this.activityComponentManager = createComponentManager();
                }
            }
        }
        return this.activityComponentManager;
    }

    protected void injectActivity() {
        if (!this.injected) {
            this.injected = true;
            ((SetPasscodeActivity_GeneratedInjector) generatedComponent()).injectSetPasscodeActivity((SetPasscodeActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    SetPasscodeActivityBase() {
        // Registering in the constructor puts the listener in place before the context becomes
        // available, so the first callback injects.
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override // androidx.activity.contextaware.OnContextAvailableListener
            public final void onContextAvailable(Context context) {
                SetPasscodeActivityBase.this.injectActivity();
            }
        });
    }

    /**
     * componentManager() calls this at most once per instance.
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
        // Wraps the superclass factory with Hilt's activity factory, so ViewModels from the
        // default provider can be built from this activity's component.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
