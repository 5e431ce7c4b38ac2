/*
 * Gives the search list fragment Hilt injection by replacing its context. On the first attach,
 * initBaseContext wraps the host context with FragmentComponentManager. It then injects the
 * fragment through the SearchFragment_GeneratedInjector entry point, obtained from a lazily built
 * component manager. getContext returns that wrapper, so it stays null until attach, and layout
 * inflaters are wrapped the same way. The activity overload of onAttach checks that the fragment
 * is not reattached to a different activity. The default ViewModel factory is wrapped so view
 * models resolve from the fragment component.
 */
package com.torrenor.ozzy.c2m.screen.search;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.C2MListFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

abstract class SearchFragmentBase extends C2MListFragment implements GeneratedComponentManagerHolder {
    /**
     * Null until the first onAttach; once set, later attaches skip both wrapping and injection.
     */
    private ContextWrapper baseContext;
    private volatile FragmentComponentManager componentManagerInstance;
    private final Object lock = new Object();
    private boolean injected = false;

    // Wraps the host context once and injects the fragment
    private void initBaseContext() {
        if (baseContext == null) {
            // Calls super.getContext() because the overridden getContext returns this field, which
            // is still null here.
            baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            injectFragment();
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        return LayoutInflater
                .from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
    }

    @Override
    public Context getContext() {
        return baseContext;
    }

    @Override
    public final FragmentComponentManager componentManager() {
        // Lazily created with double-checked locking
        if (componentManagerInstance == null) {
            synchronized (lock) {
                if (componentManagerInstance == null) {
                    componentManagerInstance = createComponentManager();
                }
            }
        }
        return componentManagerInstance;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void injectFragment() {
        if (!injected) {
            // Set before the injector call so a second attach cannot inject the fragment again.
            injected = true;
            ((SearchFragment_GeneratedInjector) generatedComponent())
                    .injectSearchFragment(UnsafeCasts.<SearchFragment>unsafeCast(this));
        }
    }

    @Override
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapperOfBaseContext = baseContext;
        // A null wrapper means this is the first attach. Otherwise the wrapper's activity must be
        // the one passed now, or checkState throws.
        Preconditions.checkState(wrapperOfBaseContext == null
                        || FragmentComponentManager.findActivity(wrapperOfBaseContext) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        initBaseContext();
    }

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        initBaseContext();
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
