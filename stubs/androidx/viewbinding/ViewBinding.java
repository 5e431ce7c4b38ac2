/*
 * Stand-in for androidx.viewbinding.ViewBinding (the view binding runtime of the Android Gradle
 * plugin, not served to this build): the one member the binding classes implement.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
