/*
 * Shows one image full-size in an ImageView, taking its source from the fragment arguments and
 * loading it with Universal Image Loader. A source that parses as a JSON gallery entry is reduced
 * to a local path or the standard-resolution url first. Tapping the image sends a local
 * ACTION_BAR_CHANGE broadcast, and the ActionBar home button finishes the hosting activity.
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
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageDisplayFragment extends Fragment {

    public static final String TAG = "ImageDisplayFragment";
    public static final String EXTRA_IMAGE_SRC = "image_display_src";

    public static final String ACTION_BAR_CHANGE = "action_bar_change";

    public ImageDisplayFragment(){

    }

    /**
     * Stores imageSrc in the arguments under EXTRA_IMAGE_SRC for onCreateView to read back;
     * Android keeps arguments when it recreates a fragment, but not constructor parameters.
     */
    public static ImageDisplayFragment newInstance(String imageSrc){
        Bundle args = new Bundle();
        args.putString(EXTRA_IMAGE_SRC, imageSrc);
        ImageDisplayFragment fragment = new ImageDisplayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){

        View v = inflater.inflate(R.layout.fragment_image_display, container, false);

        ImageView imageDisplayView = (ImageView) v.findViewById(R.id.fragment_image_display_view);

        // Load either a local path or a standard resolution Instagram url into our imageDisplayView;
        // a source that is not JSON is displayed as it is
        String imageSrc = getArguments().getString(EXTRA_IMAGE_SRC);
        if(imageSrc != null){
            try {

                JSONObject jsonGallery = new JSONObject(imageSrc);

                // A type of "local" means the entry carries a file path. Every other type is read
                // as an Instagram media object with images.standard_resolution. A missing key
                // throws JSONException, and imageSrc is only reassigned after a read succeeds.
                if (jsonGallery.getString("type").equals("local")) {

                    imageSrc = jsonGallery.getString("path");

                } else {

                    imageSrc = jsonGallery.getJSONObject("images").getString("standard_resolution");

                }

                // If image source is a local file
                // then add "file://" for Universal Image Loader to display it

                File imgFile = new  File(imageSrc);

                if(imgFile.exists())
                {
                    imageSrc = "file://" + imageSrc;
                }

                ImageLoader.getInstance().displayImage(imageSrc, imageDisplayView, UILOptions.getDefaultOptions(R.drawable.image_load_placeholder_white_large));

            } catch (JSONException ex) {

                // The source was not usable JSON, so the original string is displayed as given,
                // whether it is a url or a path.
                ImageLoader.getInstance().displayImage(imageSrc, imageDisplayView, UILOptions.getDefaultOptions(R.drawable.image_load_placeholder_white_large));

            } catch (Exception ex) {

                Log.e(TAG, ex.toString());

            }

        }

        final Activity activity = getActivity();
        // With no activity attached, no listener is set and taps do nothing.
        if (activity != null) {
            imageDisplayView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(ACTION_BAR_CHANGE);
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    } catch (Exception ex) {
                        Log.e(TAG, ex.toString());
                    }
                }
            });
        }


        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Needed so this fragment receives onOptionsItemSelected calls, including the one for the
        // home button.
        setHasOptionsMenu(true);
    }

    /*
    *      ActionBar Options Menu Interface
    */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        switch(item.getItemId()){
            case android.R.id.home:

                getActivity().finish();
                return true;

        }

        return super.onOptionsItemSelected(item);

    }
}
