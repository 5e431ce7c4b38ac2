/*
 * Maps the pager_item_my_songs layout to typed fields for two song slots, numbered 1 and 2. Each
 * slot has the same seven views: artist name, cover image, info layout, slot layout, play button,
 * song name and stop button. inflate creates the layout and passes its root to bind. bind checks
 * all fourteen children, slot 1 first and then slot 2, and builds the binding only when every
 * lookup succeeds. A missing child aborts with a NullPointerException naming its resource ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torrenor.ozzy.c2m.R;
import com.facebook.drawee.view.SimpleDraweeView;

import views.ViewFinder;

public final class PagerMySongsBinding implements ViewBinding {

    /**
     * Top-level view of the item; a LinearLayout here, unlike the RelativeLayout roots of the
     * other bindings.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The first slot's seven views; each has a counterpart with the same suffix in the second
     * slot, so code that fills one slot can be mirrored for the other by swapping the 1 and 2
     * names.
     */
    @NonNull
    public final TextView pagerMySongs1ArtistName;

    @NonNull
    public final SimpleDraweeView pagerMySongs1CoverView;

    @NonNull
    public final LinearLayout pagerMySongs1InfoLayout;

    @NonNull
    public final LinearLayout pagerMySongs1Layout;

    @NonNull
    public final ImageView pagerMySongs1PlayButton;

    @NonNull
    public final TextView pagerMySongs1SongName;

    @NonNull
    public final ImageView pagerMySongs1StopButton;

    /**
     * The second slot's seven views, matching the first slot field by field.
     */
    @NonNull
    public final TextView pagerMySongs2ArtistName;

    @NonNull
    public final SimpleDraweeView pagerMySongs2CoverView;

    @NonNull
    public final LinearLayout pagerMySongs2InfoLayout;

    @NonNull
    public final LinearLayout pagerMySongs2Layout;

    @NonNull
    public final ImageView pagerMySongs2PlayButton;

    @NonNull
    public final TextView pagerMySongs2SongName;

    @NonNull
    public final ImageView pagerMySongs2StopButton;

    /**
     * Private so that instances come only from bind, after every reference has been confirmed
     * non-null.
     */
    private PagerMySongsBinding(@NonNull LinearLayout rootView,
            @NonNull TextView pagerMySongs1ArtistName,
            @NonNull SimpleDraweeView pagerMySongs1CoverView,
            @NonNull LinearLayout pagerMySongs1InfoLayout, @NonNull LinearLayout pagerMySongs1Layout,
            @NonNull ImageView pagerMySongs1PlayButton, @NonNull TextView pagerMySongs1SongName,
            @NonNull ImageView pagerMySongs1StopButton, @NonNull TextView pagerMySongs2ArtistName,
            @NonNull SimpleDraweeView pagerMySongs2CoverView,
            @NonNull LinearLayout pagerMySongs2InfoLayout, @NonNull LinearLayout pagerMySongs2Layout,
            @NonNull ImageView pagerMySongs2PlayButton, @NonNull TextView pagerMySongs2SongName,
            @NonNull ImageView pagerMySongs2StopButton) {
        this.rootView = rootView;
        this.pagerMySongs1ArtistName = pagerMySongs1ArtistName;
        this.pagerMySongs1CoverView = pagerMySongs1CoverView;
        this.pagerMySongs1InfoLayout = pagerMySongs1InfoLayout;
        this.pagerMySongs1Layout = pagerMySongs1Layout;
        this.pagerMySongs1PlayButton = pagerMySongs1PlayButton;
        this.pagerMySongs1SongName = pagerMySongs1SongName;
        this.pagerMySongs1StopButton = pagerMySongs1StopButton;
        this.pagerMySongs2ArtistName = pagerMySongs2ArtistName;
        this.pagerMySongs2CoverView = pagerMySongs2CoverView;
        this.pagerMySongs2InfoLayout = pagerMySongs2InfoLayout;
        this.pagerMySongs2Layout = pagerMySongs2Layout;
        this.pagerMySongs2PlayButton = pagerMySongs2PlayButton;
        this.pagerMySongs2SongName = pagerMySongs2SongName;
        this.pagerMySongs2StopButton = pagerMySongs2StopButton;
    }

    /**
     * Narrows the ViewBinding return type to LinearLayout, so callers get the root without
     * casting.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The only inflate overload, so callers always state a parent, possibly null, and whether to
     * attach. Inflating with attachToRoot false keeps the returned view the item root, which bind
     * needs. When attachToParent is true, parent must be non-null because addView is called on it.
     */
    @NonNull
    public static PagerMySongsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.pager_item_my_songs, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a LinearLayout that contains all fourteen IDs; a missing child throws
     * NullPointerException, and a wrong root type throws ClassCastException after the lookups.
     */
    @NonNull
    public static PagerMySongsBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first one missing is reported by its resource name.
        int id;
        // Each failed lookup breaks out of this labeled block to the error path below, skipping
        // the return; only a complete pass constructs the binding.
        missingId: {
            // Setting id before each lookup leaves the failing ID in place at the break. For
            // example, if only pagerMySongs1StopButton is absent, six lookups pass and id is
            // R.id.pagerMySongs1StopButton when control leaves the block.
            id = R.id.pagerMySongs1ArtistName;
            TextView pagerMySongs1ArtistName = (TextView) ViewFinder.findChildViewById(rootView, R.id.pagerMySongs1ArtistName);
            if (pagerMySongs1ArtistName == null) {
                break missingId;
            }

            id = R.id.pagerMySongs1CoverView;
            SimpleDraweeView pagerMySongs1CoverView = (SimpleDraweeView) ViewFinder.findChildViewById(rootView, R.id.pagerMySongs1CoverView);
            if (pagerMySongs1CoverView == null) {
                break missingId;
            }

            id = R.id.pagerMySongs1InfoLayout;
            LinearLayout pagerMySongs1InfoLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, R.id.pagerMySongs1InfoLayout);
            if (pagerMySongs1InfoLayout == null) {
                break missingId;
            }

            id = R.id.pagerMySongs1Layout;
            LinearLayout pagerMySongs1Layout = (LinearLayout) ViewFinder.findChildViewById(rootView, R.id.pagerMySongs1Layout);
            if (pagerMySongs1Layout == null) {
                break missingId;
            }

            id = R.id.pagerMySongs1PlayButton;
            ImageView pagerMySongs1PlayButton = (ImageView) ViewFinder.findChildViewById(rootView, R.id.pagerMySongs1PlayButton);
            if (pagerMySongs1PlayButton == null) {
                break missingId;
            }

            id = R.id.pagerMySongs1SongName;
            TextView pagerMySongs1SongName = (TextView) ViewFinder.findChildViewById(rootView, R.id.pagerMySongs1SongName);
            if (pagerMySongs1SongName == null) {
                break missingId;
            }

            id = R.id.pagerMySongs1StopButton;
            ImageView pagerMySongs1StopButton = (ImageView) ViewFinder.findChildViewById(rootView, R.id.pagerMySongs1StopButton);
            if (pagerMySongs1StopButton == null) {
                break missingId;
            }

            // Slot 2 lookups start here and run only if all seven slot 1 views were found, so a
            // layout missing views in both slots reports a slot 1 ID.
            id = R.id.pagerMySongs2ArtistName;
            TextView pagerMySongs2ArtistName = (TextView) ViewFinder.findChildViewById(rootView, R.id.pagerMySongs2ArtistName);
            if (pagerMySongs2ArtistName == null) {
                break missingId;
            }

            id = R.id.pagerMySongs2CoverView;
            SimpleDraweeView pagerMySongs2CoverView = (SimpleDraweeView) ViewFinder.findChildViewById(rootView, R.id.pagerMySongs2CoverView);
            if (pagerMySongs2CoverView == null) {
                break missingId;
            }

            id = R.id.pagerMySongs2InfoLayout;
            LinearLayout pagerMySongs2InfoLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, R.id.pagerMySongs2InfoLayout);
            if (pagerMySongs2InfoLayout == null) {
                break missingId;
            }

            id = R.id.pagerMySongs2Layout;
            LinearLayout pagerMySongs2Layout = (LinearLayout) ViewFinder.findChildViewById(rootView, R.id.pagerMySongs2Layout);
            if (pagerMySongs2Layout == null) {
                break missingId;
            }

            id = R.id.pagerMySongs2PlayButton;
            ImageView pagerMySongs2PlayButton = (ImageView) ViewFinder.findChildViewById(rootView, R.id.pagerMySongs2PlayButton);
            if (pagerMySongs2PlayButton == null) {
                break missingId;
            }

            id = R.id.pagerMySongs2SongName;
            TextView pagerMySongs2SongName = (TextView) ViewFinder.findChildViewById(rootView, R.id.pagerMySongs2SongName);
            if (pagerMySongs2SongName == null) {
                break missingId;
            }

            id = R.id.pagerMySongs2StopButton;
            ImageView pagerMySongs2StopButton = (ImageView) ViewFinder.findChildViewById(rootView, R.id.pagerMySongs2StopButton);
            if (pagerMySongs2StopButton == null) {
                break missingId;
            }

            // rootView is cast to LinearLayout only after all children are found, so the
            // missing-view error always takes precedence over a root type mismatch.
            return new PagerMySongsBinding((LinearLayout) rootView, pagerMySongs1ArtistName,
                    pagerMySongs1CoverView, pagerMySongs1InfoLayout, pagerMySongs1Layout,
                    pagerMySongs1PlayButton, pagerMySongs1SongName, pagerMySongs1StopButton,
                    pagerMySongs2ArtistName, pagerMySongs2CoverView, pagerMySongs2InfoLayout,
                    pagerMySongs2Layout, pagerMySongs2PlayButton, pagerMySongs2SongName,
                    pagerMySongs2StopButton);
        }
        // getResourceName converts id into its package:type/entry name, and throws
        // Resources.NotFoundException if these resources do not define it.
        String missingId = rootView.getResources().getResourceName(id);
        // The message is the fixed prefix followed by that name, for example one ending in
        // id/pagerMySongs2CoverView when the second cover image is missing.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
