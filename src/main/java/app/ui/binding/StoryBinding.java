/*
 * Collects typed references to the fragment_story layout: twenty-nine plain views plus one
 * included section, which is wrapped as a SurveyCountBinding. inflate creates the layout and
 * passes its root to bind. bind looks up each id in a fixed order, stops at the first lookup that
 * returns null, and otherwise wraps the survey section before calling the private constructor.
 * Because construction follows only a full set of successful lookups, every public field holds a
 * non-null value that never changes, and getRoot hands back the ConstraintLayout that bind
 * received.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.customview.C2MFollowButton;
import com.torrenor.ozzy.c2m.customview.rainlayout.RainlayoutView;
import com.torrenor.ozzy.c2m.customview.storydisplay.StoriesProgressView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.ui.PlayerView;

import views.ViewFinder;

public final class StoryBinding implements ViewBinding {

    /**
     * Private and exposed only through getRoot, which narrows the ViewBinding return type to
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout bottomStoryChat;

    @NonNull
    public final PlayerView exoVideoPlayer;

    @NonNull
    public final C2MFollowButton followButton;

    @NonNull
    public final LottieAnimationView likeAnimation;

    @NonNull
    public final RainlayoutView rainView;

    /**
     * Typed only as View, like skip and storyDisplayPauseOverlay, so callers get no
     * widget-specific methods through this field.
     */
    @NonNull
    public final View reverse;

    @NonNull
    public final View skip;

    @NonNull
    public final StoriesProgressView storiesProgressView;

    @NonNull
    public final SimpleDraweeView storyDisplayImage;

    @NonNull
    public final RelativeLayout storyDisplayLikeTooltip;

    @NonNull
    public final TextView storyDisplayNick;

    @NonNull
    public final ImageView storyDisplayOptionsMenu;

    @NonNull
    public final View storyDisplayPauseOverlay;

    @NonNull
    public final LinearLayout storyDisplayProfile;

    @NonNull
    public final SimpleDraweeView storyDisplayProfilePicture;

    @NonNull
    public final RelativeLayout storyDisplayPromoteBanner;

    @NonNull
    public final LinearLayout storyDisplaySendMessage;

    @NonNull
    public final TextView storyDisplayTime;

    @NonNull
    public final ImageView storyLikeButton;

    @NonNull
    public final TextView storyLikeCount;

    @NonNull
    public final RelativeLayout storyLikeWrapper;

    @NonNull
    public final ConstraintLayout storyOverlay;

    @NonNull
    public final ProgressBar storyProgressBar;

    @NonNull
    public final ImageView storyPromoteIcon;

    @NonNull
    public final LinearLayout storyPromoteTextLayout;

    @NonNull
    public final TextView storyPromoteTitle;

    @NonNull
    public final TextView storySource;

    @NonNull
    public final ImageView storySourceIcon;

    @NonNull
    public final LinearLayout storySourceWrapper;

    /**
     * Holds a binding object rather than a View; it is built by SurveyCountBinding.bind from the
     * view found under R.id.storySurveyLayout, and the section's inner views are reached through
     * it.
     */
    @NonNull
    public final SurveyCountBinding storySurveyLayout;

    /**
     * Argument order must match the field list exactly. There are five TextView and five
     * LinearLayout parameters, so swapping two of the same type would still compile but would
     * store the wrong widget in each field.
     */
    private StoryBinding(
            @NonNull ConstraintLayout rootView, @NonNull LinearLayout bottomStoryChat,
                    @NonNull PlayerView exoVideoPlayer, @NonNull C2MFollowButton followButton,
                    @NonNull LottieAnimationView likeAnimation,
                    @NonNull RainlayoutView rainView, @NonNull View reverse, @NonNull View skip,
                    @NonNull StoriesProgressView storiesProgressView,
                    @NonNull SimpleDraweeView storyDisplayImage,
                    @NonNull RelativeLayout storyDisplayLikeTooltip,
                    @NonNull TextView storyDisplayNick,
                    @NonNull ImageView storyDisplayOptionsMenu,
                    @NonNull View storyDisplayPauseOverlay,
                    @NonNull LinearLayout storyDisplayProfile,
                    @NonNull SimpleDraweeView storyDisplayProfilePicture,
                    @NonNull RelativeLayout storyDisplayPromoteBanner,
                    @NonNull LinearLayout storyDisplaySendMessage,
                    @NonNull TextView storyDisplayTime, @NonNull ImageView storyLikeButton,
                    @NonNull TextView storyLikeCount, @NonNull RelativeLayout storyLikeWrapper,
                    @NonNull ConstraintLayout storyOverlay, @NonNull ProgressBar storyProgressBar,
                    @NonNull ImageView storyPromoteIcon, @NonNull LinearLayout storyPromoteTextLayout,
                    @NonNull TextView storyPromoteTitle, @NonNull TextView storySource,
                    @NonNull ImageView storySourceIcon,
                    @NonNull LinearLayout storySourceWrapper,
                    @NonNull SurveyCountBinding storySurveyLayout) {
        this.rootView = rootView;
        this.bottomStoryChat = bottomStoryChat;
        this.exoVideoPlayer = exoVideoPlayer;
        this.followButton = followButton;
        this.likeAnimation = likeAnimation;
        this.rainView = rainView;
        this.reverse = reverse;
        this.skip = skip;
        this.storiesProgressView = storiesProgressView;
        this.storyDisplayImage = storyDisplayImage;
        this.storyDisplayLikeTooltip = storyDisplayLikeTooltip;
        this.storyDisplayNick = storyDisplayNick;
        this.storyDisplayOptionsMenu = storyDisplayOptionsMenu;
        this.storyDisplayPauseOverlay = storyDisplayPauseOverlay;
        this.storyDisplayProfile = storyDisplayProfile;
        this.storyDisplayProfilePicture = storyDisplayProfilePicture;
        this.storyDisplayPromoteBanner = storyDisplayPromoteBanner;
        this.storyDisplaySendMessage = storyDisplaySendMessage;
        this.storyDisplayTime = storyDisplayTime;
        this.storyLikeButton = storyLikeButton;
        this.storyLikeCount = storyLikeCount;
        this.storyLikeWrapper = storyLikeWrapper;
        this.storyOverlay = storyOverlay;
        this.storyProgressBar = storyProgressBar;
        this.storyPromoteIcon = storyPromoteIcon;
        this.storyPromoteTextLayout = storyPromoteTextLayout;
        this.storyPromoteTitle = storyPromoteTitle;
        this.storySource = storySource;
        this.storySourceIcon = storySourceIcon;
        this.storySourceWrapper = storySourceWrapper;
        this.storySurveyLayout = storySurveyLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the call returns the inflated layout root rather than
        // parent. parent is still passed so the root gets layout params suited to it.
        View root = inflater.inflate(R.layout.fragment_story, parent, false);
        // A true attachToParent requires a non-null parent, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StoryBinding bind(@NonNull View rootView) {
        // Any missing child view breaks out with its id for the error message.
        int id;
        // Every lookup assigns id first, so when a lookup returns null the break leaves id holding
        // that id. The code after the block needs this to name the missing view; later ids are
        // never searched.
        missingId: {
            id = R.id.bottomStoryChat;
            LinearLayout bottomStoryChat = ViewFinder.findChildViewById(rootView, id);
            if (bottomStoryChat == null) {
                break missingId;
            }

            id = R.id.exoVideoPlayer;
            PlayerView exoVideoPlayer = ViewFinder.findChildViewById(rootView, id);
            if (exoVideoPlayer == null) {
                break missingId;
            }

            id = R.id.followButton;
            C2MFollowButton followButton = ViewFinder.findChildViewById(rootView, id);
            if (followButton == null) {
                break missingId;
            }

            id = R.id.likeAnimation;
            LottieAnimationView likeAnimation = ViewFinder.findChildViewById(rootView, id);
            if (likeAnimation == null) {
                break missingId;
            }

            id = R.id.rainView;
            RainlayoutView rainView = ViewFinder.findChildViewById(rootView, id);
            if (rainView == null) {
                break missingId;
            }

            // Fetched as a plain View, so the lookup accepts a view of any widget type under this
            // id.
            id = R.id.reverse;
            View reverse = ViewFinder.findChildViewById(rootView, id);
            if (reverse == null) {
                break missingId;
            }

            id = R.id.skip;
            View skip = ViewFinder.findChildViewById(rootView, id);
            if (skip == null) {
                break missingId;
            }

            id = R.id.storiesProgressView;
            StoriesProgressView storiesProgressView = ViewFinder.findChildViewById(rootView, id);
            if (storiesProgressView == null) {
                break missingId;
            }

            id = R.id.storyDisplayImage;
            SimpleDraweeView storyDisplayImage = ViewFinder.findChildViewById(rootView, id);
            if (storyDisplayImage == null) {
                break missingId;
            }

            id = R.id.storyDisplayLikeTooltip;
            RelativeLayout storyDisplayLikeTooltip = ViewFinder.findChildViewById(rootView, id);
            if (storyDisplayLikeTooltip == null) {
                break missingId;
            }

            id = R.id.storyDisplayNick;
            TextView storyDisplayNick = ViewFinder.findChildViewById(rootView, id);
            if (storyDisplayNick == null) {
                break missingId;
            }

            id = R.id.storyDisplayOptionsMenu;
            ImageView storyDisplayOptionsMenu = ViewFinder.findChildViewById(rootView, id);
            if (storyDisplayOptionsMenu == null) {
                break missingId;
            }

            id = R.id.storyDisplayPauseOverlay;
            View storyDisplayPauseOverlay = ViewFinder.findChildViewById(rootView, id);
            if (storyDisplayPauseOverlay == null) {
                break missingId;
            }

            id = R.id.storyDisplayProfile;
            LinearLayout storyDisplayProfile = ViewFinder.findChildViewById(rootView, id);
            if (storyDisplayProfile == null) {
                break missingId;
            }

            id = R.id.storyDisplayProfilePicture;
            SimpleDraweeView storyDisplayProfilePicture = ViewFinder.findChildViewById(rootView, id);
            if (storyDisplayProfilePicture == null) {
                break missingId;
            }

            id = R.id.storyDisplayPromoteBanner;
            RelativeLayout storyDisplayPromoteBanner = ViewFinder.findChildViewById(rootView, id);
            if (storyDisplayPromoteBanner == null) {
                break missingId;
            }

            id = R.id.storyDisplaySendMessage;
            LinearLayout storyDisplaySendMessage = ViewFinder.findChildViewById(rootView, id);
            if (storyDisplaySendMessage == null) {
                break missingId;
            }

            id = R.id.storyDisplayTime;
            TextView storyDisplayTime = ViewFinder.findChildViewById(rootView, id);
            if (storyDisplayTime == null) {
                break missingId;
            }

            id = R.id.storyLikeButton;
            ImageView storyLikeButton = ViewFinder.findChildViewById(rootView, id);
            if (storyLikeButton == null) {
                break missingId;
            }

            id = R.id.storyLikeCount;
            TextView storyLikeCount = ViewFinder.findChildViewById(rootView, id);
            if (storyLikeCount == null) {
                break missingId;
            }

            id = R.id.storyLikeWrapper;
            RelativeLayout storyLikeWrapper = ViewFinder.findChildViewById(rootView, id);
            if (storyLikeWrapper == null) {
                break missingId;
            }

            id = R.id.storyOverlay;
            ConstraintLayout storyOverlay = ViewFinder.findChildViewById(rootView, id);
            if (storyOverlay == null) {
                break missingId;
            }

            id = R.id.storyProgressBar;
            ProgressBar storyProgressBar = ViewFinder.findChildViewById(rootView, id);
            if (storyProgressBar == null) {
                break missingId;
            }

            // The layout id is story_promote_icon, written differently from the field name
            // storyPromoteIcon, so a lookup by a camel-case id would not reach this view.
            id = R.id.story_promote_icon;
            ImageView storyPromoteIcon = ViewFinder.findChildViewById(rootView, id);
            if (storyPromoteIcon == null) {
                break missingId;
            }

            id = R.id.storyPromoteTextLayout;
            LinearLayout storyPromoteTextLayout = ViewFinder.findChildViewById(rootView, id);
            if (storyPromoteTextLayout == null) {
                break missingId;
            }

            id = R.id.storyPromoteTitle;
            TextView storyPromoteTitle = ViewFinder.findChildViewById(rootView, id);
            if (storyPromoteTitle == null) {
                break missingId;
            }

            id = R.id.storySource;
            TextView storySource = ViewFinder.findChildViewById(rootView, id);
            if (storySource == null) {
                break missingId;
            }

            id = R.id.storySourceIcon;
            ImageView storySourceIcon = ViewFinder.findChildViewById(rootView, id);
            if (storySourceIcon == null) {
                break missingId;
            }

            id = R.id.storySourceWrapper;
            LinearLayout storySourceWrapper = ViewFinder.findChildViewById(rootView, id);
            if (storySourceWrapper == null) {
                break missingId;
            }

            // This step only checks that the included section's root view is present. Its inner
            // views are handled by SurveyCountBinding.bind on the next step.
            id = R.id.storySurveyLayout;
            View storySurveyLayout = ViewFinder.findChildViewById(rootView, id);
            if (storySurveyLayout == null) {
                break missingId;
            }
            // Runs only after all thirty lookups have passed. id is not reassigned for this call,
            // so an exception thrown from it propagates straight out of bind without reaching the
            // message code below.
            SurveyCountBinding binding_storySurveyLayout = SurveyCountBinding.bind(storySurveyLayout);

            // The cast requires the layout root to be a ConstraintLayout; any other root type
            // throws ClassCastException at this point.
            return new StoryBinding((ConstraintLayout) rootView, bottomStoryChat, exoVideoPlayer,
                    followButton, likeAnimation, rainView, reverse, skip, storiesProgressView,
                    storyDisplayImage, storyDisplayLikeTooltip, storyDisplayNick,
                    storyDisplayOptionsMenu, storyDisplayPauseOverlay, storyDisplayProfile,
                    storyDisplayProfilePicture, storyDisplayPromoteBanner, storyDisplaySendMessage,
                    storyDisplayTime, storyLikeButton, storyLikeCount, storyLikeWrapper,
                    storyOverlay, storyProgressBar, storyPromoteIcon, storyPromoteTextLayout,
                    storyPromoteTitle, storySource, storySourceIcon, storySourceWrapper,
                    binding_storySurveyLayout);
        }
        // Example: if the layout lacks storyLikeCount, the lookups run in order up to
        // R.id.storyLikeCount, id keeps that value at the break, and the message ends with its
        // resource name in package:type/entry form. Later ids such as storyOverlay are never
        // looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
