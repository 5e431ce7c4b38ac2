package com.dorberel.kit.sdk.creative.media;

import java.io.File;

/**
 * Stand-in (stubs/) for the share kit's photo to send.
 */
public class SnapPhotoFile {
    private final File file;

    SnapPhotoFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
