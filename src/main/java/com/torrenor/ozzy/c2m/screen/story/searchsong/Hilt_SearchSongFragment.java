/*
 * Base class that lets Hilt inject SearchSongFragment when it attaches. On the first attach, the
 * host Context is wrapped with the fragment component's wrapper and stored, and the fragment's
 * fields are injected. From then on getContext() returns that wrapper, and layout inflaters are
 * built on a wrapper too, so views inflated here resolve through the fragment component. The
 * component manager is created lazily under a lock, and the default ViewModel factory is replaced
 * with Hilt's.
 */
package com.torrenor.ozzy.c2m.screen.story.searchsong;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.C2MFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class Hilt_SearchSongFragment extends C2MFragment implements GeneratedComponentManagerHolder {
    /**
     * Null until the first attach, then kept for the fragment's lifetime. Its non-null state is
     * what marks the fragment as initialised.
     */
    private ContextWrapper contextWrapper;
    private volatile FragmentComponentManager fragmentComponentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    private void initializeContext() {
        if (this.contextWrapper == null) {
            // super.getContext() gives the unwrapped host Context. The wrapper is built once, so
            // the injection that follows also runs only on this first pass.
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            injectIfNeeded();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        // Every call wraps the Context of the superclass inflater, so views from this inflater see
        // the fragment's bindings.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(bundle), this));
    }

    @Override // dagger.hilt.internal.GeneratedComponentManagerHolder
    public final FragmentComponentManager componentManager() {
        if (this.fragmentComponentManager == null) {
            synchronized (this.componentLock) {
                if (this.fragmentComponentManager == null) {
                    this.fragmentComponentManager = createComponentManager();
                }
            }
        }
        return this.fragmentComponentManager;
    }

    protected void injectIfNeeded() {
        if (!this.injected) {
            this.injected = true;
            ((SearchSongFragment_GeneratedInjector) generatedComponent()).injectSearchSongFragment((SearchSongFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override // androidx.fragment.app.Fragment
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper existingWrapper = this.contextWrapper;
        // If a wrapper already exists, it must belong to this same activity. Attaching to a
        // different activity makes checkState throw with this message.
        dagger.hilt.internal.Preconditions.checkState(existingWrapper == null || FragmentComponentManager.findActivity(existingWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContext();
    }

    @Override // androidx.fragment.app.Fragment
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads end in initializeContext. Its null check keeps wrapping and
        // injection to a single run per instance.
        initializeContext();
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override // dagger.hilt.internal.GeneratedComponentManagerHolder
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override // androidx.fragment.app.Fragment
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override // androidx.fragment.app.Fragment
    public Context getContext() {
        // Returns the wrapper rather than the host Context, and null before the first attach.
        return this.contextWrapper;
    }
}
