/*
 * Shows one page of up to six media thumbnails taken from a JSON array string, with the page
 * number selecting items page*6 to page*6+5. newInstance packs the media JSON, profile JSON and
 * page number into the arguments. onCreate reads them back along with the screen width and
 * density, and onCreateView uses both to size and fill the six slots. Tapping a thumbnail opens
 * GalleryActivity on the whole list at that item's overall index. The slot holding the list's
 * final item also gets a "view on Instagram" overlay that opens the user's profile.
 */
package com.torrenor.ozzy.c2m.screen.instagram;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.C2MFragment;
import com.torrenor.ozzy.c2m.screen.gallery.GalleryActivity;
import com.torrenor.ozzy.c2m.util.ImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class InstagramMediaFragment extends C2MFragment {

    /**
     * Argument keys; they only have to match between newInstance and onCreate.
     */
    private static final String INSTAGRAM_MEDIA = "instagram_media";
    private static final String INSTAGRAM_INFO = "instagram_username";
    private static final String INSTAGRAM_PAGE_NUMBER = "instagram_page_number";

    /**
     * The full media list as a JSON array string; each page keeps the whole list so that taps can
     * pass it to the gallery.
     */
    private String mMedia;
    /**
     * JSON object string whose "username" field names the profile the overlay opens.
     */
    private String instagramInfo;
    /**
     * Zero-based page index that picks which six items this fragment shows.
     */
    private int mPageNumber;
    /**
     * Width in pixels and density, read in onCreate so that onCreateView can size the thumbnails.
     */
    private int screenWidth;
    private float screenDensity;

    /**
     * Builds a fragment whose arguments carry everything it needs. Storing them in the arguments
     * bundle lets the values come back if the system recreates the fragment.
     */
    public static InstagramMediaFragment newInstance(String instagramInfo, String media, int pageNumber) {
        InstagramMediaFragment fragment = new InstagramMediaFragment();

        Bundle arguments = new Bundle();
        arguments.putString(INSTAGRAM_INFO, instagramInfo);
        arguments.putString(INSTAGRAM_MEDIA, media);
        arguments.putInt(INSTAGRAM_PAGE_NUMBER, pageNumber);

        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get args
        mMedia = getArguments().getString(INSTAGRAM_MEDIA);
        instagramInfo = getArguments().getString(INSTAGRAM_INFO);
        mPageNumber = getArguments().getInt(INSTAGRAM_PAGE_NUMBER);

        // Get device's display information
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenDensity = displayMetrics.density;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_instagram_media, container, false);

        // Default layout size (full)
        int imageWidth = (int) ((screenWidth - 26 * screenDensity) / 3);

        // Set layouts
        RelativeLayout[] layouts = new RelativeLayout[6];
        layouts[0] = (RelativeLayout) view.findViewById(R.id.instagram_media_area_1);
        layouts[1] = (RelativeLayout) view.findViewById(R.id.instagram_media_area_2);
        layouts[2] = (RelativeLayout) view.findViewById(R.id.instagram_media_area_3);
        layouts[3] = (RelativeLayout) view.findViewById(R.id.instagram_media_area_4);
        layouts[4] = (RelativeLayout) view.findViewById(R.id.instagram_media_area_5);
        layouts[5] = (RelativeLayout) view.findViewById(R.id.instagram_media_area_6);

        // Each slot is made square, with the height equal to the width, whatever the layout file
        // specifies.
        for (RelativeLayout layout : layouts) {
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            params.height = imageWidth;
            params.width = imageWidth;
            layout.setLayoutParams(params);
        }

        //Set image views
        final SimpleDraweeView[] imageViews = new SimpleDraweeView[6];
        imageViews[0] = (SimpleDraweeView) view.findViewById(R.id.instagram_media_image_1);
        imageViews[1] = (SimpleDraweeView) view.findViewById(R.id.instagram_media_image_2);
        imageViews[2] = (SimpleDraweeView) view.findViewById(R.id.instagram_media_image_3);
        imageViews[3] = (SimpleDraweeView) view.findViewById(R.id.instagram_media_image_4);
        imageViews[4] = (SimpleDraweeView) view.findViewById(R.id.instagram_media_image_5);
        imageViews[5] = (SimpleDraweeView) view.findViewById(R.id.instagram_media_image_6);

        // Set video icons
        ImageView[] videoIcons = new ImageView[6];
        videoIcons[0] = (ImageView) view.findViewById(R.id.instagram_media_video_1);
        videoIcons[1] = (ImageView) view.findViewById(R.id.instagram_media_video_2);
        videoIcons[2] = (ImageView) view.findViewById(R.id.instagram_media_video_3);
        videoIcons[3] = (ImageView) view.findViewById(R.id.instagram_media_video_4);
        videoIcons[4] = (ImageView) view.findViewById(R.id.instagram_media_video_5);
        videoIcons[5] = (ImageView) view.findViewById(R.id.instagram_media_video_6);

        // Set View-On-Instagram
        RelativeLayout[] viewOnInstagramLayouts = new RelativeLayout[6];
        viewOnInstagramLayouts[0] = (RelativeLayout) view.findViewById(R.id.instagram_view_on_instagram_1);
        viewOnInstagramLayouts[1] = (RelativeLayout) view.findViewById(R.id.instagram_view_on_instagram_2);
        viewOnInstagramLayouts[2] = (RelativeLayout) view.findViewById(R.id.instagram_view_on_instagram_3);
        viewOnInstagramLayouts[3] = (RelativeLayout) view.findViewById(R.id.instagram_view_on_instagram_4);
        viewOnInstagramLayouts[4] = (RelativeLayout) view.findViewById(R.id.instagram_view_on_instagram_5);
        viewOnInstagramLayouts[5] = (RelativeLayout) view.findViewById(R.id.instagram_view_on_instagram_6);

        try {
            JSONArray jsonMedia = new JSONArray(mMedia);

            // Global indices for this page. Page 2 covers 12 to 17, and i % 6 maps them to slots 0
            // to 5.
            for (int i = mPageNumber * 6; i < mPageNumber * 6 + 6; i ++) {
                // On a short last page the slots past the list's end are left untouched.
                if (i < jsonMedia.length()) {
                    JSONObject medium = jsonMedia.getJSONObject(i);
                    // Any JSON error here jumps to the outer catch, which leaves the remaining
                    // slots on this page unfilled.
                    JSONObject imageUrls = medium.getJSONObject("images");

                    // Set video icon
                    if (medium.getString("type").equals("video")) {
                        // The video badge is shown only for items whose "type" is "video" and
                        // hidden for all others.
                        videoIcons[i % 6].setVisibility(View.VISIBLE);
                    } else {
                        videoIcons[i % 6].setVisibility(View.GONE);
                    }

                    // Set image
                    String imageUrl = imageUrls.getString("low_resolution");
                    // Only the "low_resolution" URL is used for the thumbnail.
                    ImageUtils.setImageURL(imageViews[i % 6], imageUrl, R.drawable.image_load_placeholder_grey);

                    // Set view on instagram
                    if (i == jsonMedia.length() - 1) {
                        // A bad or missing profile JSON is caught here and only skips the overlay;
                        // the thumbnail stays set.
                        try {
                            JSONObject instagramInfoJSON = new JSONObject(instagramInfo);
                            final String instagramUsername = instagramInfoJSON.getString("username");

                            // Make visible
                            viewOnInstagramLayouts[i % 6].setVisibility(View.VISIBLE);
                            // The overlay replaces the video badge on this slot, even when the
                            // item is a video.
                            videoIcons[i % 6].setVisibility(View.GONE);

                            viewOnInstagramLayouts[i % 6].setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Uri uri = Uri.parse("http://instagram.com/_u/" + instagramUsername);
                                    Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

                                    // Setting the Instagram app's package aims the intent at that
                                    // app. If the app is missing, startActivity throws
                                    // ActivityNotFoundException and the web profile URL is opened
                                    // in its place.
                                    likeIng.setPackage("com.instagram.android");

                                    try {
                                        startActivity(likeIng);
                                    } catch (ActivityNotFoundException e) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/" + instagramUsername)));
                                    }
                                }
                            });
                        } catch (Exception e) {
                            Timber.d(e.toString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Timber.d(e.toString());
        }

        View.OnTouchListener imageTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only press, release and cancel are handled; other actions leave the tint as it
                // is.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // mask pressed state
                        ImageView imageView = (ImageView) v;
                        // Alpha 82 of 255 in black darkens the image by about a third. SRC_ATOP
                        // paints only where the drawable already has pixels.
                        imageView.getDrawable().setColorFilter(Color.argb(82, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                        imageView.invalidate();
                        break;
                    }

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        // restore mask
                        ImageView imageView = (ImageView) v;
                        // Cancel is handled as well as up, so the tint is also cleared when the
                        // gesture is interrupted.
                        imageView.getDrawable().clearColorFilter();
                        imageView.invalidate();
                        break;
                    }
                }

                // Returning false leaves the event unconsumed, so the click listener still fires
                // on release.
                return false;
            }
        };

        View.OnClickListener imageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Stays 0 if the tapped view matches none of the six slots.
                    int startPageNum = 0;

                    for (int i = 0; i < 6; i++) {
                        if (v.getId() == imageViews[i].getId()) {
                            // Converts the slot back to a global index; page 1, slot 2 gives 8.
                            startPageNum = mPageNumber * 6 + i;
                            break;
                        }
                    }

                    Intent galleryIntent = new Intent(getActivity(), GalleryActivity.class);
                    galleryIntent.putExtra("gallery_media_list", mMedia);
                    galleryIntent.putExtra("gallery_start_page", startPageNum);
                    galleryIntent.putExtra("gallery_instagram_info", instagramInfo);

                    // Auto-start video
                    try {
                        // The list is parsed again to check whether the chosen item is a video.
                        // For an empty slot past the list's end, getJSONObject throws, the flag is
                        // left unset and the gallery still opens.
                        JSONArray mediaArray = new JSONArray(mMedia);
                        JSONObject mediaObject = mediaArray.getJSONObject(startPageNum);

                        if (mediaObject.getString("type").equals("video")) {
                            galleryIntent.putExtra("gallery_auto_start_video", true);
                        }
                    } catch (Exception e) {
                        Timber.d(e.toString());
                    }

                    startActivity(galleryIntent);
                } catch (Exception e) {
                    Timber.d(e.toString());
                }
            }
        };

        // Every one of the six slots gets both listeners, including slots left empty.
        for (ImageView imageView : imageViews) {
            imageView.setOnTouchListener(imageTouchListener);
            imageView.setOnClickListener(imageClickListener);
        }

        return view;
    }
}
