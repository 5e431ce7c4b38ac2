/*
 * Runs a two-step pick flow inside one fragment container. open starts the activity for a result,
 * with the MediaOptions in the intent, and onCreate shows MediaPickerFragment, which calls
 * onMediaPicked with a cached copy of the pick. If the pick is a photo and cropping is enabled,
 * PhotoCropFragment replaces the picker, and its CropListener callbacks arrive in onSuccess or
 * onCancel. Any other pick goes straight to finishWith, which builds the result intent and closes
 * the activity.
 */
package vn.soltarix.mediapicker.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.R;

import dagger.hilt.android.AndroidEntryPoint;

import imageloader.ApplicationMediaImageLoader;
import vn.soltarix.mediapicker.CropListener;
import vn.soltarix.mediapicker.MediaItem;
import vn.soltarix.mediapicker.MediaOptions;
import vn.soltarix.mediapicker.imageloader.MediaImageLoader;

/**
 * Picks a photo or video from the device (MediaPickerFragment), crops a photo when the options ask
 * for it (PhotoCropFragment), and returns the file to the caller as "image_edit_photo_path" or
 * "image_edit_video_path", with its "type" ("photo" or "video").
 */
@AndroidEntryPoint
public class MediaPickerActivity extends Hilt_MediaPickerActivity implements FragmentHost, CropListener {

    /**
     * Key shared by the launch intent and MediaPickerFragment's arguments.
     */
    static final String EXTRA_MEDIA_OPTIONS = "extra_media_options";

    public static void open(Activity activity, int requestCode, MediaOptions options) {
        activity.startActivityForResult(newIntent(activity, options), requestCode);
    }

    public static void open(Fragment fragment, int requestCode, MediaOptions options) {
        // Started from the fragment, so the result arrives in that fragment's onActivityResult.
        fragment.startActivityForResult(newIntent(fragment.requireContext(), options), requestCode);
    }

    private static Intent newIntent(android.content.Context context, MediaOptions options) {
        return new Intent(context, MediaPickerActivity.class).putExtra(EXTRA_MEDIA_OPTIONS, options);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // After recreation the fragment manager restores the existing fragment, so adding one
        // again here would stack a second picker.
        if (savedInstanceState == null) {
            MediaOptions options = getIntent().getParcelableExtra(EXTRA_MEDIA_OPTIONS);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, MediaPickerFragment.newInstance(options))
                    .commit();
        }
    }

    /** Called by MediaPickerFragment with the picked file. */
    void onMediaPicked(MediaItem item, MediaOptions options) {
        // For example, a PHOTO with isCropped() true goes to cropping, while a VIDEO goes to
        // finishWith even when cropping is on.
        if (item.getType() == MediaItem.PHOTO && options.isCropped()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, PhotoCropFragment.newInstance(item, options))
                    .commit();
        } else {
            finishWith(item);
        }
    }

    private void finishWith(MediaItem item) {
        Intent result = new Intent();
        if (item.getType() == MediaItem.VIDEO) {
            result.putExtra("image_edit_video_path", item.getPathOrigin(this));
        } else {
            // Prefers the cropped file and falls back to the original when no cropped path exists.
            String croppedPath = item.getPathCropped(this);
            result.putExtra("image_edit_photo_path",
                    croppedPath != null ? croppedPath : item.getPathOrigin(this));
        }
        result.putExtra("type", item.getType() == MediaItem.VIDEO ? "video" : "photo");
        result.putExtra("source", "gallery");
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onSuccess(MediaItem item) {
        finishWith(item);
    }

    @Override
    public void onSuccess(MediaItem item, boolean isNewFile) {
        finishWith(item);
    }

    @Override
    public void onCancel(MediaItem item) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public MediaImageLoader getImageLoader() {
        // Builds a new loader on each call, bound to the application context.
        return new ApplicationMediaImageLoader(getApplicationContext());
    }
}
