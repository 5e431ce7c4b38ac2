/*
 * newInstance stores a media JSON string in the arguments; onCreateView parses it into an image
 * source and a video source, loads the image through ImageUtils with a placeholder and full-screen
 * resize options, and gives the video source to the play overlay's click handler as
 * "video_play_src". When hosted by GalleryActivity, image taps send a local "action_bar_change"
 * broadcast, and the home menu item finishes the host activity.
 */
package com.torrenor.ozzy.c2m.screen.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.gallery.GalleryActivity;
import com.torrenor.ozzy.c2m.util.ImageUtils;

import java.io.File;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Shows a video's preview image. Tapping the play overlay opens VideoPlayActivity with the video
 * source.
 */
public class VideoDisplayFragment extends Fragment {

    public static final String EXTRA_IMAGE_SRC = "image_display_src";

    public static VideoDisplayFragment newInstance(String mediaString) {
        Bundle args = new Bundle();
        args.putString(EXTRA_IMAGE_SRC, mediaString);
        VideoDisplayFragment fragment = new VideoDisplayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_video_display, container, false);
        SimpleDraweeView imageView = v.findViewById(R.id.fragment_video_display_view);
        // The argument is a JSON object. If "type" is "local", "path" serves as both image and
        // video. Otherwise both are read from "standard_resolution" under "images" and "videos".
        String imageSrc = getArguments().getString(EXTRA_IMAGE_SRC);
        // Stays empty when the argument is null or parsing fails before assignment, and the play
        // overlay then starts VideoPlayActivity with an empty source.
        String videoSrc = "";
        if (imageSrc != null) {
            try {
                JSONObject imageObj = new JSONObject(imageSrc);
                // Each getString here throws JSONException on a missing key, which lands in the
                // catch below.
                if (imageObj.getString("type").equals("local")) {
                    imageSrc = imageObj.getString("path");
                    videoSrc = imageObj.getString("path");
                } else {
                    imageSrc = imageObj.getJSONObject("images").getString("standard_resolution");
                    videoSrc = imageObj.getJSONObject("videos").getString("standard_resolution");
                }
                // An existing file path becomes a file URI; anything else, such as a web address,
                // goes through ImageUtils.parseUri.
                Uri uri = new File(imageSrc).exists() ? Uri.fromFile(new File(imageSrc)) : ImageUtils.parseUri(imageSrc);
                ImageUtils.setImageURI(imageView, uri, R.drawable.image_load_placeholder_white_large,
                        ImageUtils.fullScreenResizeOptions());
            } catch (Exception e) {
                // Any failure is only logged and the view gets no image. For example, a valid
                // "images" entry with no "videos" key updates imageSrc, throws before the image is
                // loaded, and leaves videoSrc empty.
                Timber.d(e);
            }
        }

        FrameLayout videoPlay = v.findViewById(R.id.video_display_play);
        // The click lambda needs an effectively final copy of the reassigned videoSrc.
        final String extraVideoSrc = videoSrc;
        videoPlay.setOnClickListener(view -> {
            Intent i = new Intent(getActivity(), VideoPlayActivity.class);
            i.putExtra("video_play_src", extraVideoSrc);
            startActivity(i);
        });

        // Read once so the lambda holds the activity that was present when the view was built.
        final Activity activity = getActivity();
        // Only inside GalleryActivity does tapping the image broadcast "action_bar_change".
        if (activity instanceof GalleryActivity) {
            imageView.setOnClickListener(view ->
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action_bar_change")));
        }
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onOptionsItemSelected is never called for the home button.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home closes the whole host activity rather than just this fragment.
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
