/*
 * Binds the fragment_my_songs layout, whose root is a RelativeLayout, to six typed child
 * references. inflate builds the tree with attachToRoot false, attaches it to parent itself when
 * asked, and passes the root to bind. bind looks up each child by an ID with the mySongs prefix,
 * stores the results under shorter field names, and throws a NullPointerException naming the first
 * ID it cannot resolve.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torrenor.ozzy.c2m.R;

import views.ViewFinder;

public final class FragmentMySongsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Field names drop the mySongs prefix of their IDs: this field comes from R.id.mySongsEmptyView,
   * and the other five follow the same pattern.
   */
  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final TextView emptyViewMessage;

  @NonNull
  public final TextView emptyViewTitle;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final LinearLayout searchLayout;

  /**
   * Typed as the AppCompat SearchView, so the layout must declare that class or a subclass under
   * R.id.mySongsSearchView, not the framework android.widget.SearchView, or the cast in bind
   * fails.
   */
  @NonNull
  public final SearchView searchView;

  private FragmentMySongsBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout emptyView,
      @NonNull TextView emptyViewMessage, @NonNull TextView emptyViewTitle,
      @NonNull RecyclerView listView, @NonNull LinearLayout searchLayout,
      @NonNull SearchView searchView) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.emptyViewMessage = emptyViewMessage;
    this.emptyViewTitle = emptyViewTitle;
    this.listView = listView;
    this.searchLayout = searchLayout;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMySongsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // without a check.
    View root = inflater.inflate(R.layout.fragment_my_songs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMySongsBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its ID.
    int id;
    // If only mySongsListView is absent, the three earlier lookups succeed, id is left as
    // R.id.mySongsListView, and the two search lookups are skipped.
    missingId: {
      id = R.id.mySongsEmptyView;
      LinearLayout emptyView = (LinearLayout) ViewFinder.findRequiredView(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.mySongsEmptyViewMessage;
      TextView emptyViewMessage = (TextView) ViewFinder.findRequiredView(rootView, id);
      if (emptyViewMessage == null) {
        break missingId;
      }

      id = R.id.mySongsEmptyViewTitle;
      TextView emptyViewTitle = (TextView) ViewFinder.findRequiredView(rootView, id);
      if (emptyViewTitle == null) {
        break missingId;
      }

      id = R.id.mySongsListView;
      RecyclerView listView = (RecyclerView) ViewFinder.findRequiredView(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.mySongsSearchLayout;
      LinearLayout searchLayout = (LinearLayout) ViewFinder.findRequiredView(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.mySongsSearchView;
      SearchView searchView = (SearchView) ViewFinder.findRequiredView(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all six children are found.
      return new FragmentMySongsBinding((RelativeLayout) rootView, emptyView, emptyViewMessage,
          emptyViewTitle, listView, searchLayout, searchView);
    }
    // Reached only by break, with id still holding the lookup that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
