/*
 * Binds R.layout.promote_message_product to a FrameLayout root and five required children: three
 * TextViews, a plain View and a LinearLayout. inflate creates the tree and passes it to bind. bind
 * finds the children in field order and builds the object only once all are found; otherwise it
 * throws, naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torrenor.ozzy.c2m.R;

import views.ViewFinder;

public final class PromoteMessageProductBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView actualMinutesOffer;

  @NonNull
  public final TextView nonPlusMinutesOffer;

  @NonNull
  public final View promoteOverlay;

  /**
   * Distinct from rootView: this is the child found by R.id.root inside the FrameLayout, so
   * getRoot and rootLayout return different views.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView shufflePromotePrice;

  /**
   * Three parameters are TextViews, so swapping actualMinutesOffer, nonPlusMinutesOffer or
   * shufflePromotePrice in a call would compile and bind the wrong views without any error.
   */
  private PromoteMessageProductBinding(@NonNull FrameLayout rootView,
      @NonNull TextView actualMinutesOffer, @NonNull TextView nonPlusMinutesOffer,
      @NonNull View promoteOverlay, @NonNull LinearLayout rootLayout,
      @NonNull TextView shufflePromotePrice) {
    this.rootView = rootView;
    this.actualMinutesOffer = actualMinutesOffer;
    this.nonPlusMinutesOffer = nonPlusMinutesOffer;
    this.promoteOverlay = promoteOverlay;
    this.rootLayout = rootLayout;
    this.shufflePromotePrice = shufflePromotePrice;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromoteMessageProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.promote_message_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromoteMessageProductBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.actualMinutesOffer;
      TextView actualMinutesOffer = ViewFinder.findChildViewById(rootView, id);
      if (actualMinutesOffer == null) {
        break missingId;
      }

      id = R.id.nonPlusMinutesOffer;
      TextView nonPlusMinutesOffer = ViewFinder.findChildViewById(rootView, id);
      if (nonPlusMinutesOffer == null) {
        break missingId;
      }

      id = R.id.promoteOverlay;
      View promoteOverlay = ViewFinder.findChildViewById(rootView, id);
      if (promoteOverlay == null) {
        break missingId;
      }

      // The id here is R.id.root, not the field name. If this child is missing, the error ends in
      // id/root, which can be mistaken for the top-level view.
      id = R.id.root;
      LinearLayout rootLayout = ViewFinder.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.shufflePromotePrice;
      TextView shufflePromotePrice = ViewFinder.findChildViewById(rootView, id);
      if (shufflePromotePrice == null) {
        break missingId;
      }

      // The cast to FrameLayout happens only here, after all five lookups pass, so another root
      // type throws ClassCastException instead of the missing-view error.
      return new PromoteMessageProductBinding((FrameLayout) rootView, actualMinutesOffer,
          nonPlusMinutesOffer, promoteOverlay, rootLayout, shufflePromotePrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
