/*
 * Binds typed fields to the children of an already inflated view for the story filter and story
 * header area: filter icons and text, edit and promote buttons, a preview image, a progress bar, a
 * time label and a profile frame picture. Only bind is offered, so the caller must inflate or
 * obtain the view elsewhere and pass it in. bind checks twelve children in a fixed order and
 * builds the binding only when all are present. Otherwise it throws a NullPointerException naming
 * the first missing ID.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.torrenor.ozzy.c2m.R;
import com.facebook.drawee.view.SimpleDraweeView;

import views.ViewFinder;

public final class MyStoryFilterBinding implements ViewBinding {

    /**
     * The view passed to bind, kept as the value of getRoot.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView filterImageView;

    @NonNull
    public final ImageView filterOpenImageView;

    @NonNull
    public final ImageView filterResetImageView;

    @NonNull
    public final TextView filterTextView;

    @NonNull
    public final LinearLayout myStoryEditButton;

    @NonNull
    public final LinearLayout myStoryHeader;

    @NonNull
    public final SimpleDraweeView myStoryPreview;

    @NonNull
    public final ProgressBar myStoryProgress;

    @NonNull
    public final LinearLayout myStoryPromoteButton;

    @NonNull
    public final TextView myStoryTime;

    @NonNull
    public final SimpleDraweeView profileFramePic;

    @NonNull
    public final LinearLayout storyFilterLayout;

    /**
     * Private so that instances come only from bind, which has already verified every reference.
     */
    private MyStoryFilterBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView filterImageView, @NonNull ImageView filterOpenImageView,
            @NonNull ImageView filterResetImageView, @NonNull TextView filterTextView,
            @NonNull LinearLayout myStoryEditButton, @NonNull LinearLayout myStoryHeader,
            @NonNull SimpleDraweeView myStoryPreview, @NonNull ProgressBar myStoryProgress,
            @NonNull LinearLayout myStoryPromoteButton, @NonNull TextView myStoryTime,
            @NonNull SimpleDraweeView profileFramePic, @NonNull LinearLayout storyFilterLayout) {
        this.rootView = rootView;
        this.filterImageView = filterImageView;
        this.filterOpenImageView = filterOpenImageView;
        this.filterResetImageView = filterResetImageView;
        this.filterTextView = filterTextView;
        this.myStoryEditButton = myStoryEditButton;
        this.myStoryHeader = myStoryHeader;
        this.myStoryPreview = myStoryPreview;
        this.myStoryProgress = myStoryProgress;
        this.myStoryPromoteButton = myStoryPromoteButton;
        this.myStoryTime = myStoryTime;
        this.profileFramePic = profileFramePic;
        this.storyFilterLayout = storyFilterLayout;
    }

    /**
     * Returns the root as RelativeLayout rather than plain View, matching the cast done in bind.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * rootView must be a RelativeLayout whose hierarchy holds all twelve IDs; a missing one throws
     * NullPointerException, and a wrong root type throws ClassCastException once every lookup has
     * passed.
     */
    @NonNull
    public static MyStoryFilterBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first one missing is reported by its resource name.
        int id;
        // Any failed lookup breaks out of this labeled block to the shared error path after it;
        // successful lookups fall through to the final return.
        missingId: {
            // id is updated before each lookup, so after a break it names the failing view; if
            // only myStoryTime were missing, the first nine lookups pass and id is
            // R.id.myStoryTime when the block is left.
            id = R.id.filterImageView;
            ImageView filterImageView = (ImageView) ViewFinder.findChildViewById(rootView, R.id.filterImageView);
            if (filterImageView == null) {
                break missingId;
            }

            id = R.id.filterOpenImageView;
            ImageView filterOpenImageView = (ImageView) ViewFinder.findChildViewById(rootView, R.id.filterOpenImageView);
            if (filterOpenImageView == null) {
                break missingId;
            }

            id = R.id.filterResetImageView;
            ImageView filterResetImageView = (ImageView) ViewFinder.findChildViewById(rootView, R.id.filterResetImageView);
            if (filterResetImageView == null) {
                break missingId;
            }

            id = R.id.filterTextView;
            TextView filterTextView = (TextView) ViewFinder.findChildViewById(rootView, R.id.filterTextView);
            if (filterTextView == null) {
                break missingId;
            }

            id = R.id.myStoryEditButton;
            LinearLayout myStoryEditButton = (LinearLayout) ViewFinder.findChildViewById(rootView, R.id.myStoryEditButton);
            if (myStoryEditButton == null) {
                break missingId;
            }

            id = R.id.myStoryHeader;
            LinearLayout myStoryHeader = (LinearLayout) ViewFinder.findChildViewById(rootView, R.id.myStoryHeader);
            if (myStoryHeader == null) {
                break missingId;
            }

            id = R.id.myStoryPreview;
            SimpleDraweeView myStoryPreview = (SimpleDraweeView) ViewFinder.findChildViewById(rootView, R.id.myStoryPreview);
            if (myStoryPreview == null) {
                break missingId;
            }

            id = R.id.myStoryProgress;
            ProgressBar myStoryProgress = (ProgressBar) ViewFinder.findChildViewById(rootView, R.id.myStoryProgress);
            if (myStoryProgress == null) {
                break missingId;
            }

            id = R.id.myStoryPromoteButton;
            LinearLayout myStoryPromoteButton = (LinearLayout) ViewFinder.findChildViewById(rootView, R.id.myStoryPromoteButton);
            if (myStoryPromoteButton == null) {
                break missingId;
            }

            id = R.id.myStoryTime;
            TextView myStoryTime = (TextView) ViewFinder.findChildViewById(rootView, R.id.myStoryTime);
            if (myStoryTime == null) {
                break missingId;
            }

            // The resource ID is profile_frame_pic while the field is profileFramePic, so an error
            // message for this view shows the snake_case resource name, not the field name.
            id = R.id.profile_frame_pic;
            SimpleDraweeView profileFramePic = (SimpleDraweeView) ViewFinder.findChildViewById(rootView, R.id.profile_frame_pic);
            if (profileFramePic == null) {
                break missingId;
            }

            id = R.id.storyFilterLayout;
            LinearLayout storyFilterLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, R.id.storyFilterLayout);
            if (storyFilterLayout == null) {
                break missingId;
            }

            // The cast of rootView comes after all lookups, so a missing child is always reported
            // before a wrong root type could be.
            return new MyStoryFilterBinding((RelativeLayout) rootView, filterImageView, filterOpenImageView, filterResetImageView, filterTextView, myStoryEditButton, myStoryHeader, myStoryPreview, myStoryProgress, myStoryPromoteButton, myStoryTime, profileFramePic, storyFilterLayout);
        }
        // getResourceName gives the package:type/entry form of id, and throws
        // Resources.NotFoundException for an ID these resources lack.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
