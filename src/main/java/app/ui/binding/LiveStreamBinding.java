/*
 * Holds typed references to the views of the activity_live_stream layout, so callers reach each
 * widget through a field instead of repeated lookups. Either inflate overload creates the layout
 * and hands its root to bind. bind resolves all eighteen required children in a fixed order and
 * builds the binding only when every one is found. A missing child aborts binding with a
 * NullPointerException naming that child, so a layout edit that drops or renames an ID fails at
 * bind time rather than on first use of the field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torrenor.ozzy.c2m.R;

import org.webrtc.SurfaceViewRenderer;

import views.ViewFinder;

public final class LiveStreamBinding implements ViewBinding {

    /**
     * Top-level view of the bound layout; it is the very object passed to bind, cast to
     * RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout liveStreamBottomLayout;

    @NonNull
    public final FrameLayout liveStreamCameraView;

    @NonNull
    public final RelativeLayout liveStreamChangeCameraImage;

    @NonNull
    public final ImageView liveStreamChatBalloonImage;

    @NonNull
    public final ImageView liveStreamChatBalloonPipImage;

    @NonNull
    public final RelativeLayout liveStreamCloseImage;

    @NonNull
    public final RelativeLayout liveStreamJoinImage;

    @NonNull
    public final LinearLayout liveStreamRenderersLayout;

    @NonNull
    public final RelativeLayout liveStreamShrinkImage;

    @NonNull
    public final ImageView liveStreamStatusImage;

    @NonNull
    public final LinearLayout liveStreamStatusLayout;

    @NonNull
    public final ImageView liveStreamStatusPipImage;

    @NonNull
    public final LinearLayout liveStreamStatusPipLayout;

    @NonNull
    public final TextView liveStreamStatusPipText;

    @NonNull
    public final TextView liveStreamStatusText;

    @NonNull
    public final RelativeLayout liveStreamTopMenu;

    /**
     * WebRTC video surfaces found in the layout; the binding only locates them and does not
     * initialize or release them.
     */
    @NonNull
    public final SurfaceViewRenderer localRenderer;

    @NonNull
    public final SurfaceViewRenderer remoteRenderer;

    /**
     * Private so that instances come only from bind, which has already checked every argument; the
     * constructor itself does no validation and just stores the references.
     */
    private LiveStreamBinding(@NonNull RelativeLayout rootView,
            @NonNull LinearLayout liveStreamBottomLayout, @NonNull FrameLayout liveStreamCameraView,
            @NonNull RelativeLayout liveStreamChangeCameraImage,
            @NonNull ImageView liveStreamChatBalloonImage,
            @NonNull ImageView liveStreamChatBalloonPipImage,
            @NonNull RelativeLayout liveStreamCloseImage, @NonNull RelativeLayout liveStreamJoinImage,
            @NonNull LinearLayout liveStreamRenderersLayout,
            @NonNull RelativeLayout liveStreamShrinkImage, @NonNull ImageView liveStreamStatusImage,
            @NonNull LinearLayout liveStreamStatusLayout,
            @NonNull ImageView liveStreamStatusPipImage,
            @NonNull LinearLayout liveStreamStatusPipLayout,
            @NonNull TextView liveStreamStatusPipText, @NonNull TextView liveStreamStatusText,
            @NonNull RelativeLayout liveStreamTopMenu, @NonNull SurfaceViewRenderer localRenderer,
            @NonNull SurfaceViewRenderer remoteRenderer) {
        this.rootView = rootView;
        this.liveStreamBottomLayout = liveStreamBottomLayout;
        this.liveStreamCameraView = liveStreamCameraView;
        this.liveStreamChangeCameraImage = liveStreamChangeCameraImage;
        this.liveStreamChatBalloonImage = liveStreamChatBalloonImage;
        this.liveStreamChatBalloonPipImage = liveStreamChatBalloonPipImage;
        this.liveStreamCloseImage = liveStreamCloseImage;
        this.liveStreamJoinImage = liveStreamJoinImage;
        this.liveStreamRenderersLayout = liveStreamRenderersLayout;
        this.liveStreamShrinkImage = liveStreamShrinkImage;
        this.liveStreamStatusImage = liveStreamStatusImage;
        this.liveStreamStatusLayout = liveStreamStatusLayout;
        this.liveStreamStatusPipImage = liveStreamStatusPipImage;
        this.liveStreamStatusPipLayout = liveStreamStatusPipLayout;
        this.liveStreamStatusPipText = liveStreamStatusPipText;
        this.liveStreamStatusText = liveStreamStatusText;
        this.liveStreamTopMenu = liveStreamTopMenu;
        this.localRenderer = localRenderer;
        this.remoteRenderer = remoteRenderer;
    }

    /**
     * Narrows the View return type of ViewBinding to RelativeLayout, so callers get the concrete
     * root type without a cast.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's XML layout_ attributes have no container to build
     * LayoutParams from, and nothing is attached.
     */
    @NonNull
    public static LiveStreamBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing parent while keeping attachToRoot false lets the XML layout_ attributes produce
     * LayoutParams suited to that parent, yet still returns the inflated root itself rather than
     * the parent, which is what bind needs. When attachToParent is true, parent must be non-null,
     * because addView is called on it directly.
     */
    @NonNull
    public static LiveStreamBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_live_stream, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any view already inflated from this layout; rootView must be a RelativeLayout, since
     * it is cast to one once all children are found.
     */
    @NonNull
    public static LiveStreamBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first one missing is reported by its resource name.
        int id;
        // Every failed lookup breaks out of this labeled block, skipping the return and landing on
        // the shared error path below; when all lookups succeed, the block ends only by returning.
        missingId: {
            // id is set before each lookup so that on a break it still holds the ID that failed.
            // For example, if liveStreamCameraView is absent, the first lookup passes, the second
            // sets id to R.id.liveStreamCameraView and breaks, and that ID is the one reported.
            id = R.id.liveStreamBottomLayout;
            // The cast assumes the view under this ID is a LinearLayout; a different widget type
            // throws ClassCastException here rather than producing the missing-view error.
            LinearLayout liveStreamBottomLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, R.id.liveStreamBottomLayout);
            if (liveStreamBottomLayout == null) {
                break missingId;
            }

            id = R.id.liveStreamCameraView;
            FrameLayout liveStreamCameraView = (FrameLayout) ViewFinder.findChildViewById(rootView, R.id.liveStreamCameraView);
            if (liveStreamCameraView == null) {
                break missingId;
            }

            id = R.id.liveStreamChangeCameraImage;
            RelativeLayout liveStreamChangeCameraImage = (RelativeLayout) ViewFinder.findChildViewById(rootView, R.id.liveStreamChangeCameraImage);
            if (liveStreamChangeCameraImage == null) {
                break missingId;
            }

            id = R.id.liveStreamChatBalloonImage;
            ImageView liveStreamChatBalloonImage = (ImageView) ViewFinder.findChildViewById(rootView, R.id.liveStreamChatBalloonImage);
            if (liveStreamChatBalloonImage == null) {
                break missingId;
            }

            id = R.id.liveStreamChatBalloonPipImage;
            ImageView liveStreamChatBalloonPipImage = (ImageView) ViewFinder.findChildViewById(rootView, R.id.liveStreamChatBalloonPipImage);
            if (liveStreamChatBalloonPipImage == null) {
                break missingId;
            }

            id = R.id.liveStreamCloseImage;
            RelativeLayout liveStreamCloseImage = (RelativeLayout) ViewFinder.findChildViewById(rootView, R.id.liveStreamCloseImage);
            if (liveStreamCloseImage == null) {
                break missingId;
            }

            id = R.id.liveStreamJoinImage;
            RelativeLayout liveStreamJoinImage = (RelativeLayout) ViewFinder.findChildViewById(rootView, R.id.liveStreamJoinImage);
            if (liveStreamJoinImage == null) {
                break missingId;
            }

            id = R.id.liveStreamRenderersLayout;
            LinearLayout liveStreamRenderersLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, R.id.liveStreamRenderersLayout);
            if (liveStreamRenderersLayout == null) {
                break missingId;
            }

            id = R.id.liveStreamShrinkImage;
            RelativeLayout liveStreamShrinkImage = (RelativeLayout) ViewFinder.findChildViewById(rootView, R.id.liveStreamShrinkImage);
            if (liveStreamShrinkImage == null) {
                break missingId;
            }

            id = R.id.liveStreamStatusImage;
            ImageView liveStreamStatusImage = (ImageView) ViewFinder.findChildViewById(rootView, R.id.liveStreamStatusImage);
            if (liveStreamStatusImage == null) {
                break missingId;
            }

            id = R.id.liveStreamStatusLayout;
            LinearLayout liveStreamStatusLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, R.id.liveStreamStatusLayout);
            if (liveStreamStatusLayout == null) {
                break missingId;
            }

            id = R.id.liveStreamStatusPipImage;
            ImageView liveStreamStatusPipImage = (ImageView) ViewFinder.findChildViewById(rootView, R.id.liveStreamStatusPipImage);
            if (liveStreamStatusPipImage == null) {
                break missingId;
            }

            id = R.id.liveStreamStatusPipLayout;
            LinearLayout liveStreamStatusPipLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, R.id.liveStreamStatusPipLayout);
            if (liveStreamStatusPipLayout == null) {
                break missingId;
            }

            id = R.id.liveStreamStatusPipText;
            TextView liveStreamStatusPipText = (TextView) ViewFinder.findChildViewById(rootView, R.id.liveStreamStatusPipText);
            if (liveStreamStatusPipText == null) {
                break missingId;
            }

            id = R.id.liveStreamStatusText;
            TextView liveStreamStatusText = (TextView) ViewFinder.findChildViewById(rootView, R.id.liveStreamStatusText);
            if (liveStreamStatusText == null) {
                break missingId;
            }

            id = R.id.liveStreamTopMenu;
            RelativeLayout liveStreamTopMenu = (RelativeLayout) ViewFinder.findChildViewById(rootView, R.id.liveStreamTopMenu);
            if (liveStreamTopMenu == null) {
                break missingId;
            }

            // Both renderers are required like every other child, so a layout variant lacking
            // either one cannot be bound.
            id = R.id.localRenderer;
            SurfaceViewRenderer localRenderer = (SurfaceViewRenderer) ViewFinder.findChildViewById(rootView, R.id.localRenderer);
            if (localRenderer == null) {
                break missingId;
            }

            id = R.id.remoteRenderer;
            SurfaceViewRenderer remoteRenderer = (SurfaceViewRenderer) ViewFinder.findChildViewById(rootView, R.id.remoteRenderer);
            if (remoteRenderer == null) {
                break missingId;
            }

            // rootView is cast only after all children are found, so a wrong root type surfaces as
            // ClassCastException, not as a missing-ID error.
            return new LiveStreamBinding((RelativeLayout) rootView, liveStreamBottomLayout,
                    liveStreamCameraView, liveStreamChangeCameraImage, liveStreamChatBalloonImage,
                    liveStreamChatBalloonPipImage, liveStreamCloseImage, liveStreamJoinImage,
                    liveStreamRenderersLayout, liveStreamShrinkImage, liveStreamStatusImage,
                    liveStreamStatusLayout, liveStreamStatusPipImage, liveStreamStatusPipLayout,
                    liveStreamStatusPipText, liveStreamStatusText, liveStreamTopMenu, localRenderer,
                    remoteRenderer);
        }
        // getResourceName turns the numeric ID into its package:type/entry form, and throws
        // Resources.NotFoundException if these resources do not know the ID.
        String missingId = rootView.getResources().getResourceName(id);
        // The message is the fixed prefix plus that name, for example ending in
        // id/liveStreamCameraView when the camera view is missing.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
