/*
 * Previews a gallery video before sending and returns the outcome to the caller. onCreate reads
 * the path from the video_play_src extra, plays it in a VideoPlayerFragment placed in the
 * container, wires the cancel and send buttons, sets up the keep-or-once toggle and shows the file
 * size. Back and cancel both finish with RESULT_CANCELED; send finishes with RESULT_OK, the video
 * path and whether timed media was chosen.
 */
package com.torrenor.ozzy.c2m.screen.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.video.VideoPlayerFragment;
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils;
import com.torrenor.ozzy.c2m.util.Utils;

import dagger.hilt.android.AndroidEntryPoint;

import java.io.File;

@AndroidEntryPoint
public class GalleryVideoPreviewActivity extends Hilt_GalleryVideoPreviewActivity {

    private String videoPath;
    /**
     * Changed only by the toggle, so it stays false when the feature flag hides the toggle.
     */
    private boolean timedMediaSelected = false;

    /**
     * Finishes straight away without calling super, so the player fragment that onCreate put on
     * the back stack is not popped first.
     */
    @Override
    public void onBackPressed() {
        // Intercept the "Back" hard button
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);

        // If the extra is missing, videoPath is null and creating the File for the size label
        // below throws NullPointerException.
        videoPath = getIntent().getStringExtra("video_play_src");
        VideoPlayerFragment fragment = VideoPlayerFragment.newInstance(videoPath, false);
        // replace puts the player into R.id.container; commit is asynchronous, so the fragment
        // attaches later in the lifecycle rather than within this call.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

        LinearLayout cancel = (LinearLayout) this.findViewById(R.id.video_preview_cancel);
        LinearLayout send = (LinearLayout) this.findViewById(R.id.video_preview_send);
        final TextView keepText = (TextView) this.findViewById(R.id.gallery_photo_preview_send_toggle_keep_text);
        final ImageView keepImage = (ImageView) this.findViewById(R.id.gallery_photo_preview_send_toggle_keep_image);
        final TextView onceText = (TextView) this.findViewById(R.id.gallery_photo_preview_send_toggle_once_text);
        final ImageView onceImage = (ImageView) this.findViewById(R.id.gallery_photo_preview_send_toggle_once_image);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                result.putExtra("image_edit_video_path", videoPath);
                // The photo path is set to an empty string rather than left out, so a receiver
                // reading it gets "" instead of null.
                result.putExtra("image_edit_photo_path", "");
                result.putExtra("image_edit_extra_has_editing", false);
                result.putExtra("image_edit_extra_is_timed_media", timedMediaSelected);
                result.putExtra("isRotated", false);
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        });

        LinearLayout timedMediaToggleLayout = (LinearLayout) this.findViewById(R.id.gallery_photo_preview_send_toggle_keep);

        // With the flag off the toggle is hidden, so timedMediaSelected stays false and send
        // reports non-timed media.
        if (!FeatureFlagUtils.IS_TIMED_MEDIA_ENABLED.getValue()) {
            timedMediaToggleLayout.setVisibility(View.GONE);
        }

        timedMediaToggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Which pair is visible holds the state: if keep is showing, a tap switches to
                // once and sets timedMediaSelected to true; the other branch reverses both.
                if (keepText.getVisibility() == View.VISIBLE) {
                    timedMediaSelected = true;
                    keepText.setVisibility(View.GONE);
                    keepImage.setVisibility(View.GONE);
                    onceText.setVisibility(View.VISIBLE);
                    onceImage.setVisibility(View.VISIBLE);
                } else {
                    timedMediaSelected = false;
                    keepText.setVisibility(View.VISIBLE);
                    keepImage.setVisibility(View.VISIBLE);
                    onceText.setVisibility(View.GONE);
                    onceImage.setVisibility(View.GONE);
                }
            }
        });

        // Update the display with the file size
        File videoFile = new File(videoPath);
        // File.length returns 0 when the file does not exist, so the label then shows a zero size.
        long fileSize = videoFile.length();
        TextView textFileSize = (TextView) findViewById(R.id.video_preview_file_size);
        textFileSize.setText(Utils.humanReadableByteCount(fileSize));
    }

}
