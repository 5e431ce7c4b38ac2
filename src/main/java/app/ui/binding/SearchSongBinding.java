/*
 * Holds typed references to the views of the fragment_search_song layout so callers avoid repeated
 * id lookups. inflate builds the layout and hands its root to bind. bind looks up eight required
 * child views by id under that root and passes them to the private constructor only when every one
 * is found. The resulting object never changes, and getRoot returns the ConstraintLayout root that
 * bind was given.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.torrenor.ozzy.c2m.R;

import views.ViewFinder;

public final class SearchSongBinding implements ViewBinding {

    /**
     * Kept private and reachable only through getRoot, which returns it typed as ConstraintLayout
     * rather than as a plain View.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageButton backIcon;

    @NonNull
    public final LinearLayout emptyView;

    @NonNull
    public final TextView emptyViewMessage;

    @NonNull
    public final SearchView searchView;

    @NonNull
    public final ConstraintLayout searchViewWrapper;

    @NonNull
    public final RecyclerView songsRecyclerVew;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final TextView trendingTitle;

    /**
     * Private, so instances come only from bind, which has already rejected every null lookup; the
     * public fields therefore never hold null.
     */
    private SearchSongBinding(
            @NonNull ConstraintLayout rootView, @NonNull AppCompatImageButton backIcon,
                    @NonNull LinearLayout emptyView, @NonNull TextView emptyViewMessage,
                    @NonNull SearchView searchView, @NonNull ConstraintLayout searchViewWrapper,
                    @NonNull RecyclerView songsRecyclerVew,
                    @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView trendingTitle) {
        this.rootView = rootView;
        this.backIcon = backIcon;
        this.emptyView = emptyView;
        this.emptyViewMessage = emptyViewMessage;
        this.searchView = searchView;
        this.searchViewWrapper = searchViewWrapper;
        this.songsRecyclerVew = songsRecyclerVew;
        this.swipeRefresh = swipeRefresh;
        this.trendingTitle = trendingTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchSongBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params from the
        // parent while still returning the layout's own root. With true it would return the
        // parent, and bind would then cast and search the wrong view.
        View root = inflater.inflate(R.layout.fragment_search_song, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchSongBinding bind(@NonNull View rootView) {
        // Any missing child view breaks out with its id for the error message.
        int id;
        // Each step stores its id before the lookup, so a break leaves id naming the first view,
        // in the order below, whose lookup returned null. Reaching the return means no lookup
        // returned null.
        missingId: {
            id = R.id.backIcon;
            AppCompatImageButton backIcon = ViewFinder.findChildViewById(rootView, id);
            if (backIcon == null) {
                break missingId;
            }

            id = R.id.emptyView;
            LinearLayout emptyView = ViewFinder.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }

            id = R.id.emptyViewMessage;
            TextView emptyViewMessage = ViewFinder.findChildViewById(rootView, id);
            if (emptyViewMessage == null) {
                break missingId;
            }

            id = R.id.searchView;
            SearchView searchView = ViewFinder.findChildViewById(rootView, id);
            if (searchView == null) {
                break missingId;
            }

            id = R.id.searchViewWrapper;
            ConstraintLayout searchViewWrapper = ViewFinder.findChildViewById(rootView, id);
            if (searchViewWrapper == null) {
                break missingId;
            }

            id = R.id.songsRecyclerVew;
            RecyclerView songsRecyclerVew = ViewFinder.findChildViewById(rootView, id);
            if (songsRecyclerVew == null) {
                break missingId;
            }

            id = R.id.swipeRefresh;
            SwipeRefreshLayout swipeRefresh = ViewFinder.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }

            id = R.id.trendingTitle;
            TextView trendingTitle = ViewFinder.findChildViewById(rootView, id);
            if (trendingTitle == null) {
                break missingId;
            }

            // The cast assumes the layout root is a ConstraintLayout; any other root type throws
            // ClassCastException here, after all lookups have succeeded.
            return new SearchSongBinding((ConstraintLayout) rootView, backIcon, emptyView,
                    emptyViewMessage, searchView, searchViewWrapper, songsRecyclerVew, swipeRefresh,
                    trendingTitle);
        }
        // Example: if backIcon, emptyView and emptyViewMessage are found but searchView is not, id
        // is R.id.searchView at the break, and its full resource name in package:type/entry form
        // ends the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
