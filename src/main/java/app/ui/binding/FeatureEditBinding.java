/*
 * Binds the feature edit layout to a typed object whose root is a ScrollView and whose single
 * child field is featureRoot. inflate builds the tree and calls bind, and bind throws when
 * featureRoot is not found, as the conversations binding does.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torrenor.ozzy.c2m.R;
import views.ViewFinder;

/**
 * View binding for <code>res/layout/fragment_feature_edit.xml</code>.
 */
public final class FeatureEditBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout featureRoot;

  /**
   * Only bind calls this, and only after featureRoot has been found.
   */
  private FeatureEditBinding(@NonNull ScrollView rootView, @NonNull LinearLayout featureRoot) {
    this.rootView = rootView;
    this.featureRoot = featureRoot;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FeatureEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, since it receives addView.
    View root = inflater.inflate(R.layout.fragment_feature_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeatureEditBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.featureRoot;
      LinearLayout featureRoot = ViewFinder.find(rootView, id);
      if (featureRoot == null) {
        break missingId;
      }

      // The root passed in must be a ScrollView, or this cast throws ClassCastException.
      return new FeatureEditBinding((ScrollView) rootView, featureRoot);
    }
    // This is reached only when the featureRoot lookup returns null, so the message always names
    // that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
