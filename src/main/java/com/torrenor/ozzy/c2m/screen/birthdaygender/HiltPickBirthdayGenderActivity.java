/*
 * Injects PickBirthdayGenderActivity as soon as the activity has a context. The constructor
 * registers a context-available listener that calls injectActivity. That method gets the component
 * from a lazily created ActivityComponentManager, casts it to the activity injector and injects,
 * with the injected flag limiting this to one run. The default ViewModel factory is wrapped
 * through DefaultViewModelFactories.
 */
package com.torrenor.ozzy.c2m.screen.birthdaygender;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

abstract class HiltPickBirthdayGenderActivity extends SingleFragmentActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile so the unlocked null check in componentManager() sees a manager fully published by
     * another thread.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;
    HiltPickBirthdayGenderActivity() {
        super();
        // Registering in the constructor puts the listener in place before the activity's
        // lifecycle starts, so injection follows the context becoming available.
        registerContextListener();
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // Double-checked locking: the outer test skips the lock once the manager exists, and the
        // inner test stops two waiting threads from both creating one.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void injectActivity() {
        // Set before the injector call and never cleared, so a second context callback does not
        // inject again.
        if (!injected) {
            injected = true;
            ((PickBirthdayGenderActivity_GeneratedInjector) generatedComponent()).injectPickBirthdayGenderActivity(dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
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

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Keeps the superclass factory as the fallback, wrapped by DefaultViewModelFactories.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());

    }
}
