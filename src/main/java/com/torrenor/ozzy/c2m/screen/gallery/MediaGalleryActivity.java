/*
 * Turns one intent string into a photo list and pages through it full screen. onCreate fills
 * photos first, because the adapter's getCount reads it. It then binds the pager, which builds and
 * removes page views on demand. A dot indicator is kept in step through a page listener. The
 * header image is taken from the first photo.
 */
package com.torrenor.ozzy.c2m.screen.gallery;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.ui.binding.MediaGalleryBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torrenor.ozzy.c2m.util.ImageUtils;
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleViewPagerListener;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Full-screen pager over a user's photos, opened from the profile photo sheet. The list arrives as
 * the text of a string list ("[url1, url2]") in "media_gallery_list_extra", the first page in
 * "media_gallery_start_index_extra". Dragging the page away or the back button closes it.
 */
@AndroidEntryPoint
public class MediaGalleryActivity extends Hilt_MediaGalleryActivity {

    /** Where the photos come from; a profile's photos can't be set as the anon profile picture. */
    public enum MediaSource {
        PROFILE
    }

    /**
     * Filled once in onCreate and only read after that, by the adapter and the header image.
     */
    private final List<String> photos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaGalleryBinding binding = MediaGalleryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        String list = getIntent().getStringExtra("media_gallery_list_extra");
        // Requiring a length over 2 skips null, empty and "[]". For example, "[a, b]" becomes the
        // substring "a, b", and splitting on ", " gives the entries a and b.
        if (list != null && list.length() > 2) {
            photos.addAll(Arrays.asList(list.substring(1, list.length() - 1).split(", ")));
        }
        // Falls back to the first page when the extra is absent.
        int startIndex = getIntent().getIntExtra("media_gallery_start_index_extra", 0);

        binding.mediaGalleryBackButton.setOnClickListener(v -> finish());
        binding.mediaGallerySetAsAnonProfilePictureButton.setVisibility(View.GONE);
        if (!photos.isEmpty()) {
            // Guarded because get(0) on an empty list would throw.
            ImageUtils.setImageURL((SimpleDraweeView) binding.mediaGalleryProfilePicture, photos.get(0), ImageUtils.squareResizeOptions());
        }

        binding.mediaGalleryViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page gets a fresh view that fills the pager. destroyItem removes it again,
                // so a page's view exists only while the pager keeps that page.
                SimpleDraweeView photo = new SimpleDraweeView(container.getContext());
                ImageUtils.setImageURL(photo, photos.get(position), ImageUtils.fullScreenResizeOptions());
                container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photo;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the view itself as the page key, so comparing identities
                // is enough.
                return view == object;
            }
        });
        binding.mediaGalleryViewPagerIndicator.setCount(photos.size());
        binding.mediaGalleryViewPager.addOnPageChangeListener(new SimpleViewPagerListener() {
            @Override
            public void onPageSelected(int position) {
                binding.mediaGalleryViewPagerIndicator.setSelection(position);
            }
        });
        // The indicator is also set directly, because setCurrentItem for the page the pager is
        // already on, such as 0, does not fire onPageSelected.
        binding.mediaGalleryViewPager.setCurrentItem(startIndex);
        binding.mediaGalleryViewPagerIndicator.setSelection(startIndex);
    }
}
