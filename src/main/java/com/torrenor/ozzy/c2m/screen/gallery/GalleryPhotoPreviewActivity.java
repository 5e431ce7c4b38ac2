package com.torrenor.ozzy.c2m.screen.gallery;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Shows the photo whose path arrives in "extra_file_path" and hands it back on send.
 */
@AndroidEntryPoint
public class GalleryPhotoPreviewActivity extends Hilt_GalleryPhotoPreviewActivity {
    @Override
    protected Fragment createFragment() {
        return GalleryPhotoPreviewFragment.newInstance(getIntent().getStringExtra("extra_file_path"),
                getIntent().getStringExtra("extra_media_type"));
    }
}
