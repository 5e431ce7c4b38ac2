package com.dorberel.kit.sdk.creative.models;

import com.dorberel.kit.sdk.creative.media.SnapPhotoFile;

import java.io.File;

/**
 * Stand-in (stubs/) for the share kit's photo content.
 */
public class SnapPhotoContent extends SnapContent {
    private final SnapPhotoFile photoFile;

    public SnapPhotoContent(SnapPhotoFile photoFile) {
        this.photoFile = photoFile;
    }

    @Override
    public File getPhotoFile() {
        return photoFile.getFile();
    }
}
