/*
 * Hooks the survey activity into Hilt injection. The constructor registers a context-available
 * listener. When it fires, injectActivity fetches the component from a lazily created
 * ActivityComponentManager, casts it to the survey activity's injector type and injects the
 * concrete DeactivationSurveyActivity once. generatedComponent() reads from the same manager. The
 * default ViewModel factory is wrapped by Hilt so this activity's view models can receive
 * dependencies.
 */
package com.torrenor.ozzy.c2m.screen.deactivation;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.SingleFragmentActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

abstract class BaseDeactivationSurveyActivity extends SingleFragmentActivity implements GeneratedComponentManagerHolder {

    /**
     * Written only inside the componentLock block; volatile so readers that skip the lock never
     * see a half-built manager.
     */
    private volatile ActivityComponentManager activityComponentManager;

    private final Object componentLock = new Object();

    private boolean injected = false;

    BaseDeactivationSurveyActivity() {

        // Added in the constructor so the listener is in place before creation, when the library
        // signals that the context is available.
        registerContextListener();
    }

    @Override
    public final ActivityComponentManager componentManager() {
        if (activityComponentManager == null) {
            synchronized (componentLock) {
                if (activityComponentManager == null) {
                    activityComponentManager = createComponentManager();
                }
            }
        }
        return activityComponentManager;
    }


    protected void injectActivity() {
        // Later calls return without doing anything, so fields are injected once per instance.
        if (!injected) {
            injected = true;
            DeactivationSurveyActivity_GeneratedInjector injector = (DeactivationSurveyActivity_GeneratedInjector) generatedComponent();
            // Succeeds only when the running instance is a DeactivationSurveyActivity; any other
            // subclass would throw ClassCastException.
            DeactivationSurveyActivity myActivity = (DeactivationSurveyActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
            injector.injectDeactivationSurveyActivity(myActivity);
        }
    }

    private void registerContextListener() {
        addOnContextAvailableListener(
                new OnContextAvailableListener() {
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
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
