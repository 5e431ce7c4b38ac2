package com.dorberel.kit.sdk.creative.media;

import com.dorberel.kit.sdk.creative.exceptions.SnapMediaSizeException;

import java.io.File;

/**
 * Stand-in (stubs/) for the share kit's media factory: wraps the image files to send, refusing a
 * file that isn't there.
 */
public class SnapMediaFactory {

    public SnapPhotoFile getSnapPhotoFromFile(File file) throws SnapMediaSizeException {
        return new SnapPhotoFile(checked(file));
    }

    public SnapSticker getSnapStickerFromFile(File file) throws SnapMediaSizeException {
        return new SnapSticker(checked(file));
    }

    private static File checked(File file) throws SnapMediaSizeException {
        if (!file.isFile() || file.length() == 0) {
            throw new SnapMediaSizeException("No image in " + file);
        }
        return file;
    }
}
