package app.conversations.list;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.C2MFragment;
import com.torrenor.ozzy.c2m.screen.main.conversations.ConversationsFragment;
import com.torrenor.ozzy.c2m.screen.main.conversations.ConversationsFragment_GeneratedInjector;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * injectFragment casts to ConversationsFragment, so the injection only works for that fragment
 * type.
 */
public abstract class HiltFragment extends C2MFragment
        implements GeneratedComponentManagerHolder {
    private ContextWrapper contextWrapper;
    private boolean injected;
    private final Object lock = new Object();
    private volatile FragmentComponentManager componentManager;

    /**
     * Wraps the host context once and injects the fragment.
     */
    private void initializeContext() {
        // The null check makes wrapping and injection run once, on whichever of onAttach(Activity) or onAttach(Context) comes
        // first.
        if (this.contextWrapper == null) {
            // Uses super.getContext() because this class's getContext() returns the wrapper, which is still null
            // here.
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            injectFragment();
        }
    }

    /**
     * @return The lazily created component manager of this fragment.
     */
    @Override
    public final FragmentComponentManager componentManager() {
        // Double-checked locking. The volatile field makes the published manager visible to other
        // threads without taking the lock.
        if (this.componentManager == null) {
            synchronized (this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }

        return this.componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /**
     * Injects the fragment once through its generated injector.
     */
    protected void injectFragment() {
        // The flag is set before injecting, so any repeat call does nothing.
        if (!injected) {
            injected = true;
            ((ConversationsFragment_GeneratedInjector) generatedComponent()).injectConversationsFragment(
                    (ConversationsFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @MainThread
    @CallSuper
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Captures the wrapper from an earlier attach before initializeContext runs. On the first
        // attach it is null, so the condition holds.
        final ContextWrapper contextWrapper = this.contextWrapper;
        dagger.hilt.internal.Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initializeContext();
    }

    @CallSuper
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        this.initializeContext();
    }

    /**
     * @return An inflater bound to the component context of this fragment.
     */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Views inflated here get the component's context wrapper instead of the bare host
        // context.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
    }

    /**
     * @return The wrapped context, or null before attach.
     */
    @Override
    public Context getContext() {
        return this.contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
