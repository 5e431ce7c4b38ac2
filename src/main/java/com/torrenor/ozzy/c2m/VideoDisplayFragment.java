/*
 * Shows a still image for a video and starts playback when tapped. The argument is a JSON string
 * whose type field picks one of two cases: a local path used for both image and video, or remote
 * standard-resolution URLs read from its images and videos objects. The image goes to the shared
 * ImageLoader, and the video source goes to VideoPlayActivity. Inside GalleryActivity, tapping the
 * image broadcasts a request to change the action bar.
 */
package com.torrenor.ozzy.c2m;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.json.JSONObject;

public class VideoDisplayFragment extends Fragment {
	
	public static final String TAG = "VideoDisplayFragment";
	public static final String EXTRA_IMAGE_SRC = "image_display_src";

	public static VideoDisplayFragment newInstance(String imageSource) {
		Bundle args = new Bundle();
		args.putString(EXTRA_IMAGE_SRC, imageSource);
		VideoDisplayFragment fragment = new VideoDisplayFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_video_display, container, false);
		ImageView imageView = (ImageView) v.findViewById(R.id.fragment_video_display_view);
		String imageSrc = getArguments().getString(EXTRA_IMAGE_SRC);
		// Stays empty if the argument is null or parsing fails before this is set, so the play
		// button then passes an empty source.
		String videoSrc = "";
		if (imageSrc != null) {
			try {
				JSONObject imageObj = new JSONObject(imageSrc);
				if (imageObj.getString("type").equals("local")) {
					imageSrc = imageObj.getString("path");
					videoSrc = imageObj.getString("path");
				} else {
					imageSrc = imageObj.getJSONObject("images").getString("standard_resolution");
					videoSrc = imageObj.getJSONObject("videos").getString("standard_resolution");
				}
				
				File chk = new File(imageSrc);
	        	if (chk.exists()) {
	        		imageSrc = "file://" + imageSrc;
	        	}

				ImageLoader.getInstance().displayImage(imageSrc, imageView,
						UILOptions.getDefaultOptions(R.drawable.image_load_placeholder_white_large));

			} catch (Exception jsonConvExc) {
				// Failures are only logged. A remote object that has images but no videos lands
				// here before display, so no image is shown and the video source stays empty.
				Log.e(TAG, jsonConvExc.toString());
			}
		}

		FrameLayout videoPlay = (FrameLayout) v.findViewById(R.id.video_display_play);
		// A final copy is needed because videoSrc is reassigned, so the listener cannot capture it
		// directly.
		final String extraVideoSrc = videoSrc;
		videoPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), VideoPlayActivity.class);
				i.putExtra("video_play_src", extraVideoSrc);
				startActivity(i);
			}
		});

		Activity a = getActivity();
		if (a != null && a instanceof GalleryActivity) {
			final Activity activity = a;
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent("action_bar_change");
						LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
					} catch (Exception noFade) {

					}
				}
			});
		}

		return v;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without this call, onOptionsItemSelected below is not invoked for the home button.
		setHasOptionsMenu(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

}
