/*
 * Hosts PhotoCropFragment for a single photo. It builds the fragment from the MediaItem and
 * MediaOptions in the launch intent. It turns the fragment's CropListener calls into the activity
 * result: OK with the cropped file's path, or cancelled. The fragment also asks this host, through
 * FragmentHost, for the image loader that shows the photo.
 */
package vn.soltarix.mediapicker.activities;

import android.content.Intent;
import android.os.Bundle;

import com.torrenor.ozzy.c2m.R;

import dagger.hilt.android.AndroidEntryPoint;

import imageloader.ApplicationMediaImageLoader;
import vn.soltarix.mediapicker.CropListener;
import vn.soltarix.mediapicker.MediaItem;
import vn.soltarix.mediapicker.MediaOptions;
import vn.soltarix.mediapicker.imageloader.MediaImageLoader;

/**
 * Crops one photo (PhotoCropFragment) and returns the cropped file as "image_edit_photo_path".
 */
@AndroidEntryPoint
public class PhotoCropActivity extends Hilt_PhotoCropActivity implements FragmentHost, CropListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // Only on a first start: after recreation the fragment manager restores the fragment, so
        // adding it again would stack two.
        if (savedInstanceState == null) {
            MediaItem item = getIntent().getParcelableExtra(PhotoCropFragment.EXTRA_MEDIA_ITEM);
            MediaOptions options = getIntent().getParcelableExtra(MediaPickerActivity.EXTRA_MEDIA_OPTIONS);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, PhotoCropFragment.newInstance(item, options))
                    .commit();
        }
    }

    @Override
    public void onSuccess(MediaItem item) {
        // The fragment set this path with setPathCropped just before calling back.
        setResult(RESULT_OK, new Intent().putExtra("image_edit_photo_path", item.getPathCropped(this)));
        finish();
    }

    @Override
    public void onSuccess(MediaItem item, boolean isNewFile) {
        onSuccess(item);
    }

    @Override
    public void onCancel(MediaItem item) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public MediaImageLoader getImageLoader() {
        return new ApplicationMediaImageLoader(getApplicationContext());
    }
}
