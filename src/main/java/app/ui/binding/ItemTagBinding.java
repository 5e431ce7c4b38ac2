/*
 * Binds the item_tag layout, whose root is itself the tag container, to typed fields for that root
 * and its single text view. bind resolves the text view and throws, naming its id, when it is
 * absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.torrenor.ozzy.c2m.R;

import views.ViewFinder;

public final class ItemTagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView: bind casts the root instead of looking up a child, so tagLayout and
   * getRoot() return one instance.
   */
  @NonNull
  public final LinearLayout tagLayout;

  @NonNull
  public final AppCompatTextView textViewTag;

  private ItemTagBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout tagLayout,
      @NonNull AppCompatTextView textViewTag) {
    this.rootView = rootView;
    this.tagLayout = tagLayout;
    this.textViewTag = textViewTag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTagBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTagBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // No id is assigned for this step, so the root can never be the reported missing view. A
      // root that is not a LinearLayout throws ClassCastException here instead.
      LinearLayout tagLayout = (LinearLayout) rootView;

      id = R.id.text_view_tag;
      AppCompatTextView textViewTag = (AppCompatTextView) ViewFinder.findRequiredView(rootView, id);
      if (textViewTag == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as tagLayout.
      return new ItemTagBinding((LinearLayout) rootView, tagLayout, textViewTag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
