/*
 * Shows one page of a user's Instagram media as a grid of six square thumbnails. The arguments
 * carry the full media JSON array, the user's Instagram info JSON and a page number. Page n shows
 * entries n*6 through n*6+5 at low resolution, with a video icon on each video. The last entry of
 * the whole array gets a view-on-Instagram overlay that opens the profile in the Instagram app or
 * a browser. Tapping a thumbnail opens GalleryActivity at that entry and passes it the whole list,
 * flagging a video so it starts playing.
 */
package com.torrenor.ozzy.c2m;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstagramMediaFragment extends Fragment {

    final static String TAG = "InstagramMedia";

    /**
     * Argument key for the Instagram info JSON; it must contain a username for the overlay link to
     * be set up.
     */
    public static final String INSTAGRAM_INFO = "instagram_username";
    public static final String INSTAGRAM_MEDIA = "instagram_media";
    public static final String INSTAGRAM_PAGE_NUMBER = "instagram_page_number";

    String mMedia;
    String instagramInfo;
    int mPageNumber;
    /**
     * Display metrics are read in onCreate because onCreateView needs them to size the grid.
     */
    float screenDensity;
    int screenWidth;


    public static InstagramMediaFragment newInstance(String instagramInfo, String medias, int pageNumber){
        InstagramMediaFragment imf = new InstagramMediaFragment();
        Bundle args = new Bundle();
        args.putString(INSTAGRAM_INFO, instagramInfo);
        args.putString(INSTAGRAM_MEDIA, medias);
        args.putInt(INSTAGRAM_PAGE_NUMBER, pageNumber);
        imf.setArguments(args);
        return imf;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMedia = getArguments().getString(INSTAGRAM_MEDIA);
        instagramInfo = getArguments().getString(INSTAGRAM_INFO);
        mPageNumber = getArguments().getInt(INSTAGRAM_PAGE_NUMBER);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenDensity = displaymetrics.density;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View v = inflater.inflate(R.layout.fragment_instagram_media, container, false);

        // Three cells share the screen width minus 26dp of margins. For example, a screen 1080px
        // wide at density 3 gives (1080 - 78) / 3 = 334px per side, truncated by the int cast.
        int imageDimension = (int) ((screenWidth - (26 * screenDensity)) /3);

        // Ensure our layouts are square
        int [] idsArea = {R.id.instagram_media_area_1, R.id.instagram_media_area_2, R.id.instagram_media_area_3, R.id.instagram_media_area_4, R.id.instagram_media_area_5, R.id.instagram_media_area_6};
        for(int id : idsArea){
            RelativeLayout imageLayout = (RelativeLayout) v.findViewById(id);
            ViewGroup.LayoutParams layoutParams = imageLayout.getLayoutParams();
            layoutParams.height = imageDimension;
            layoutParams.width = imageDimension;
            imageLayout.setLayoutParams(layoutParams);
        }

        int [] ids = {R.id.instagram_media_image_1, R.id.instagram_media_image_2, R.id.instagram_media_image_3, R.id.instagram_media_image_4, R.id.instagram_media_image_5, R.id.instagram_media_image_6 };
        int [] idsVideo = {R.id.instagram_media_video_1, R.id.instagram_media_video_2, R.id.instagram_media_video_3, R.id.instagram_media_video_4, R.id.instagram_media_video_5, R.id.instagram_media_video_6 };
        int [] idsViewOnInstagram = {R.id.instagram_view_on_instagram_1, R.id.instagram_view_on_instagram_2, R.id.instagram_view_on_instagram_3, R.id.instagram_view_on_instagram_4, R.id.instagram_view_on_instagram_5, R.id.instagram_view_on_instagram_6 };

        final ImageView imageViews[] = new ImageView[6];
        ImageView videoIcons[] = new ImageView[6];
        RelativeLayout viewOnInstagramLayouts[] = new RelativeLayout[6];
        // Index i in each of the three arrays refers to the same grid cell, following the order of
        // the id arrays above.
        for(int i = 0; i < 6; i++){
            imageViews[i] = (ImageView) v.findViewById(ids[i]);
            videoIcons[i] = (ImageView) v.findViewById(idsVideo[i]);
            viewOnInstagramLayouts[i] = (RelativeLayout) v.findViewById(idsViewOnInstagram[i]);
        }

        try{
            JSONArray jsonMedia = new JSONArray(mMedia);

            // Visits this page's slice, clamped to the array length. For example, page 2 of a
            // 14-entry list visits entries 12 and 13, and cells 2 to 5 get no image.
            for(int i = mPageNumber * 6; (i < (mPageNumber * 6) + 6) && (i < jsonMedia.length()) ; i++){

                // Position within the page, from 0 to 5, because each slice starts at a multiple
                // of six.
                int imageSubPos = i%6;
                JSONObject jImg = jsonMedia.getJSONObject(i);
                JSONObject jImgSizes = jImg.getJSONObject("images");
                String type = jImg.getString("type");

                if(type.equals("video")){
                    videoIcons[imageSubPos].setVisibility(View.VISIBLE);
                }else{
                    videoIcons[imageSubPos].setVisibility(View.GONE);
                }

                String source = jImgSizes.getString("low_resolution");

                ImageLoader.getInstance().displayImage(source, imageViews[imageSubPos], UILOptions.getDefaultOptions(R.drawable.image_load_placeholder_grey));

                // If we are at the end of the array then show view on instagram button
                if(i == (jsonMedia.length()-1)){

                    try{

                        // Parsed inside its own try block, so a missing or invalid info string
                        // only loses the overlay; the thumbnail is already loading.
                        final JSONObject jsonInstagramInfo = new JSONObject(instagramInfo);
                        final String instagramUsername = jsonInstagramInfo.getString("username");

                        viewOnInstagramLayouts[i%6].setVisibility(View.VISIBLE);
                        videoIcons[i%6].setVisibility(View.GONE);
                        viewOnInstagramLayouts[i%6].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final Uri uri = Uri.parse("http://instagram.com/_u/" + instagramUsername);
                                final Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                                // Tries the Instagram app first. If the app is not installed,
                                // startActivity throws ActivityNotFoundException and the plain
                                // profile url opens in whatever handles it.
                                likeIng.setPackage("com.instagram.android");
                                try {
                                    startActivity(likeIng);
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://instagram.com/" + instagramUsername)));
                                }
                            }
                        });

                    }catch (Exception ex){
                        Log.e(TAG, ex.toString());
                    }
                }
            }
        }catch(Exception ex){

            // A parse error stops filling cells at the failing entry, and cells filled before it
            // keep their images.
            Log.e(TAG, ex.toString());

        }

        View.OnClickListener imageOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // Maps the tapped view back to its cell and adds the page offset; for example,
                    // the third cell on page 1 gives 2 + 6 = 8. If no id matches, the gallery
                    // opens at entry 0.
                    int startPage = 0;
                    for(int i = 0; i < 6; i++){
                        if(v.getId() == imageViews[i].getId()){
                            startPage = i + (mPageNumber * 6);
                            break;
                        }
                    }

                    // Open gallery activity and start at current page for current image
                    final Intent intent = new Intent(getActivity(), GalleryActivity.class);
                    // The whole list is passed, not just this page, so the gallery can page across
                    // every entry starting from startPage.
                    intent.putExtra("gallery_media_list", mMedia);
                    intent.putExtra("gallery_start_page", startPage);
                    intent.putExtra("gallery_instagram_info", instagramInfo);

                    // Check if the picture we are opening at is a video, if so, then set flag to start playing video
                    try {
                        // Tapping an empty cell past the end of the array throws here. The error
                        // is logged, and the intent still goes out without the video flag.
                        JSONArray jsonMedia = new JSONArray(mMedia);
                        JSONObject jsonImage = jsonMedia.getJSONObject(startPage);
                        String type = jsonImage.getString("type");
                        if (type.equals("video")) {
                            intent.putExtra("gallery_auto_start_video", true);
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, ex.toString());
                    }

                    startActivity(intent);
                }catch (Exception ex) {
                    Log.e(TAG, ex.toString());
                }
            }
        };

        // Set our onClickListeners to our views
        for(ImageView imageView : imageViews){
            imageView.setOnClickListener(imageOnClickListener);
        }


        return v;
    }

}
