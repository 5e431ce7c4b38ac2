/*
 * Supplies ViewPager pages that show a profile's photos as square thumbnails, one inflated page
 * per URL in the list. instantiateItem inflates a page, then loads its image through Fresco, or
 * shows a placeholder when the URL is empty. It also wires a click that opens
 * MultiPhotoViewerActivity at that index. The activity is started from the given ProfileFragment
 * with a request code, so the index returned on exit comes back to that fragment. Each page view
 * is also the key object the pager tracks, and destroying a page detaches it.
 */
package com.torrenor.ozzy.c2m.screen.multiphoto;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.profile.ProfileFragment;
import com.torrenor.ozzy.c2m.util.ImageUtils;
import com.torrenor.ozzy.c2m.util.PermissionsUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.ArrayList;

public class MultiPhotoAdapter extends PagerAdapter {

    private Context context;
    private String username;
    private LayoutInflater inflater;
    private ArrayList<String> images;
    private ProfileFragment mProfileFragment;
    /**
     * Points at the image view of the page built most recently; getProfilePicture reads it, so
     * instantiateItem must assign it before that call.
     */
    private SimpleDraweeView mProfilePicture;

    public MultiPhotoAdapter(Context context, ArrayList<String> images, String nick, ProfileFragment fragment) {
        this.context = context;
        this.images = images;
        this.username = nick;
        this.mProfileFragment = fragment;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without attaching, then added to the container explicitly below; the same view
        // is returned as the page key.
        View view = inflater.inflate(R.layout.multi_photo_layout, container, false);
        if (view != null) {
            mProfilePicture = view.findViewById(R.id.multi_profile_picture);
            getProfilePicture(position);
            mProfilePicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty URL marks a slot with no photo, so tapping its placeholder does
                    // nothing. The viewer receives the adapter's own list and the position
                    // captured when this page was built.
                    if (!images.get(position).isEmpty()) {
                        Intent intent = new Intent(context, MultiPhotoViewerActivity.class);
                        intent.putExtra(MultiPhotoViewerActivity.EXTRA_MULTI_PHOTO_NICK, username);
                        intent.putStringArrayListExtra(MultiPhotoViewerActivity.EXTRA_MULTI_PHOTO_URLS, images);
                        intent.putExtra(MultiPhotoViewerActivity.EXTRA_MULTI_PHOTO_INDEX, position);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mProfileFragment.startActivityForResult(intent, PermissionsUtil.P_LAST_PHOTO_INDEX_REQUEST_CODE);
                    }
                }
            });
            container.addView(view, 0);
        }
        return view;
    }

    void getProfilePicture(int position) {
        mProfilePicture.setVisibility(View.VISIBLE);
        final String imageUrl = images.get(position);
        // Example: a list of ["", url] gives page 0 the placeholder drawable and page 1 a
        // square-resized image request.
        if(!imageUrl.isEmpty()) {
            ImageRequest imageRequest = ImageUtils.getImageRequest(imageUrl, ImageUtils.squareResizeOptions());
            AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {

                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {

                        }
                    })
                    .build();
            mProfilePicture.setController(draweeController);
        } else {
            mProfilePicture.setImageResource(R.drawable.profile_image_placeholder);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {}

    @Override
    public Parcelable saveState() {
        return null;
    }
    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and rebuild all pages on each
        // notifyDataSetChanged, so a changed list is shown without tracking positions.
        return POSITION_NONE;
    }
}
