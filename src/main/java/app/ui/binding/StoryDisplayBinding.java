/*
 * Binds R.layout.activity_story_display, whose root is a DraggableFrameLayout, together with its
 * FixedViewPager child. inflate builds the tree and bind checks the pager. The root is exposed
 * both through getRoot and through the public field root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.customview.FixedViewPager;
import com.jalrivia.draggablelibrary.DraggableFrameLayout;

import views.ViewFinder;

public final class StoryDisplayBinding implements ViewBinding {
  @NonNull
  private final DraggableFrameLayout rootView;

  /**
   * Same object as rootView: bind casts the one root view and passes it for both parameters.
   */
  @NonNull
  public final DraggableFrameLayout root;

  @NonNull
  public final FixedViewPager viewPager;

  private StoryDisplayBinding(@NonNull DraggableFrameLayout rootView,
      @NonNull DraggableFrameLayout root, @NonNull FixedViewPager viewPager) {
    this.rootView = rootView;
    this.root = root;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public DraggableFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoryDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attaching, so the inflater gives the root no
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoryDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_story_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoryDisplayBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the error.
    int id;
    missingId: {
      // This cast comes before any lookup, so a root of another type throws ClassCastException
      // even when viewPager is present. Only viewPager can produce the missing-view error.
      DraggableFrameLayout root = (DraggableFrameLayout) rootView;

      id = R.id.viewPager;
      FixedViewPager viewPager = ViewFinder.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new StoryDisplayBinding((DraggableFrameLayout) rootView, root, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
