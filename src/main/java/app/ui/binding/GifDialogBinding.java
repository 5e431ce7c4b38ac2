/*
 * Holds typed references to the views of the gif_dialog layout, so callers can reach the list,
 * progress bar and search controls without repeated lookups. inflate builds the view tree and
 * passes it to bind. bind looks up each required child by id in a fixed order. It then either
 * constructs the binding or throws, naming the first id it could not resolve. Instances are only
 * produced through bind and never change after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torrenor.ozzy.c2m.R;

import views.ViewFinder;

public final class GifDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView hideSearchButton;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final LinearLayout searchRootView;

  /**
   * Private, so every instance comes from bind, which has already checked that all five children
   * were found.
   */
  private GifDialogBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView,
      @NonNull ProgressBar progressBar, @NonNull ImageView hideSearchButton,
      @NonNull EditText searchEditText, @NonNull LinearLayout searchRootView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.progressBar = progressBar;
    this.hideSearchButton = hideSearchButton;
    this.searchEditText = searchEditText;
    this.searchRootView = searchRootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GifDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToParent false, so it only supplies layout params for the
    // root; attaching happens separately below. A true flag requires a non-null parent, since
    // addView is then called on it.
    View root = inflater.inflate(R.layout.gif_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GifDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its id before searching, so a break leaves id holding the view that was
    // missing. For example, if gifListView resolves but gifProgressBar yields null, the error
    // names gifProgressBar and the later lookups never run.
    missingId: {
      id = R.id.gifListView;
      RecyclerView recyclerView = (RecyclerView) ViewFinder.findRequiredView(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.gifProgressBar;
      ProgressBar progressBar = (ProgressBar) ViewFinder.findRequiredView(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.hideSearchButton;
      ImageView hideSearchButton = (ImageView) ViewFinder.findRequiredView(rootView, id);
      if (hideSearchButton == null) {
        break missingId;
      }

      id = R.id.searchEditText;
      EditText searchEditText = (EditText) ViewFinder.findRequiredView(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.searchRootView;
      LinearLayout searchRootView = (LinearLayout) ViewFinder.findRequiredView(rootView, id);
      if (searchRootView == null) {
        break missingId;
      }

      // The cast requires the layout root itself to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new GifDialogBinding((LinearLayout) rootView, recyclerView, progressBar,
          hideSearchButton, searchEditText, searchRootView);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
