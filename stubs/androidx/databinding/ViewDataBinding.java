/*
 * Stand-in for androidx.databinding.ViewDataBinding (data binding runtime, not served to this
 * build), with the members the generated *Binding / *BindingImpl classes call.
 *
 * Layout to class: the layout's resource name in CamelCase plus "BindingImpl" in the package's
 * "databinding" package (list_item_conversations -> ListItemConversationsBindingImpl), built with
 * its (DataBindingComponent, View) constructor, as the build-time mapper would.
 * Views to slots: the root is slot 0; a view tagged "binding_N" is slot N; a view whose id the
 * class lists in its viewsWithIds table gets that slot. Layouts for these classes carry those
 * tags, as the data binding compiler would write them.
 * Rebinding: a change posts executePendingBindings() to the root view's message queue.
 */
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding implements ViewBinding {

    private static final String BINDING_TAG_PREFIX = "binding_";
    private static final Map<View, ViewDataBinding> sRootBindings = new WeakHashMap<>();

    private final View mRoot;
    private boolean mPendingRebind;
    private boolean mIsExecutingPendingBindings;

    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                mPendingRebind = false;
            }
            executePendingBindings();
        }
    };

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    @NonNull
    @Override
    public View getRoot() {
        return mRoot;
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, @Nullable Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    /**
     * Runs the bindings now if any value changed since the last run.
     */
    public void executePendingBindings() {
        if (mIsExecutingPendingBindings || !hasPendingBindings())
            return;
        mIsExecutingPendingBindings = true;
        try {
            executeBindings();
        } finally {
            mIsExecutingPendingBindings = false;
        }
    }

    protected void requestRebind() {
        synchronized (this) {
            if (mPendingRebind)
                return;
            mPendingRebind = true;
        }
        mRoot.post(mRebindRunnable);
    }

    /**
     * Nothing in the app registers property-change callbacks on a binding, so there is no one to
     * tell.
     */
    public void notifyPropertyChanged(int fieldId) {
    }

    protected void setRootTag(View view) {
        sRootBindings.put(view, this);
    }

    protected static boolean safeUnbox(@Nullable Boolean boxed) {
        return boxed != null && boxed;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends ViewDataBinding> T inflateInternal(@NonNull LayoutInflater inflater, int layoutId,
            @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent && parent != null)
            view = parent.getChildAt(parent.getChildCount() - 1);
        return (T) bind(bindingComponent, view, layoutId);
    }

    protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
        ViewDataBinding existing = sRootBindings.get(view);
        if (existing != null)
            return existing;
        String layoutName = view.getResources().getResourceEntryName(layoutId);
        String className = view.getContext().getPackageName() + ".databinding." + camelCase(layoutName) + "BindingImpl";
        try {
            Constructor<?> constructor = Class.forName(className)
                    .getConstructor(DataBindingComponent.class, View.class);
            return (ViewDataBinding) constructor.newInstance((DataBindingComponent) bindingComponent, view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no data binding for layout " + layoutName, e);
        }
    }

    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        bindings[0] = root;
        if (root instanceof ViewGroup)
            mapChildren((ViewGroup) root, bindings, viewsWithIds);
        return bindings;
    }

    private static void mapChildren(ViewGroup group, Object[] bindings, SparseIntArray viewsWithIds) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            int index = -1;
            Object tag = child.getTag();
            if (tag instanceof String && ((String) tag).startsWith(BINDING_TAG_PREFIX)) {
                index = Integer.parseInt(((String) tag).substring(BINDING_TAG_PREFIX.length()));
            } else if (viewsWithIds != null && child.getId() != View.NO_ID) {
                index = viewsWithIds.get(child.getId(), -1);
            }
            if (index >= 0 && index < bindings.length && bindings[index] == null)
                bindings[index] = child;
            if (child instanceof ViewGroup)
                mapChildren((ViewGroup) child, bindings, viewsWithIds);
        }
    }

    private static String camelCase(String layoutName) {
        StringBuilder name = new StringBuilder();
        for (String part : layoutName.split("_")) {
            if (!part.isEmpty())
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return name.toString();
    }

    /**
     * Layouts included into a binding's layout; the app's bound layouts include none.
     */
    protected static class IncludedLayouts {
    }
}
