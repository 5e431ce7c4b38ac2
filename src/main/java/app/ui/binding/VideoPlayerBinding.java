/*
 * Binds the two required views of the fragment_video_player layout, a PlayerView and a
 * ProgressBar, to typed fields. inflate creates the layout and passes its root to bind. bind looks
 * up both ids, builds the object only when both are found, and otherwise throws an exception
 * naming the missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torrenor.ozzy.c2m.R;
import com.google.android.exoplayer2.ui.PlayerView;

import views.ViewFinder;

public final class VideoPlayerBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final PlayerView playerView;

    @NonNull
    public final ProgressBar videoPlayProgress;

    private VideoPlayerBinding(
            @NonNull ConstraintLayout rootView, @NonNull PlayerView playerView,
                    @NonNull ProgressBar videoPlayProgress) {
        this.rootView = rootView;
        this.playerView = playerView;
        this.videoPlayProgress = videoPlayProgress;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that the inflater returns the layout root itself, with parent
        // used only for layout params. A true attachToParent then needs a non-null parent for
        // addView.
        View root = inflater.inflate(R.layout.fragment_video_player, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoPlayerBinding bind(@NonNull View rootView) {
        // Any missing child view breaks out with its id for the error message.
        int id;
        // The lookups stop at the first one that returns null. If playerView is missing, the
        // message names R.id.playerView even when videoPlayProgress is also absent.
        missingId: {
            id = R.id.playerView;
            PlayerView playerView = ViewFinder.findChildViewById(rootView, id);
            if (playerView == null) {
                break missingId;
            }

            id = R.id.videoPlayProgress;
            ProgressBar videoPlayProgress = ViewFinder.findChildViewById(rootView, id);
            if (videoPlayProgress == null) {
                break missingId;
            }

            // The cast assumes the layout root is a ConstraintLayout; any other root throws
            // ClassCastException here.
            return new VideoPlayerBinding((ConstraintLayout) rootView, playerView,
                    videoPlayProgress);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
