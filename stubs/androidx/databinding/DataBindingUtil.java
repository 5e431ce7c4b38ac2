/*
 * Stand-in for androidx.databinding.DataBindingUtil (data binding runtime, not served to this
 * build): only the default component the generated bindings ask for. Nothing sets one, so it is
 * null, as in the library.
 */
package androidx.databinding;

import androidx.annotation.Nullable;

public class DataBindingUtil {

    @Nullable
    private static DataBindingComponent sDefaultComponent = null;

    private DataBindingUtil() {
    }

    @Nullable
    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }
}
