package views;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

/**
 * Look-ups used by the view binding classes: each returns the view with the id under rootView, or
 * null when the layout has none, and the binding reports the missing id.
 */
public final class ViewFinder {

    private ViewFinder() {
    }

    @Nullable
    public static View findRequiredView(View rootView, @IdRes int id) {
        return rootView.findViewById(id);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, @IdRes int id) {
        return (T) rootView.findViewById(id);
    }

    @Nullable
    public static <T extends View> T find(View rootView, @IdRes int id) {
        return findChildViewById(rootView, id);
    }
}
