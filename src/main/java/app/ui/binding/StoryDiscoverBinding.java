/*
 * Gives typed access to the views of the fragment_story_discover layout, whose root is a
 * RelativeLayout. inflate builds the layout and delegates to bind. bind resolves nine ids in
 * order, wraps the included filter header as a MyStoryFilterBinding, and constructs the object
 * only if no lookup returned null. Otherwise it throws a NullPointerException carrying the
 * resource name of the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.torrenor.ozzy.c2m.R;

import views.ViewFinder;

public final class StoryDiscoverBinding implements ViewBinding {

    /**
     * Private and returned through getRoot typed as RelativeLayout; bind casts the given root to
     * this type.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView addStoryMenuItem;

    /**
     * Stores the nested binding built from the view under R.id.myStoryFilterHeader, not that view
     * itself.
     */
    @NonNull
    public final MyStoryFilterBinding myStoryFilterHeader;

    @NonNull
    public final RecyclerView storiesList;

    @NonNull
    public final LinearLayout storiesToolbar;

    @NonNull
    public final RelativeLayout storyDiscoverEmptyView;

    @NonNull
    public final RelativeLayout storyDiscoverEmptyViewAddStory;

    @NonNull
    public final TextView storyDiscoverEmptyViewText;

    @NonNull
    public final TextView storyDiscoverEmptyViewTitle;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    private StoryDiscoverBinding(
            @NonNull RelativeLayout rootView, @NonNull ImageView addStoryMenuItem,
                    @NonNull MyStoryFilterBinding myStoryFilterHeader,
                    @NonNull RecyclerView storiesList,
                    @NonNull LinearLayout storiesToolbar,
                    @NonNull RelativeLayout storyDiscoverEmptyView,
                    @NonNull RelativeLayout storyDiscoverEmptyViewAddStory,
                    @NonNull TextView storyDiscoverEmptyViewText,
                    @NonNull TextView storyDiscoverEmptyViewTitle,
                    @NonNull SwipeRefreshLayout swipeRefresh) {
        this.rootView = rootView;
        this.addStoryMenuItem = addStoryMenuItem;
        this.myStoryFilterHeader = myStoryFilterHeader;
        this.storiesList = storiesList;
        this.storiesToolbar = storiesToolbar;
        this.storyDiscoverEmptyView = storyDiscoverEmptyView;
        this.storyDiscoverEmptyViewAddStory = storyDiscoverEmptyViewAddStory;
        this.storyDiscoverEmptyViewText = storyDiscoverEmptyViewText;
        this.storyDiscoverEmptyViewTitle = storyDiscoverEmptyViewTitle;
        this.swipeRefresh = swipeRefresh;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StoryDiscoverBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater returns the layout's own root because attachToRoot is false, while parent
        // still supplies layout params. Attaching is done by hand below so that bind always
        // receives that root.
        View root = inflater.inflate(R.layout.fragment_story_discover, parent, false);
        // With attachToParent true, a null parent makes addView throw a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StoryDiscoverBinding bind(@NonNull View rootView) {
        // Any missing child view breaks out with its id for the error message.
        int id;
        // Assigning id before each lookup means a break leaves id set to the first view, in the
        // order below, whose lookup returned null.
        missingId: {
            id = R.id.addStoryMenuItem;
            ImageView addStoryMenuItem = ViewFinder.findChildViewById(rootView, id);
            if (addStoryMenuItem == null) {
                break missingId;
            }

            id = R.id.myStoryFilterHeader;
            View myStoryFilterHeader = ViewFinder.findChildViewById(rootView, id);
            if (myStoryFilterHeader == null) {
                break missingId;
            }
            // The nested bind runs in the middle of the sequence, before storiesList and later ids
            // are checked. It therefore executes even when one of those later views turns out to
            // be missing. Any exception it throws leaves bind directly, without passing through
            // the message code below.
            MyStoryFilterBinding binding_myStoryFilterHeader = MyStoryFilterBinding.bind(myStoryFilterHeader);

            id = R.id.storiesList;
            RecyclerView storiesList = ViewFinder.findChildViewById(rootView, id);
            if (storiesList == null) {
                break missingId;
            }

            id = R.id.storiesToolbar;
            LinearLayout storiesToolbar = ViewFinder.findChildViewById(rootView, id);
            if (storiesToolbar == null) {
                break missingId;
            }

            id = R.id.storyDiscoverEmptyView;
            RelativeLayout storyDiscoverEmptyView = ViewFinder.findChildViewById(rootView, id);
            if (storyDiscoverEmptyView == null) {
                break missingId;
            }

            id = R.id.storyDiscoverEmptyViewAddStory;
            RelativeLayout storyDiscoverEmptyViewAddStory = ViewFinder.findChildViewById(rootView, id);
            if (storyDiscoverEmptyViewAddStory == null) {
                break missingId;
            }

            id = R.id.storyDiscoverEmptyViewText;
            TextView storyDiscoverEmptyViewText = ViewFinder.findChildViewById(rootView, id);
            if (storyDiscoverEmptyViewText == null) {
                break missingId;
            }

            id = R.id.storyDiscoverEmptyViewTitle;
            TextView storyDiscoverEmptyViewTitle = ViewFinder.findChildViewById(rootView, id);
            if (storyDiscoverEmptyViewTitle == null) {
                break missingId;
            }

            id = R.id.swipeRefresh;
            SwipeRefreshLayout swipeRefresh = ViewFinder.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }

            // Requires the layout root to be a RelativeLayout; any other type throws
            // ClassCastException after every lookup has passed.
            return new StoryDiscoverBinding((RelativeLayout) rootView, addStoryMenuItem,
                    binding_myStoryFilterHeader, storiesList, storiesToolbar,
                    storyDiscoverEmptyView, storyDiscoverEmptyViewAddStory,
                    storyDiscoverEmptyViewText, storyDiscoverEmptyViewTitle, swipeRefresh);
        }
        // Example: if storiesToolbar is absent, the break happens with id equal to
        // R.id.storiesToolbar, and the message ends with that id's resource name in
        // package:type/entry form. storyDiscoverEmptyView and later ids are never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
