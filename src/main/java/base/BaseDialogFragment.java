/*
 * Gives bottom-sheet dialogs Hilt injection without a generated base class for each dialog. The
 * first attach wraps the context with the fragment component and calls inject. inject finds, by
 * reflection over the component's interfaces, the method whose only parameter is the running
 * dialog class, and calls it once. Layout inflation and the default view-model factory go through
 * the same component, and getContext returns the wrapped context.
 */
package base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.torrenor.ozzy.c2m.screen.C2MBottomSheetDialogFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;

import java.lang.reflect.Method;

/**
 * Hilt base shared by the bottom-sheet dialogs marked @AndroidEntryPoint that have no base of
 * their own. The fragment component implements each dialog's generated injector interface, whose
 * one method takes that dialog; inject() calls it for the running class.
 */
public abstract class BaseDialogFragment extends C2MBottomSheetDialogFragment implements GeneratedComponentManagerHolder {

    /**
     * Null until the first attach, so getContext returns null before then.
     */
    private ContextWrapper componentContext;

    private final Object componentManagerLock = new Object();

    /**
     * volatile lets the unlocked first check in componentManager see a fully built manager; the
     * lock covers only its creation.
     */
    private volatile FragmentComponentManager fragmentComponentManager;

    private boolean injected = false;

    private void initializeComponentContext() {
        // Only the first attach wraps the context and injects; later attaches keep both.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            inject();
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // The inflater's context is wrapped too, so views the dialog inflates can reach the
        // fragment component.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
    }

    @Override
    public final FragmentComponentManager componentManager() {
        if (fragmentComponentManager == null) {
            synchronized (componentManagerLock) {
                if (fragmentComponentManager == null) {
                    fragmentComponentManager = new FragmentComponentManager(this);
                }
            }
        }
        return fragmentComponentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    protected void inject() {
        if (!injected) {
            // Set before the lookup, so a failed injection throws once and later calls do not
            // retry.
            injected = true;
            Object component = generatedComponent();
            Method injector = findInjector(component.getClass(), getClass());
            if (injector == null) {
                // Matching is by exact class, so a subclass of an injected dialog with no injector
                // method of its own fails here.
                throw new IllegalStateException("No Hilt injector for " + getClass().getName());
            }
            try {
                injector.invoke(component, this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Hilt injection failed for " + getClass().getName(), e);
            }
        }
    }

    /**
     * The method of the component's *_GeneratedInjector interfaces that takes exactly this
     * fragment's class (a dialog's injector interface need not carry the dialog's name).
     */
    private static Method findInjector(Class<?> componentType, Class<?> fragmentType) {
        // Walks the component class and its superclasses, because the injector interfaces may be
        // declared on a parent of the concrete component class.
        for (Class<?> type = componentType; type != null; type = type.getSuperclass()) {
            for (Class<?> injectorInterface : type.getInterfaces()) {
                for (Method method : injectorInterface.getMethods()) {
                    Class<?>[] parameters = method.getParameterTypes();
                    if (parameters.length == 1 && parameters[0] == fragmentType) {
                        return method;
                    }
                }
            }
        }
        return null;
    }

    @CallSuper
    @Override
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        // A second attach to the same activity passes; one to a different activity fails the
        // check.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public Context getContext() {
        // Returns the component-wrapped context instead of the raw context from super.
        return componentContext;
    }
}
