/*
 * Runs the system content picker once, when the fragment is first created, and turns its result
 * into a MediaItem for MediaPickerActivity. onActivityResult decides between photo and video from
 * the content resolver's MIME type. It then streams the content into a new cache file and calls
 * onMediaPicked. A non-OK result, a missing URI or a failed copy ends the activity through
 * onCancel instead.
 */
package vn.soltarix.mediapicker.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import dagger.hilt.android.AndroidEntryPoint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import timber.log.Timber;
import vn.soltarix.mediapicker.MediaItem;
import vn.soltarix.mediapicker.MediaOptions;

/**
 * Asks the system's document picker for a photo (or a photo or video) and copies the pick into
 * the app's cache, then hands it to MediaPickerActivity.
 */
@AndroidEntryPoint
public class MediaPickerFragment extends Hilt_MediaPickerFragment {

    private static final int PICK_REQUEST_CODE = 1;

    private MediaOptions options;

    public static MediaPickerFragment newInstance(MediaOptions options) {
        Bundle args = new Bundle();
        args.putParcelable(MediaPickerActivity.EXTRA_MEDIA_OPTIONS, options);
        MediaPickerFragment fragment = new MediaPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = getArguments().getParcelable(MediaPickerActivity.EXTRA_MEDIA_OPTIONS);
        // Skipped after recreation, so the picker is not launched a second time.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
            if (options.canSelectVideo()) {
                // The generic type together with EXTRA_MIME_TYPES lets the picker offer both
                // images and videos.
                pick.setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            } else {
                pick.setType("image/*");
            }
            startActivityForResult(pick, PICK_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MediaPickerActivity host = (MediaPickerActivity) requireActivity();
        if (requestCode != PICK_REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            host.onCancel(null);
            return;
        }
        Uri uri = data.getData();
        String mimeType = host.getContentResolver().getType(uri);
        // An unknown (null) type counts as a photo; for example, "video/mp4" gives .mp4, while
        // "image/png" still gets a .jpg name.
        boolean isVideo = mimeType != null && mimeType.startsWith("video/");
        // The timestamp gives each pick a file name distinct from earlier picks in the cache.
        File file = new File(host.getCacheDir(), "picked_" + System.currentTimeMillis() + (isVideo ? ".mp4" : ".jpg"));
        // Try-with-resources closes both streams, even when the copy fails.
        try (InputStream in = host.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            Timber.d(e);
            host.onCancel(null);
            return;
        }
        host.onMediaPicked(new MediaItem(isVideo ? MediaItem.VIDEO : MediaItem.PHOTO, file.getPath()), options);
    }
}
