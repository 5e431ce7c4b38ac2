/*
 * Hosts a single GalleryPhotoPreviewFragment built from the file path in this activity's intent
 * extra.
 */
package com.torrenor.ozzy.c2m;

import android.support.v4.app.Fragment;

public class GalleryPhotoPreviewActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return GalleryPhotoPreviewFragment.newInstance(getIntent().getStringExtra(GalleryPhotoPreviewFragment.EXTRA_FILE_PATH));
    }
}
