/*
 * Gives typed access to the views of the activity_media_gallery layout: a back button, a header, a
 * draggable container, a horizontal scroller, a profile picture, a set-as-profile-picture button
 * with its text, and a ViewPager with its page indicator. Either inflate overload builds the
 * layout and passes its root to bind. bind looks up nine children in order and takes the tenth
 * view, mediaGalleryRoot, straight from the root. The first child that cannot be found stops
 * binding with a NullPointerException carrying its resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.torrenor.ozzy.c2m.R;
import com.jalrivia.draggablelibrary.DraggableFrameLayout;
import com.rd.PageIndicatorView;

import views.ViewFinder;

public final class MediaGalleryBinding implements ViewBinding {

    /**
     * Same object as mediaGalleryRoot, since both are filled from the single rootView passed to
     * bind.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView mediaGalleryBackButton;

    @NonNull
    public final DraggableFrameLayout mediaGalleryDraggableLayout;

    @NonNull
    public final RelativeLayout mediaGalleryHeader;

    @NonNull
    public final HorizontalScrollView mediaGalleryHorizontal;

    @NonNull
    public final ImageView mediaGalleryProfilePicture;

    @NonNull
    public final RelativeLayout mediaGalleryRoot;

    @NonNull
    public final RelativeLayout mediaGallerySetAsAnonProfilePictureButton;

    @NonNull
    public final TextView mediaGallerySetAsAnonProfilePictureText;

    @NonNull
    public final ViewPager mediaGalleryViewPager;

    @NonNull
    public final PageIndicatorView mediaGalleryViewPagerIndicator;

    /**
     * Reached only from bind after each lookup has succeeded, so every field is non-null as
     * annotated.
     */
    private MediaGalleryBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView mediaGalleryBackButton,
            @NonNull DraggableFrameLayout mediaGalleryDraggableLayout,
            @NonNull RelativeLayout mediaGalleryHeader,
            @NonNull HorizontalScrollView mediaGalleryHorizontal,
            @NonNull ImageView mediaGalleryProfilePicture, @NonNull RelativeLayout mediaGalleryRoot,
            @NonNull RelativeLayout mediaGallerySetAsAnonProfilePictureButton,
            @NonNull TextView mediaGallerySetAsAnonProfilePictureText,
            @NonNull ViewPager mediaGalleryViewPager,
            @NonNull PageIndicatorView mediaGalleryViewPagerIndicator) {
        this.rootView = rootView;
        this.mediaGalleryBackButton = mediaGalleryBackButton;
        this.mediaGalleryDraggableLayout = mediaGalleryDraggableLayout;
        this.mediaGalleryHeader = mediaGalleryHeader;
        this.mediaGalleryHorizontal = mediaGalleryHorizontal;
        this.mediaGalleryProfilePicture = mediaGalleryProfilePicture;
        this.mediaGalleryRoot = mediaGalleryRoot;
        this.mediaGallerySetAsAnonProfilePictureButton = mediaGallerySetAsAnonProfilePictureButton;
        this.mediaGallerySetAsAnonProfilePictureText = mediaGallerySetAsAnonProfilePictureText;
        this.mediaGalleryViewPager = mediaGalleryViewPager;
        this.mediaGalleryViewPagerIndicator = mediaGalleryViewPagerIndicator;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience form with no parent and no attaching; the root gets no parent-specific
     * LayoutParams from the XML.
     */
    @NonNull
    public static MediaGalleryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates against parent only so the root's layout_ attributes are applied, then adds the
     * root by hand when attachToParent is set, which keeps the returned root the inflated view
     * rather than parent. parent must be non-null whenever attachToParent is true.
     */
    @NonNull
    public static MediaGalleryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_media_gallery, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MediaGalleryBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first one missing is reported by its resource name.
        int id;
        // A failed lookup breaks here to the error path below the block; only a fully successful
        // pass reaches the return.
        missingId: {
            // Recording id before each lookup lets the error path name whichever child was
            // missing, without a separate variable per lookup.
            id = R.id.mediaGalleryBackButton;
            ImageView mediaGalleryBackButton = (ImageView) ViewFinder.findChildViewById(rootView, R.id.mediaGalleryBackButton);
            if (mediaGalleryBackButton == null) {
                break missingId;
            }

            id = R.id.mediaGalleryDraggableLayout;
            DraggableFrameLayout mediaGalleryDraggableLayout = (DraggableFrameLayout) ViewFinder.findChildViewById(rootView, R.id.mediaGalleryDraggableLayout);
            if (mediaGalleryDraggableLayout == null) {
                break missingId;
            }

            id = R.id.mediaGalleryHeader;
            RelativeLayout mediaGalleryHeader = (RelativeLayout) ViewFinder.findChildViewById(rootView, R.id.mediaGalleryHeader);
            if (mediaGalleryHeader == null) {
                break missingId;
            }

            id = R.id.mediaGalleryHorizontal;
            HorizontalScrollView mediaGalleryHorizontal = (HorizontalScrollView) ViewFinder.findChildViewById(rootView, R.id.mediaGalleryHorizontal);
            if (mediaGalleryHorizontal == null) {
                break missingId;
            }

            id = R.id.mediaGalleryProfilePicture;
            ImageView mediaGalleryProfilePicture = (ImageView) ViewFinder.findChildViewById(rootView, R.id.mediaGalleryProfilePicture);
            if (mediaGalleryProfilePicture == null) {
                break missingId;
            }

            // The root itself serves as mediaGalleryRoot, so no lookup or null check is needed and
            // id is left untouched; the cast throws ClassCastException if the root is not a
            // RelativeLayout.
            RelativeLayout mediaGalleryRoot = (RelativeLayout) rootView;

            id = R.id.mediaGallerySetAsAnonProfilePictureButton;
            RelativeLayout mediaGallerySetAsAnonProfilePictureButton = (RelativeLayout) ViewFinder.findChildViewById(rootView, R.id.mediaGallerySetAsAnonProfilePictureButton);
            if (mediaGallerySetAsAnonProfilePictureButton == null) {
                break missingId;
            }

            id = R.id.mediaGallerySetAsAnonProfilePictureText;
            TextView mediaGallerySetAsAnonProfilePictureText = (TextView) ViewFinder.findChildViewById(rootView, R.id.mediaGallerySetAsAnonProfilePictureText);
            if (mediaGallerySetAsAnonProfilePictureText == null) {
                break missingId;
            }

            id = R.id.mediaGalleryViewPager;
            ViewPager mediaGalleryViewPager = (ViewPager) ViewFinder.findChildViewById(rootView, R.id.mediaGalleryViewPager);
            if (mediaGalleryViewPager == null) {
                break missingId;
            }

            id = R.id.mediaGalleryViewPagerIndicator;
            // PageIndicatorView comes from an external library; only its presence and type are
            // checked here, not whether it is linked to the pager.
            PageIndicatorView mediaGalleryViewPagerIndicator = (PageIndicatorView) ViewFinder.findChildViewById(rootView, R.id.mediaGalleryViewPagerIndicator);
            if (mediaGalleryViewPagerIndicator == null) {
                break missingId;
            }

            // rootView and mediaGalleryRoot are passed as the same object, so getRoot and the
            // mediaGalleryRoot field return one view.
            return new MediaGalleryBinding((RelativeLayout) rootView, mediaGalleryBackButton,
                    mediaGalleryDraggableLayout, mediaGalleryHeader, mediaGalleryHorizontal,
                    mediaGalleryProfilePicture, mediaGalleryRoot,
                    mediaGallerySetAsAnonProfilePictureButton,
                    mediaGallerySetAsAnonProfilePictureText, mediaGalleryViewPager,
                    mediaGalleryViewPagerIndicator);
        }
        // id holds the last ID assigned before the break, for example R.id.mediaGalleryViewPager
        // if the pager alone is missing, and is turned into its full resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
