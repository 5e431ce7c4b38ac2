/*
 * Shows a preview of one picked image file and returns the user's choice to the hosting activity.
 * newInstance packs the file path and media type into arguments. onCreate reads them back, or
 * reads the saved-state copies after recreation, and records whether the launching intent asked
 * for profile-picture selection. onCreateView inflates the layout, relabels the send button for
 * that mode and starts loading the file through Fresco. Cancel finishes the activity with
 * RESULT_CANCELED and send finishes it with RESULT_OK and the chosen path; a failed load shows an
 * error toast and finishes it too.
 */
package com.torrenor.ozzy.c2m.screen.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.util.ImageUtils;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import dagger.hilt.android.AndroidEntryPoint;

import java.io.File;

import timber.log.Timber;

@AndroidEntryPoint
public class GalleryPhotoPreviewFragment extends Hilt_GalleryPhotoPreviewFragment {

    /**
     * Path of the image to preview; while it is null, loadImage attaches no controller and nothing
     * is shown.
     */
    private String filePath;
    /**
     * When non-null, send returns this path instead of filePath and reports isCropped as true.
     */
    private String croppedFilePath;
    private String mediaType;
    /**
     * Set to true only on a fresh start whose activity intent has extra_profile_pic_selection; it
     * changes the send label.
     */
    private boolean profilePicSelection = false;
    /**
     * Application context taken in onCreate; the failure toast uses it.
     */
    private Context appContext;
    private SimpleDraweeView photoView;

    /**
     * The keys extra_file_path and extra_media_type are the ones onCreate reads when it has no
     * saved state.
     */
    public static GalleryPhotoPreviewFragment newInstance(String filePath, String mediaType) {
        Bundle args = new Bundle();
        args.putString("extra_file_path", filePath);
        args.putString("extra_media_type", mediaType);
        GalleryPhotoPreviewFragment fragment = new GalleryPhotoPreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run after photoView is bound, as onCreateView does, because the controller is set on
     * it. The request is built from a file URI of filePath, and animated images start playing on
     * their own.
     */
    private void loadImage() {
        if (filePath != null) {
            ImageRequest imageRequest = ImageUtils.getImageRequest(Uri.fromFile(new File(filePath)));

            final AbstractDraweeController controller = ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setAutoPlayAnimations(true))
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                        }

                        // The toast and finish are posted with runOnUiThread so they run on the
                        // main thread whichever thread reports the failure; requireActivity throws
                        // IllegalStateException if the fragment is no longer attached by then.
                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            Timber.d("Fresco ImageLoad Fail");
                            GalleryPhotoPreviewFragment.this.requireActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(appContext, R.string.error_message, Toast.LENGTH_LONG).show();
                                    GalleryPhotoPreviewFragment.this.requireActivity().finish();
                                }
                            });
                        }
                    }).build();

            photoView.setController(controller);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save current values
        outState.putString("instance_state_file_path", filePath);
        // The keys here must match those read back in onCreate whenever it gets a non-null bundle.
        outState.putString("extra_media_type", mediaType);

        super.onSaveInstanceState(outState);
    }

    /**
     * Saved state takes priority over arguments: after recreation filePath and mediaType come from
     * the bundle that onSaveInstanceState wrote, and profilePicSelection is set from the intent
     * only on a fresh start.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getActivity().getApplicationContext();

        // Use previously saved values
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString("instance_state_file_path");
            mediaType = savedInstanceState.getString("extra_media_type");
        } else {
            filePath = getArguments().getString("extra_file_path");
            mediaType = getArguments().getString("extra_media_type");

            if (getActivity().getIntent().hasExtra("extra_profile_pic_selection")) {
                profilePicSelection = true;
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gallery_photo_preview, container, false);

        photoView = (SimpleDraweeView) v.findViewById(R.id.gallery_photo_preview_photo);
        TextView sendText = (TextView) v.findViewById(R.id.gallery_photo_preview_send_text);

        // In profile-picture mode the send label is replaced with the set-picture text instead of
        // the layout's default.
        if (profilePicSelection) {
            sendText.setText(getString(R.string.anon_profile_pic_preview_set));
        }

        // photoView is assigned just above, which loadImage needs before it can attach its
        // controller.
        loadImage();

        LinearLayout cancel = (LinearLayout) v.findViewById(R.id.gallery_photo_preview_cancel);
        LinearLayout send = (LinearLayout) v.findViewById(R.id.gallery_photo_preview_send);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with croppedFilePath null and filePath "/x/a.jpg", the result carries
                // image_edit_photo_path "/x/a.jpg" and isCropped false; the editing and
                // timed-media flags are always false from this screen.
                Intent result = new Intent();
                boolean isCropped = croppedFilePath != null;
                String resultPath = isCropped ? croppedFilePath : filePath;

                result.putExtra("image_edit_photo_path", resultPath);
                result.putExtra("image_edit_extra_has_editing", false);
                result.putExtra("image_edit_extra_is_timed_media", false);
                result.putExtra("isCropped", isCropped);
                getActivity().setResult(Activity.RESULT_OK, result);
                getActivity().finish();
            }
        });

        return v;
    }
}
